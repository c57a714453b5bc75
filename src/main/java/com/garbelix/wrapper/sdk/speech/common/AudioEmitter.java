/*
 * Captures microphone audio and hands it to a listener as byte chunks. start opens an AudioRecord
 * and schedules a task on one thread every 10 ms; each run reads up to 1024 samples, turns the
 * ones read into bytes and passes them on. stop shuts the executor down and releases the recorder.
 * The task and stop lock the same emitter instance, so they never overlap.
 */
package com.garbelix.wrapper.sdk.speech.common;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.garbelix.util.LogUtils;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioEmitter {

    private static final int BUFFER_SIZE_IN_BYTES = 2048;

    private AudioRecord audioRecorder;

    private ScheduledExecutorService audioExecutor;

    private final String TAG = "AudioEmitter";

    public interface EmitterResultListener {
        void onResult(byte[] bytes);
    }

    public AudioEmitter() {}

    /**
     * Packs each 16-bit sample low byte first into two bytes, so sample 0x1234 becomes 0x34 then
     * 0x12, and 300 samples give 600 bytes. It also zeroes each input sample, which here only
     * touches the trimmed copy.
     */
    private byte[] short2byte(short[] sData) {
        int shortArrSize = sData.length;
        byte[] bytes = new byte[shortArrSize * 2];
        for (int i = 0; i < shortArrSize; i++) {
            bytes[i * 2] = (byte) (sData[i] & 0xFF);
            bytes[i * 2 + 1] = (byte) (sData[i] >> 8);
            sData[i] = 0;
        }
        return bytes;
    }

    /**
     * Start audio emitter with audio encoding, channel configuration and sample rate
     *
     * @param audioEncoding
     * @param audioChannel
     * @param sampleRate
     * @param emitterResultListener
     */
    public void start(int audioEncoding, int audioChannel, int sampleRate, EmitterResultListener emitterResultListener) {
        audioExecutor = Executors.newSingleThreadScheduledExecutor();
        audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, audioChannel, audioEncoding, BUFFER_SIZE_IN_BYTES);
        audioRecorder.startRecording();

        audioExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "scheduleAtFixedRate run");
                // 1024 shorts fill 2048 bytes, the same size handed to AudioRecord.
                short buffer[] = new short[1024];
                // The listener runs under the lock too, so no chunk is delivered once stop() has
                // returned.
                synchronized (AudioEmitter.this) {
                    // A run that waited on the lock while stop released the recorder sees null
                    // here and reads nothing.
                    if (audioRecorder == null) {
                        return;
                    }
                    int read = audioRecorder.read(buffer, 0, 1024);
                    LogUtils.i(TAG, "scheduleAtFixedRate");
                    // read holds the sample count or a negative error code; only positive counts
                    // are delivered, trimmed to that length by copyOf.
                    if (read > 0) {
                        LogUtils.i(TAG, "read > 0");
                        emitterResultListener.onResult(short2byte(Arrays.copyOf(buffer, read)));
                    }
                }
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Stop audio emitter
     */
    public synchronized void stop() {
        LogUtils.i(TAG, "stop");
        if (audioExecutor != null){
            audioExecutor.shutdown();
            audioExecutor = null;
        }

        if (audioRecorder != null){
            audioRecorder.stop();
            audioRecorder.release();
            audioRecorder = null;
        }
    }
}
