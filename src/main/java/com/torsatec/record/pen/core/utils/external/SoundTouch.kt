package com.torsatec.record.pen.core.utils.external

/**
 * A wrapper class for the SoundTouch native routines.
 *
 * Each instance encapsulates a single native SoundTouch processing object
 * pointed by the **nativeInstance** handle.
 */
class SoundTouch {
    // Native instance handle
    @JvmField
    var nativeInstance = 0L

    /**
     * Class constructor: initialize the native instance
     */
    init {
        // Each object owns its own native handle. Pass nativeInstance to every call and release it
        // with deleteInstance, because this class never calls deleteInstance itself.
        nativeInstance = newInstance()
    }

    /**
     * Native class initializer: creates the native SoundTouch class instance.
     * Called from the class constructor to create a new native class instance.
     *
     * @return new native instance handle
     */
    external fun newInstance(): Long

    /**
     * Deletes the class instance.
     */
    external fun deleteInstance(handle: Long)

    /**
     * Sets new tempo control value.
     *
     * @param newRate 	new tempo control value
     */
    external fun setTempo(handle: Long, newRate: Float)

    /**
     * Sets pitch change in semi-tones from original.
     *
     * @param newPitch 	pitch change in semi-tones
     */
    external fun setPitchSemiTones(handle: Long, newPitch: Float)

    /**
     * Sets the number of channels, 1 = mono, 2 = stereo.
     *
     * @param numChannels 	number of channels.
     */
    external fun setChannels(handle: Long, numChannels: Int)

    /**
     * Sets sample rate.
     *
     * @param sampleRate	Sample rate in Hz
     */
    external fun setSampleRate(handle: Long, sampleRate: Int)

    /**
     * Encode data.
     */
    external fun encodeData(handle: Long, output: FloatArray, input: FloatArray): Int

    companion object {
        /**
         * The library loads in the companion initializer, so it is present before the first
         * constructor calls newInstance().
         */
        init {
            System.loadLibrary("soundtouch")
        }
    }
}
