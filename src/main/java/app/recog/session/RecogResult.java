/*
 * Adds a time span and a leading punctuation mark to the base recognition result. A resultType of
 * "0" marks a final result, "1" a partial one, and any other value neither.
 */
package app.recog.session;

public class RecogResult extends speech.recog.RecogResult {
    public long startTime = 0;
    public long endTime = 0;
    public String punctuation = "";

    /**
     * 判断 text 是否是结束回复
     * @param text 语音识别后返回的文案
     * @return true: 是 结束回复, false: 不是
     */
    public static Boolean isEndResult(String text){
        if (text == null) {
            return false;
        }
        // Matches only the exact text "end":true, with no space after the colon.
        return text.contains("\"end\":true");
    }

    @Override
    public boolean isPartial() {
        return "1".equals(resultType);
    }

    public String getText() {
        // Requires results to hold at least one element; the punctuation mark is placed before the
        // text.
        return this.punctuation + this.results[0];
    }

    @Override
    public String toString() {
        return "RecogResultIFly{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", mPunctuation='" + punctuation + '\'' +
                "} " + super.toString();
    }

    @Override
    public boolean isFinal() {
        return "0".equals(resultType);
    }
}
