// Stand-in for the Baidu speech SDK's recognition service (com.baidu.speech, not served): only the
// SDK version query AppUtils.buildSignedUrl makes.
package com.baidu.speech;

public class VoiceRecognitionService {
    /** The SDK version. */
    public static String getSdkVersion() {
        return "3.4.1.104";
    }
}
