/*
 * Holds one speech recognition result: recognised strings, raw payloads, a description, the result
 * type and error codes.
 */
package speech.recog;

import java.util.Arrays;

public class RecogResult {
    public String[] results;
    public String origJson;
    public String origResult;
    public String desc;
    public String resultType;

    /**
     * Both error codes stay at -1 until a value is assigned.
     */
    public int error = -1;
    public int subError = -1;

    /**
     * Comparing from the literal side makes a null resultType give false instead of throwing.
     */
    public boolean isFinal() {
        return "final_result".equals(resultType);
    }

    public boolean isPartial() {
        return "partial_result".equals(resultType);
    }

    @Override
    public String toString() {
        return "RecogResult{" + "resultsRecognition=" + Arrays.toString(results) + ", origalJson='" + origJson + '\'' + ", origalResult='" + origResult + '\'' + ", sn='null'" + ", desc='" + desc + '\'' + ", resultType='" + resultType + '\'' + ", error=" + error + ", subError=" + subError + '}';
    }
}
