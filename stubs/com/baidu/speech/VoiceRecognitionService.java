// Stand-in for the Baidu speech SDK's recognition service (com.baidu.speech, not served): only the
// SDK version query AppUtils.buildSignedUrl makes, under the name it calls.
package com.baidu.speech;

public class VoiceRecognitionService {
    /** The SDK version. */
    public static String a() {
        return "3.4.1.104";
    }
}
