/*
 * Records microphone audio as 16 kHz mono 16-bit PCM while a Bluetooth headset's voice recognition
 * is active, and forwards it as VoiceEventSource events. start asks the first connected headset
 * device to begin voice recognition and launches a PcmRecordThread that reads from AudioRecord.
 * stop ends voice recognition and asks the thread to finish. Start, stop and error events are
 * posted through handler and reach listeners in onMessage, while audio buffers go to
 * notifyAudioData directly from the recording thread. recorderThread is the only link between the
 * outer object and the running thread.
 */
package com.mivaro.bluetooth.recorder;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.voicecontroller.event.VoiceEventSource;

/**
 * 使用蓝牙HFP录音
 */
public class HeadsetPcmRecorder extends VoiceEventSource
        implements WeakHandler.MessageCallback {

    private BluetoothHeadset headset;
    private BluetoothDevice connectedDevice;
    /**
     * Non-null only from start until the thread's requestStop clears it, and isAvailable reports
     * exactly this.
     */
    private PcmRecordThread recorderThread;

    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_ERROR = 2;

    private WeakHandler<HeadsetPcmRecorder> handler = new WeakHandler<>(this);

    public HeadsetPcmRecorder(@NonNull BluetoothHeadset headset) {
        this.headset = headset;
    }

    @Override
    public boolean start() {
        LogUtils.debug("Start PCM recorder");
        // Any previous recording thread is stopped first. Its requestStop posts MSG_STOP, so
        // listeners see a stop before the new start.
        if (recorderThread != null) {
            recorderThread.requestStop();
        }

        // Takes the first device the headset profile reports as connected. With none,
        // connectedDevice keeps its earlier value, which stop resets to null.
        for (BluetoothDevice device : headset.getConnectedDevices()) {
            this.connectedDevice = device;
            break;
        }
        if (this.connectedDevice != null) {
            // startVoiceRecognition asks the headset, over the hands-free profile, to start voice
            // recognition and open its audio connection.
            this.headset.startVoiceRecognition(connectedDevice);
        }

        recorderThread = new PcmRecordThread();
        recorderThread.start();
        // Returns true even when no headset device was connected; the thread records from the MIC
        // source either way.
        return true;
    }

    @Override
    public boolean stop() {
        LogUtils.debug("Stop PCM recorder");

        // Voice recognition is stopped on the same device it was started on.
        if (this.connectedDevice != null) {
            this.headset.stopVoiceRecognition(connectedDevice);
        }
        this.connectedDevice = null;

        if (recorderThread != null) {
            recorderThread.requestStop();
        }
        return true;
    }

    @Override
    public boolean isAvailable() {
        return recorderThread != null;
    }

    @Override
    public void onMessage(Message msg) {
        // Runs where handler delivers its messages, so the start, stop and error listener calls do
        // not come from the recording thread.
        switch (msg.what) {
            case MSG_START:
                notifyStarted();
                break;

            case MSG_STOP:
                notifyStopped();
                break;

            case MSG_ERROR:
                // arg1 carries the error code and obj the message text set by the recording
                // thread.
                notifyError(msg.arg1, String.valueOf(msg.obj));
                break;
        }
    }

    private class PcmRecordThread extends Thread {

        private final int sampleRate = 16000;
        private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        private int bufferSize;

        private boolean stopRequested = false;

        private AudioRecord audioRecord;

        public PcmRecordThread() {
            super("RecordPcmDataThread");
            // At 16000 two-byte mono samples per second the stream is 32000 bytes/s, so the
            // 4096-byte floor holds about 128 ms of audio. A larger platform minimum is kept as
            // is, and a negative error value from getMinBufferSize also ends up as 4096.
            bufferSize = AudioRecord.getMinBufferSize(
                    sampleRate, channelConfig, audioFormat);
            if (bufferSize < 4096) {
                bufferSize = 4096;
            }

            // Created on the thread that calls start, before run begins. If it fails to
            // initialize, startRecording in run throws IllegalStateException, which is reported as
            // MSG_ERROR.
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, sampleRate,
                    channelConfig, audioFormat, bufferSize);
        }

        /**
         * Clears the outer reference first, so isAvailable turns false at once. It then sets the
         * flag the read loop polls and posts MSG_STOP. A read already blocking finishes before the
         * loop sees the flag.
         */
        public void requestStop() {
            HeadsetPcmRecorder.this.recorderThread = null;
            stopRequested = true;
            HeadsetPcmRecorder.this.handler.obtainMessage(MSG_STOP).sendToTarget();
        }

        @Override
        public void run() {
            LogUtils.verbose("Recorder Thread started.");
            // Raises this thread to audio priority before capture starts.
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            try {
                audioRecord.startRecording();
                // MSG_START is posted only after startRecording succeeds.
                HeadsetPcmRecorder.this.handler.obtainMessage(MSG_START).sendToTarget();

                byte[] audioData = new byte[bufferSize];
                // requestStop or a failed read ends the loop. A failed read is reported as an error.
                while (!stopRequested) {
                    try {
                        int length = audioRecord.read(audioData, 0, audioData.length);
                        // Buffers are delivered only while no stop has been requested, so no audio
                        // reaches listeners after requestStop. A read of 0 simply loops again.
                        if (length > 0) {
                            if (!stopRequested) {
                                HeadsetPcmRecorder.this.notifyAudioData(audioData, length);
                            }
                        } else if (length < 0) {
                            // A negative read is sent as MSG_ERROR with the code in arg1 unless a
                            // stop was already requested, and it ends the loop either way.
                            if (!stopRequested) {
                                HeadsetPcmRecorder.this.handler
                                        .obtainMessage(MSG_ERROR, length, 0,
                                                "AudioRecord read failed: " + length)
                                        .sendToTarget();
                            }
                            break;
                        }
                    } catch (Exception e) {
                        // Other exceptions from the read or from delivery are printed, and the
                        // loop goes on.
                        e.printStackTrace();
                    }
                }
            } catch (IllegalStateException e) {
                // A startRecording failure is reported with error code 0 and the exception's
                // message.
                e.printStackTrace();
                HeadsetPcmRecorder.this.handler
                        .obtainMessage(MSG_ERROR, 0, 0, e.getMessage())
                        .sendToTarget();
            } finally {
                try {
                    // The AudioRecord is released when the try ends, whether through a stop, a
                    // failed read or an exception.
                    audioRecord.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LogUtils.verbose("Recorder Thread Stopped.");
        }
    }
}
