/*
 * Base for PCM recorders that keeps a listener list and broadcasts recorder events to it.
 * Subclasses implement start, stop and state, and call the protected fire methods. Each fire
 * method walks every registered listener in registration order. release only drops the listeners
 * and does nothing to recording itself.
 */
package com.mivaro.voicecontroller.recorder;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 16bit, 16K, single channel, PCM recorder

public abstract class AbstractPcmRecorder {
    public static final int ERROR_IO_ERROR = 0;
    public static final int ERROR_APP_ERROR = 1;
    public static final int ERROR_DEVICE_ERROR = 2;

    /**
     * Copy-on-write list, so a listener may register or unregister from inside a callback, or from
     * another thread, while a fire loop walks its own snapshot.
     */
    private List<PcmRecorderListener> mListeners = new CopyOnWriteArrayList<>();

    public void release(){
        mListeners.clear();
    }

    /**
     * Start recorder with 16K, 16bit, single channel configurations.
     * @return
     */
    public abstract boolean startRecorder();

    /**
     * Pause recorder.
     * @return
     */
    public abstract boolean stopRecorder();

    public abstract boolean isRecorderStarted();

    /**
     * The contains check keeps each listener in the list once, so one event never reaches the same
     * listener twice.
     */
    public void registerPcmRecorderListener(@NonNull PcmRecorderListener listener){
        if(!mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }

    public void unregisterPcmRecorderListener(@NonNull PcmRecorderListener listener){
        mListeners.remove(listener);
    }

    protected void firePcmRecorderStarted(){
        for(PcmRecorderListener item:mListeners){
            item.onPcmRecorderStarted();
        }
    }

    protected void firePcmRecorderStopped(){
        for(PcmRecorderListener item:mListeners){
            item.onPcmRecorderStopped();
        }
    }

    protected void firePcmRecorderError(int error, String desc){
        for(PcmRecorderListener item:mListeners){
            item.onPcmRecorderError(error, desc);
        }
    }

    /**
     * Runs on the caller's thread; in Pcm16K16bitRecorder that is the recording thread, so data
     * reaches listeners there and not on the UI thread.
     */
    @WorkerThread
    protected void fireReceiveData(byte[] data, int size){
        for(PcmRecorderListener item: mListeners){
            item.onReceiveData(data, size);
        }
    }
}
