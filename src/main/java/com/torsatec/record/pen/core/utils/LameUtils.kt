/*
 * Exposes the native functions of the "jni_lame" library through one lazily created shared
 * instance, whose construction loads that library.
 */
package com.torsatec.record.pen.core.utils

class LameUtils {

    /**
     * Runs each time an object is constructed, so the library is loaded before any external method
     * on that object is called.
     */
    init {
        System.loadLibrary("jni_lame")
    }

    companion object {
        @JvmField
        var instance: LameUtils? = null

        fun getInstance(): LameUtils {
            if (instance == null) {
                synchronized(LameUtils::class.java) {
                    // Rechecked inside the lock so that two threads which both saw null build only
                    // one instance.
                    if (instance == null) {
                        instance = LameUtils()
                    }
                }
            }

            return instance!!
        }
    }

    external fun init(
        sampleRate: Int,
        numChannels: Int,
        bitRate: Int,
        bitDepth: Int,
        mode: Int,
        fileName: String
    )

    external fun encode(
        leftData: ShortArray?,
        rightData: ShortArray?,
        bufferSize: Int
    ): Int

    external fun flush(): Int

    external fun writeTags()

    external fun close()

}
