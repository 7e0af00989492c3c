/*
 * Plays a continuous sine tone on a background thread whose pitch follows a shared frequency
 * field. makeTone starts the thread only when _inProc is false and the tone is positive. Later
 * calls just change _freqOfTone, which the running loop reads for every sample. A call with zero
 * or less ends the loop and releases the track.
 */
package com.melvanor.android.cmonster;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class CMToneGenerator {
    // 2 * PI / sample rate
    private static final double c_incrementFactor = 0.00014247585730565955;
    private static volatile boolean _inProc;
    private static AudioTrack track;
    private static volatile int _freqOfTone;
    private static final int c_sampleRate = 44100;

    public static synchronized void makeTone(int currentTone) {
        _freqOfTone = currentTone;

        if (!_inProc && currentTone > 0) {
            _inProc = true;
            new Thread(null, makeToneThread, "Background").start();
        }
    }

    private static Runnable makeToneThread = new Runnable() {
        public void run() {
            _inProc = true;

            if (track != null && track.getState() != AudioTrack.STATE_UNINITIALIZED )
              track.release();

            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    c_sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(c_sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT),
                    AudioTrack.MODE_STREAM);

            track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());

            if (track.getState() == AudioTrack.STATE_UNINITIALIZED) {
            } else {
                track.play();
                double angle = 0.0;

                // One sample per write. For example, _freqOfTone 1000 gives 100 + 1000^1.025 ≈
                // 1288.5, so the angle grows about 0.1836 rad per sample, a tone near 1288 Hz at
                // 44100 samples per second.
                while (_freqOfTone > 0) {
                    short buffer = (short) (Math.sin(angle) * Short.MAX_VALUE);
                    track.write(new short[]{buffer}, 0, 1);
                    angle += ((100.00 + Math.pow(_freqOfTone, 1.025)) * c_incrementFactor);
                }

                track.release();

            }
            _inProc = false;
        }
    };
}
