/*
 * Kotlin bridge to a native automatic gain control library, reached through one shared instance
 * whose construction loads that library. The Long returned by create is the handle that setConfig,
 * init, process and free all take, so the native state for a stream sits behind that number rather
 * than in this object.
 */
package com.torsatec.record.pen.core.utils.external

class AutomaticGainControlUtils {

    companion object {
        private var mInstance: AutomaticGainControlUtils? = null

        @JvmStatic
        fun getInstance(): AutomaticGainControlUtils {
            if (mInstance == null) {
                // The second null check under the class lock stops two threads that both saw null
                // from each constructing an instance.
                synchronized(AutomaticGainControlUtils::class.java) {
                    if (mInstance == null) {
                        mInstance = AutomaticGainControlUtils()
                    }
                }
            }
            return mInstance!!
        }
    }

    init {
        System.loadLibrary("legacy_agc")
    }

    //创建句柄
    external fun create(): Long

    //设置agcConfig
    external fun setConfig(handle: Long, agcConfig: AgcConfig?): Int

    //初始化
    external fun init(
        handle: Long,
        sampleRate: Int,
        numChannels: Int,
        nBands: Int,
        bytes: Int
    ): Int

    external fun process(
        handle: Long,
        inMicNear: ShortArray?,
        numSamples: Int,
        band: Int,
        inMicFar: ShortArray?,
        offset: Int,
        length: Int,
        micLevelIn: Int,
        limiterEnable: Boolean
    ): Int


    //free
    external fun free(handle: Long): Int


    //agcConfig
    inner class AgcConfig constructor(
        val targetLevelDbfs: Short,  //增益
        val compressionGaindB: Short,
        val limiterEnable: Boolean
    )
}
