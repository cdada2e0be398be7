package app.offline.data;

import speech.recog.SemanticLog;

public class OfftimeProgress {
    public String code;
    public int progress;
    public String message;

    /**
     * Returns null only for null input. Any parse exception is logged and the partly filled result
     * is still returned, with progress left at 0 if "data" was not read.
     */
    public static OfftimeProgress parse(String str){
        if (str == null) {
            return null;
        }
        OfftimeProgress result = new OfftimeProgress();
        try {
            b.b.a.e json = b.b.a.a.b(str);
            result.code = json.f("code");
            result.message = json.f("message");
            b.b.a.e content = json.e("data");
            result.progress = content.c("progress");
        } catch (Exception e) {
            SemanticLog.error("b", "json 解析异常" + e.getMessage());
        }
        return result;
    }

    @Override
    public String toString() {
        return "OfftimeProgressResult{" +
                "code='" + code + '\'' +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                '}';
    }
}
