/*
 * Records 16 kHz, 16-bit mono PCM from the microphone on a dedicated thread and forwards each
 * chunk to listeners. startRecorder replaces any running RecordTask with a new one. The task's
 * thread pushes data to listeners directly from the worker thread, while start, stop and error
 * events are posted as messages to a WeakHandler and fired from handleMessage. recordTask is the
 * shared state: cancel clears it and sets the task's flag, so its loop exits and the AudioRecord
 * is released.
 */
package com.mivaro.voicecontroller.sdk.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Process;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;

public class Pcm16K16bitRecorder extends AbstractPcmRecorder
    implements WeakHandler.Callback{
    private static final int MESSAGE_RECORDER_STARTED = 0;
    private static final int MESSAGE_RECORDER_STOPPED = 1;
    private static final int MESSAGE_RECORDER_ERROR = 2;

    private RecordTask recordTask;

    private WeakHandler<Pcm16K16bitRecorder> handler
            = new WeakHandler<>(this);

    public Pcm16K16bitRecorder(){
        super();
    }

    @Override
    public boolean startRecorder() {
        LogUtils.debug("Start PCM recorder");
        // Cancelling the old task posts its STOPPED message before the new thread can post
        // STARTED, so listeners see the stop before the start.
        if(recordTask != null){
            recordTask.cancel();
        }
        try{
            recordTask = new RecordTask();
            recordTask.start();
        }catch (Exception e){
            e.printStackTrace();
            // Error code 0 has the same value as ERROR_IO_ERROR, and the exception message becomes
            // the description.
            handler.obtainMessage(MESSAGE_RECORDER_ERROR, 0, 0, e.getMessage())
                    .sendToTarget();
            return false;
        }
        return true;
    }

    @Override
    public boolean stopRecorder() {
        LogUtils.debug("Stop PCM recorder");
        if(recordTask != null){
            recordTask.cancel();
        }
        return true;
    }

    @Override
    public boolean isRecorderStarted() {
        // Reports true from startRecorder until cancel, even before the thread has actually begun
        // recording.
        return recordTask != null;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what){
            case MESSAGE_RECORDER_STARTED:
                firePcmRecorderStarted();
                break;
            case MESSAGE_RECORDER_STOPPED:
                firePcmRecorderStopped();
                break;
            case MESSAGE_RECORDER_ERROR:
                // String.valueOf turns a null message object into the text "null" rather than
                // throwing.
                firePcmRecorderError(message.arg1, String.valueOf(message.obj));
                break;
        }
    }

    private class RecordTask extends Thread{
        private final int SAMPLE_RATE_IN_HZ = 16000;
        private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;  // 单路
        private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // 16bit
        private int bufferSize = 0;  // 缓存大小
        private boolean isCancel = false;
        private AudioRecord audioRecord;

        public RecordTask(){
            super("RecordPcmDataThread");
            // 获取最小缓存区
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
            // getMinBufferSize may return a small size or a negative error code; both are raised
            // to 4096 bytes, which is 128 ms of audio at 16000 samples per second times 2 bytes.
            if (bufferSize < 4096) {
                bufferSize = 4096;
            }

            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG,
                    AUDIO_FORMAT, bufferSize);
        }

        public void cancel(){
            // Clears the outer field and stops the loop. A read already in progress finishes
            // first, and the isCancel check drops the data it returns.
            recordTask = null;
            isCancel = true;
            handler.obtainMessage(MESSAGE_RECORDER_STOPPED).sendToTarget();
        }

        @Override
        public void run() {
            LogUtils.verbose("Recorder Thread started.");

            // Raises the thread's scheduling priority to the audio level so reads keep pace with
            // capture.
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            try{
                audioRecord.startRecording();
                handler.obtainMessage(MESSAGE_RECORDER_STARTED).sendToTarget();

                // One buffer is reused for every read, so a listener sees a chunk's bytes only
                // until the next read overwrites them; size, not buffer.length, marks how many
                // bytes are valid.
                byte[] buffer = new byte[bufferSize];
                while(!isCancel){
                    try{
                        int readCount = audioRecord.read(buffer, 0, buffer.length);
                        if(readCount > 0 && !isCancel){
                            fireReceiveData(buffer, readCount);
                        } else if (readCount < 0) {
                            // A failed read (the audio device died) ends the loop and is reported.
                            if (!isCancel) {
                                // The negative return value is passed as the error code, so
                                // listeners can tell it apart from the 0 used for exceptions.
                                handler.obtainMessage(MESSAGE_RECORDER_ERROR, readCount, 0,
                                        "AudioRecord read failed: " + readCount).sendToTarget();
                            }
                            break;
                        }
                    }catch (Exception e){
                        // An exception on a single read is printed, and the loop tries again
                        // instead of ending.
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                // A failure in startRecording lands here before STARTED is posted, so listeners
                // get only the error.
                handler.obtainMessage(MESSAGE_RECORDER_ERROR,
                        0, 0, e.getMessage())
                        .sendToTarget();
            }finally {
                try{
                    // Release runs on every exit path, including cancel, a failed read and
                    // exceptions.
                    audioRecord.release();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            LogUtils.verbose("Recorder Thread Stopped.");
        }
    }
}
