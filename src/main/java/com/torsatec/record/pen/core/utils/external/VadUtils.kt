/*
 * Kotlin bridge to the native jni_vad library, loaded when the one shared instance is first built.
 * vadAnalyze reads length samples starting at offset in a ShortArray and returns a Boolean;
 * create, destroy and isDestroy take no handle.
 */
package com.torsatec.record.pen.core.utils.external

class VadUtils {

    init {
        System.loadLibrary("jni_vad")
    }

    companion object {
        private var mInstance: VadUtils? = null

        @JvmStatic
        fun getInstance(): VadUtils {
            if (mInstance == null) {
                synchronized(VadUtils::class.java) {
                    if (mInstance == null) {
                        mInstance = VadUtils()
                    }
                }
            }
            return mInstance!!
        }
    }

    external fun isDestroy(): Boolean

    external fun create(): Boolean

    external fun vadAnalyze(data: ShortArray, offset: Int, length: Int): Boolean

    external fun destroy()

}
