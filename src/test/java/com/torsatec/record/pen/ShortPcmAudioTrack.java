package com.torsatec.record.pen;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.PlaybackParams;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Robolectric's AudioTrack takes PCM written as bytes only; a write of 16-bit samples as shorts
 * (what the app does) is handed on to it as the same bytes, so its data listeners hear it too.
 * Its playback parameters are there before any are set (normal speed), as on a device.
 */
@Implements(AudioTrack.class)
public class ShortPcmAudioTrack extends ShadowAudioTrack {
    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
        byte[] bytes = new byte[sizeInShorts * 2];
        for (int i = 0; i < sizeInShorts; i++) {
            short s = audioData[offsetInShorts + i];
            bytes[2 * i] = (byte) s;
            bytes[2 * i + 1] = (byte) (s >> 8);
        }
        return native_write_byte(bytes, 0, bytes.length, AudioFormat.ENCODING_PCM_16BIT, isBlocking) / 2;
    }

    @Implementation
    @Override
    protected PlaybackParams getPlaybackParams() {
        PlaybackParams params = super.getPlaybackParams();
        return params != null ? params : new PlaybackParams().setSpeed(1f).setPitch(1f);
    }
}
