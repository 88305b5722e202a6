/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a separate audio-priority thread and
 * passes each buffer read to notifyAudioData. Audio read within threshold milliseconds of start is
 * dropped. Lifecycle and error events are posted as messages to a WeakHandler (0 started, 1
 * stopped, 2 error), and onMessage turns them into notifyStarted, notifyStopped and notifyError.
 * The recordThread field is shared by start, stop, isAvailable and the thread itself, and
 * stopThread clears it. As a result, isAvailable is true from a successful start until the thread
 * is stopped.
 */
package com.mivaro.voicecontroller.sdk.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Process;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.voicecontroller.event.VoiceEventSource;

/**
 * Voice event source that records PCM audio from the microphone.
 */
public class PcmRecorderHandler extends VoiceEventSource implements WeakHandler.MessageCallback {

    private RecordThread recordThread;
    private long startTime = 0;
    /**
     * Reads made while no more than this many milliseconds have passed since start are discarded.
     */
    private int threshold = 0;  //milliseconds

    private WeakHandler<PcmRecorderHandler> handler;

    public PcmRecorderHandler(int filterRecordingFromStart) {
        threshold = filterRecordingFromStart;
        handler = new WeakHandler<>(this);
    }

    public PcmRecorderHandler() {
        this(0);
    }

    @Override
    public boolean start() {
        LogUtils.debug("Start PCM recorder");
        // A second start stops the previous thread first, so only one recorder delivers data. The
        // old thread also posts its own stopped message.
        if (recordThread != null) recordThread.stopThread();
        try {
            recordThread = new RecordThread();
            // The threshold is measured from this moment, which is taken just before the thread
            // runs.
            startTime = System.currentTimeMillis();
            recordThread.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // If the AudioRecord cannot be built, recordThread stays null and the error is
            // reported with code 0.
            handler.obtainMessage(2, 0, 0, e.getMessage()).sendToTarget();
            return false;
        }
    }

    @Override
    public boolean stop() {
        LogUtils.debug("Stop PCM recorder");
        if (recordThread != null) recordThread.stopThread();
        return true;
    }

    @Override
    public boolean isAvailable() {
        return recordThread != null;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 0:
                notifyStarted();
                break;
            case 1:
                notifyStopped();
                break;
            case 2:
                notifyError(msg.arg1, String.valueOf(msg.obj));
                break;
            default:
                break;
        }
    }

    private class RecordThread extends Thread {

        private final int sampleRate = 16000;
        private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private boolean stopped = false;

        private AudioRecord recorder;
        private int bufferSize;

        public RecordThread() {
            super("RecordPcmDataThread");
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // The minimum size is raised to 4096 bytes. This also replaces a negative error value
            // that getMinBufferSize can return.
            if (bufferSize < 4096) bufferSize = 4096;
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, audioFormat, bufferSize);
        }


        public void stopThread() {
            // Clearing the outer field lets start create a fresh thread. The stopped flag ends the
            // loop once the current read returns.
            recordThread = null;
            stopped = true;
            handler.obtainMessage(1).sendToTarget();
        }

        @Override
        public void run() {
            LogUtils.verbose("Recorder Thread started.");
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            try {
                recorder.startRecording();
                // The started message goes out only after startRecording has succeeded.
                handler.obtainMessage(0).sendToTarget();
                byte[] byteBuffer = new byte[bufferSize];
                while (!stopped) {
                    try {
                        int readResult = recorder.read(byteBuffer, 0, byteBuffer.length);
                        // A failed read (a dead audio device) ends the loop and is reported.
                        if (readResult < 0) {
                            if (!stopped) {
                                // The negative read result travels as arg1, so it reaches
                                // notifyError as the error code.
                                handler.obtainMessage(2, readResult, 0,
                                        "AudioRecord read failed: " + readResult).sendToTarget();
                            }
                            break;
                        }
                        // audio read within the threshold after start is dropped
                        if (System.currentTimeMillis() - startTime > threshold) {
                            // Zero-length reads are skipped, and no data is delivered once
                            // stopThread has run.
                            if (readResult > 0 && !stopped) {
                                notifyAudioData(byteBuffer, readResult);
                            }
                        }
                    } catch (Exception e) {
                        // An exception on a single read is logged, and recording continues with
                        // the next read.
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // A failure in startRecording ends up here and is reported with code 0.
                e.printStackTrace();
                handler.obtainMessage(2, 0, 0, e.getMessage()).sendToTarget();
            } finally {
                try {
                   // Releasing in finally frees the microphone however the loop ended.
                   recorder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.verbose("Recorder Thread Stopped.");
        }
    }
}
