/*
 * Kotlin bridge to a native LAME encoder library, loaded when the one shared instance from
 * getInstance is first built. No handle is passed, so init, encode, flush, writeTags and close all
 * work on state held on the native side.
 */
package com.torsatec.record.pen.core.utils.external

class LameUtils {

    init {
        System.loadLibrary("jni_lame")
    }

    companion object {
        private var mInstance: LameUtils? = null

        @JvmStatic
        fun getInstance(): LameUtils {
            if (mInstance == null) {
                synchronized(LameUtils::class.java) {
                    if (mInstance == null) {
                        mInstance = LameUtils()
                    }
                }
            }
            return mInstance!!
        }
    }

    external fun init(
        inSampleRate: Int, outSampleRate: Int, channel: Int, amode: Int, quality: Int,
        pcmPath: String?
    )

    external fun encode(buffer_l: ShortArray?, buffer_r: ShortArray?, samples: Int): Int

    external fun flush(): Int

    external fun writeTags()

    external fun close()
}
