/*
 * Captures microphone audio as 16 kHz mono 16-bit PCM on a background thread and passes each
 * chunk, state change and error code to a VoiceRecordListener. start() runs a RecordingRunnable on
 * a new thread. That thread builds or reuses the shared AudioRecord, starts it, then reads one
 * buffer at a time until stop() sets the end flag guarded by syncObj. Callbacks run on the
 * recording thread, not on the caller's thread. Later start() calls reuse the same runnable
 * object, and startup() resets its flags on each run.
 */
package com.tencent.ai.sdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.ai.sdk.utils.LogUtils;

public class VoiceRecord {
   
    private static final String TAG = "VoiceRecord";
    /**
     * Lock for mIsEnd, which stop() writes from the caller's thread and the recording thread reads
     * after every read.
     */
    protected Object syncObj  = new Object();
    private RecordingRunnable mRecordThread; 
    /**
     * Sample rate in Hz, used both for the minimum buffer size and for the AudioRecord itself; at
     * 16-bit mono, 16000 Hz is 32000 bytes per second.
     */
    protected int mFrequency = 16000;
    /**
     * Shared by every run of the runnable; init() reuses it unless it is null or uninitialized.
     */
    private AudioRecord mRecordInstance = null;
    private VoiceRecordListener mListener;
    
    public void setListener(VoiceRecordListener listener) {
        this.mListener = listener;
    }
    
    /**
     * Returns 0 once a thread has been launched, and -1 if an IllegalStateException is raised
     * while doing so; failures inside the thread reach the listener through onGetError instead.
     */
    public int start() {
        
        if(mRecordThread != null) {
            new Thread(mRecordThread).start();
        } else {
            try {
                mRecordThread = new RecordingRunnable();
                new Thread(mRecordThread).start();
            } catch(IllegalStateException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return 0;
    }
    
    public void stop() {
        if(null != mRecordThread) {
            mRecordThread.stop();
        }
    }
    
    /**
     * The array passed here is the runnable's single read buffer and is refilled on the next read,
     * so a listener that keeps the bytes must copy them before returning.
     */
    private void onGetRecordData(byte[] data, int size) {
        if(mListener != null) {
            mListener.onGetRecordData(data, size);
        }
    }
    
    private void changeStateAndNotify(int state){

        if(mListener != null){
            mListener.onGetRecordState(state);
        }
        
    }
    
    private void handleError(int reason)
    {
        if(mListener != null) {
            mListener.onGetError(reason);
        }
    }
    
    private class RecordingRunnable implements Runnable {
        private boolean mIsEnd = false;
        /**
         * Exit flag for the read loop, touched only on the recording thread; mIsEnd is the
         * cross-thread request that sets it.
         */
        private boolean mIsExit = false;
        int mRecordBufferSize = 0;
        private boolean init() {
            LogUtils.d(TAG, "init()...");
            boolean bRes = true;
            try  {
                // A negative result means the platform rejected the rate or format, which is
                // reported as error 10110. For example, a result of 1280 means each read carries
                // 640 samples, which is 40 ms of audio at 16000 Hz.
                mRecordBufferSize = AudioRecord.getMinBufferSize(mFrequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                
                if (mRecordBufferSize < 0)
                {
                    handleError(10110);
                    return false;
                }
                // A recorder left from an earlier run is reused; after release() its state is
                // uninitialized, so a run that was stopped leads to a new recorder here.
                if(mRecordInstance == null || mRecordInstance.getState() == AudioRecord.STATE_UNINITIALIZED){
                    mRecordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            mFrequency, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, mRecordBufferSize);
                }
                int state = mRecordInstance.getState();
                LogUtils.d(TAG, "init()... state = "+state );
                // The constructor can return an object whose native setup failed, which shows only
                // in this state; that case is reported as -303.
                if (state != AudioRecord.STATE_INITIALIZED) {
                   
                    handleError(-303);
                    bRes = false;
                }   
                return bRes;
            } catch(Exception e) {
                e.printStackTrace();    
                handleError(10112);
                bRes = false;
                return bRes;
            }
        }
        
        public boolean startup() {
            long startTime;  
            // Clearing the end flag first stops a stop() call from a previous run from ending this
            // run after its first read.
            synchronized (syncObj) {
                mIsEnd = false;
            }
            mIsExit = false;
            startTime = System.currentTimeMillis();
            if(mRecordInstance.getState() == AudioRecord.STATE_INITIALIZED) {
                try {
                    LogUtils.d(TAG, "start Recording");
                    mRecordInstance.startRecording();
                } catch(IllegalStateException e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "start Recording failed");
                    handleError(10112);
                    return false;
                }
                long endTime = System.currentTimeMillis();
                long deltaTime = (endTime - startTime);
                LogUtils.d(TAG, "start recording deltaTime = "+deltaTime);
                return true;
            } else {
                handleError(10112);
                return false;
            }
        }

        public void stop() {
            synchronized (syncObj) {
                // The recording loop sees this only after its current read returns; it then sends
                // state 1 and leaves.
                mIsEnd = true;
                mRecordInstance.release();
            }
        }

        @Override
        public void run() {
            long startTime;  
            startTime = System.currentTimeMillis();
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);  
            if(init() == false)
            {
                return;
            }
            long endTime = System.currentTimeMillis();
            long deltaTime = (endTime - startTime);
            LogUtils.d(TAG, "record init deltaTime = "+deltaTime);
            
            try {
                byte[] temp = new byte[mRecordBufferSize];
                LogUtils.d(TAG, "mRecordBufferSize: " + mRecordBufferSize);
                startTime = System.currentTimeMillis();
                if(startup()){
                    endTime = System.currentTimeMillis();
                    deltaTime = (endTime - startTime);
                    LogUtils.d(TAG, "record start deltaTime = "+deltaTime);
                    changeStateAndNotify(0);
                    while (mIsExit == false) {
                        // Blocks until the buffer is filled or an error occurs; the two error
                        // codes below become exceptions, so the outer catch ends the loop and
                        // control falls through to cleanup.
                        int len = mRecordInstance.read(temp, 0, mRecordBufferSize);
                        if(len == AudioRecord.ERROR_INVALID_OPERATION) {
                            throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                        }
                        else if (len == AudioRecord.ERROR_BAD_VALUE) {
                            throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                        }                     
                        onGetRecordData(temp, len);
                        
                        boolean isEnd;
                        synchronized (syncObj) 
                        { 
                            isEnd = mIsEnd;
                        }
                        // Checked after the chunk is delivered, so the last buffer read before
                        // stop() still reaches the listener.
                        if (isEnd) { 
                            mIsExit = true; 
                            changeStateAndNotify(1);
                        }
                    }
                    
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // If stop() already released the recorder, its state is no longer initialized and this
            // block is skipped; the released object stays in place for init() to replace.
            if (mRecordInstance != null && 
                    AudioRecord.STATE_INITIALIZED == mRecordInstance.getState())
            {
                try {                    
                    mRecordInstance.stop();
                    mRecordInstance.release();
                    mRecordInstance = null;
                } catch(IllegalStateException e){
                    e.printStackTrace();                    
                }
            }
           
            LogUtils.d(TAG, "RecordingRuannable is exit");
            
        }

    }
}
