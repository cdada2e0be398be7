package com.torsatec.record.pen.core.utils.external

/**
 * Noise suppression (fixed-point, 160-sample frames at 16 kHz) in a native library, like its
 * neighbour AutomaticGainControlUtils. Reach the external functions through getInstance().
 */
class NoiseSuppressorUtils {

    companion object {
        private var mInstance: NoiseSuppressorUtils? = null

        @JvmStatic
        fun getInstance(): NoiseSuppressorUtils {
            if (mInstance == null) {
                synchronized(NoiseSuppressorUtils::class.java) {
                    if (mInstance == null) {
                        mInstance = NoiseSuppressorUtils()
                    }
                }
            }
            return mInstance!!
        }
    }

    init {
        System.loadLibrary("legacy_ns")
    }

    external fun nsxCreate(): Long

    external fun nsxInit(handle: Long, sampleRate: Int): Int

    external fun nsxSetPolicy(handle: Long, mode: Int): Int

    external fun nsxProcess(handle: Long, speechFrame: ShortArray?, numBands: Int, outFrame: ShortArray?): Int

    external fun nsxFree(handle: Long): Int
}
