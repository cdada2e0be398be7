/*
 * Maps a recognition JSON reply, parsed with fastjson, onto public fields of a RecogResult
 * subclass. The errno value decides how much is read. Code 8 fills the session, start time and
 * text from var; 0 and 9 also fill the end time and split a leading punctuation mark off onebest.
 * Any other code leaves only errno and error set.
 */
package app.speech.auth;

import speech.recog.RecogResult;
import speech.recog.SemanticLog;

public class RecognitionResult extends RecogResult {
    public int errorCode;
    public String errorMessage;
    public long startTime;
    public long endTime;
    public String sessionId;
    public char punctuation;
    public String sentence = "";

    public static RecognitionResult parse(String json) {
        // A null input returns null, while unparseable JSON is logged and still returns the partly
        // filled object.
        if (json == null) {
            return null;
        }
        RecognitionResult result = new RecognitionResult();
        try {
            com.alibaba.fastjson.JSONObject j = com.alibaba.fastjson.JSON.parseObject(json);
            result.errorCode = j.getIntValue("errno");
            result.errorMessage = j.getString("error");
            if (result.errorCode == 8) {
                com.alibaba.fastjson.JSONObject data = j.getJSONObject("data");
                result.sessionId = data.getString("sessionId");
                result.sentence = data.getString("var");
                result.startTime = com.alibaba.fastjson.util.TypeUtils.castToLong(data.get("bg"));
            } else if(result.errorCode == 0 || result.errorCode==9) {
                com.alibaba.fastjson.JSONObject data = j.getJSONObject("data");
                result.sessionId = data.getString("sessionId");
                result.startTime = com.alibaba.fastjson.util.TypeUtils.castToLong(data.get("bg"));
                result.endTime = com.alibaba.fastjson.util.TypeUtils.castToLong(data.get("ed"));
                String sen = data.getString("onebest");
                String s = "，。、？！“”；‘’：,.?!";
                // A leading mark from the list moves into punctuation, so "，你好" gives punctuation
                // '，' and sentence "你好". A lone mark leaves sentence at its default "".
                if(sen.length() > 0 && s.contains(String.valueOf(sen.charAt(0)))) {
                  result.punctuation = sen.charAt(0);
                  if(sen.length() > 1) {
                    result.sentence = sen.substring(1);
                  }
                }
                else{
                  result.sentence = sen;
                }
            }
        } catch (Exception e) {
            // Failures from missing fields land here too, so the caller gets whatever was set
            // before the failure.
            SemanticLog.error("b", "解析json错误"+e.getMessage()+"json = "+json);
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The labels use the JSON names errno and error rather than the field names.
        sb.append("RecogResultSpeach{errno=");
        sb.append(errorCode);
        sb.append(", error='");
        sb.append(errorMessage);
        sb.append('\'');
        sb.append(", startTime=");
        sb.append(startTime);
        sb.append(", endTime=");
        sb.append(endTime);
        sb.append(", sessionId='");
        sb.append(sessionId);
        sb.append('\'');
        sb.append(", mPunctuation='");
        sb.append(punctuation);
        sb.append('\'');
        sb.append(", sentence='");
        sb.append(sentence);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
