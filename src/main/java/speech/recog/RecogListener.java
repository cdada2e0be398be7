package speech.recog;

/**
 * RecogWebSocket calls onReady, onPartialResult, onFinalResult, onComplete, onClose and onError
 * from its message and close handlers.
 */
public interface RecogListener {

    /**
     * 语音识别开始
     */
    void onStart();

    /**
     * 语音识别关闭
     */
    void onClose();

    /**
     * 异常
     */
    void onAbort();

    /**
     * 服务器准备就绪
     */
    void onReady();

    /**
     * 语音识别完成
     */
    void onComplete();

    /**
     * 识别结束之后的最终结果
     */
    void onFinalResult(RecogResult result);

    /**
     * 中间识别结果
     */
    void onPartialResult(RecogResult result);

    void onPause();

    void onText(String text);

    /**
     * 语音识别报错
     */
    void onError(int error, int subError);
}
