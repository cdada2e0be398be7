/*
 * Kotlin bridge to a native Ogg library, loaded when the single shared instance is first built.
 * init takes an output path, sample rate, quality and vadStatus, and putPkg hands over len bytes
 * of data; no handle passes between the calls.
 */
package com.torsatec.record.pen.core.utils.external

class OggUtils {

    init {
        System.loadLibrary("jni_ogg")
    }

    companion object {
        private var mInstance: OggUtils? = null

        @JvmStatic
        fun getInstance(): OggUtils {
            if (mInstance == null) {
                synchronized(OggUtils::class.java) {
                    if (mInstance == null) {
                        mInstance = OggUtils()
                    }
                }
            }
            return mInstance!!
        }
    }

    external fun init(path: String, sampleRate: Int, quality: Int, vadStatus: Int): Int

    external fun putPkg(data: ByteArray?, len: Int): Int

    external fun destroy()

}
