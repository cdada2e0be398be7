package com.torsatec.semanticsdk.ifly;

import com.alibaba.fastjson.JSON;

/**
 * The end reply of the iFly-style session ({"end":true, "code":n}): its code, 0 when it carries none.
 */
public class EndResult {

    public static int parseCode(String message) {
        try {
            return JSON.parseObject(message).getIntValue("code");
        } catch (Exception e) {
            return 0;
        }
    }
}
