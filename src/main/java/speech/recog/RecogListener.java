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

    /** The recogniser heard speech begin. */
    void onBegin();

    /** The recogniser heard speech end. */
    void onEnd();

    /** The audio input is finished. */
    void onInputEnd();

    /** A long recognition session is finished. */
    void onLongSpeechFinish();

    /** The recogniser has exited. */
    void onExit();

    /** The serial number the recognised audio belongs to. */
    void onSerialNumber(String sn);
}
