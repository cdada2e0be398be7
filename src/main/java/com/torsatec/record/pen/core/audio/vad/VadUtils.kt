package com.torsatec.record.pen.core.audio.vad

class VadUtils {


    /**
     * Native code loads in the constructor, so external methods bind once an instance exists.
     */
    init {
        System.loadLibrary("jni_vad")
    }


    companion object {

        @JvmField
        var instance: VadUtils? = null

        fun getInstance(): VadUtils {
            if (instance == null) {
                synchronized(VadUtils::class.java) {
                    // Rechecked under the lock so racing callers share one instance.
                    if (instance == null) {
                        instance = VadUtils()
                    }
                }
            }
            return instance!!
        }
    }


    /**
     * Jni 方法: 创建 vad 对象
     */
    external fun create(): Boolean

    /**
     * Jni 方法: vad 分析结果
     */
    external fun vadAnalyze(data: ShortArray?, offset: Int, length: Int): Boolean

    /**
     * Jni 方法: 销毁vad 对象
     */
    external fun destroy()

    /**
     * Jni 方法: vad 对象是否已经销毁
     */
    external fun isDestroy(): Boolean

}
