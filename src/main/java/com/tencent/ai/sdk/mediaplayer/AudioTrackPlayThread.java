/*
 * Plays streamed 16 kHz mono 16-bit PCM speech chunks on its own thread through a streaming
 * AudioTrack. The run loop polls TtsBuffer chunks from TTSStreamPlayer's current StreamTtsQueue,
 * writes each one to the track and reports per-segment text progress to the ITtsListener. After
 * the last chunk it waits out an estimated latency and reports completion. startPlayback, pause
 * and resumePlayback steer the loop through the shared RunningLock, and stopPlayback or release
 * set flags that end it, after which the thread tells TTSStreamPlayer it has ended.
 */
package com.tencent.ai.sdk.mediaplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.utils.LogUtils;

import java.lang.reflect.Method;

public class AudioTrackPlayThread extends Thread implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Holds the isRunning flag and is itself the monitor: every write of the flag happens inside
     * synchronized(lock) and wakes waiters, and waitWhilePaused waits on it.
     */
    static class RunningLock {
        public boolean isRunning = false;
    }
    private Context mContext = null;
    private int focusType;
    private int streamType;
    private ITtsListener listener = null;
    /**
     * Static, so one flag spans all instances: stopPlayback or release on any thread ends every
     * live run loop, and each new instance's constructor clears it again.
     */
    private static volatile boolean globalStop;
    private volatile boolean stopRequested = false;
    private AudioTrack audioTrack = null;
    private TtsBuffer currentBuffer = null;
    /**
     * True until startPlayback; stopPlayback and release set it again. It lets waitWhilePaused
     * stop waiting and makes the run loop report an interruption and finish.
     */
    private boolean isStopped = true;
    private final AudioTrackPlayThread.RunningLock lock = new AudioTrackPlayThread.RunningLock();
    private AudioManager am;
    private boolean focusEnabled = false;
    private volatile boolean hasAudioFocus = false;
    /**
     * Keeps notifyInterrupted to one onPlayInterrupted per pause; startPlayback, resumePlayback
     * and stopPlayback reset it.
     */
    private boolean interruptNotified = false;
    /**
     * Keeps the stopped path in run to one onPlayInterrupted per startPlayback.
     */
    private boolean interruptReported = false;
    /**
     * reportProgress state: characters already reported, the segment being played and that
     * segment's text.
     */
    private int textOffset = 0;
    private int lastSegmentIndex = -1;
    private String currentText = "";
    /**
     * Set by pause and cleared by resumePlayback; a transient focus loss pauses, and later
     * resumes, only when this is false.
     */
    private boolean paused = false;
    private boolean resumeOnFocus = false;

    /**
     * Builds a streaming 16000 Hz mono 16-bit track on the given stream type. If construction
     * throws or the track is not STATE_INITIALIZED, audioTrack stays null, and run reports error
     * 21004 and onPlayInterrupted on its first pass.
     */
    AudioTrackPlayThread(Context context, ITtsListener listener, int focus, int stream) {
        super("AudioTrackPlayThread");
        LogUtils.d("AudioTrackPlayThread", "AudioTrackPlayThread init");
        mContext = context;
        focusType = focus;
        streamType = stream;
        AudioTrackPlayThread.globalStop = false;
        this.listener = listener;
        am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int minSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioTrack = new AudioTrack(stream, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
            int state = audioTrack.getState();
            if (state != AudioTrack.STATE_INITIALIZED) {
                LogUtils.e("AudioTrackPlayThread", "Create AudioTrack Error ", null);
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("AudioTrackPlayThread", "printStackTrace ");
            audioTrack = null;
        }
    }

    /**
     * Called when a start chunk arrives: takes focus, forgets the current chunk, clears isStopped
     * and sets isRunning under the lock so a loop blocked in waitWhilePaused wakes, then reports
     * onPlayBegin.
     */
    public void startPlayback() {
        interruptNotified = false;
        requestAudioFocus();
        LogUtils.d("AudioTrackPlayThread", "set Running");
        this.currentBuffer = null;
        this.isStopped = false;
        synchronized (lock) {
            this.lock.isRunning = true;
            this.lock.notify();
        }
        interruptReported = false;
        if (listener != null) {
            listener.onPlayBegin();
        }
    }

    /**
     * Handles one chunk per pass until either stop flag is set; an empty queue, a requeued partial
     * write, a chunk that is neither last nor stopped, and any exception all move on to the next
     * pass.
     */
    public void run() {
        while (!globalStop && !stopRequested) {
            try {
                StreamTtsQueue playingItem;
                boolean ret  = waitWhilePaused();
                if (!ret) {
                    LogUtils.d("AudioTrackPlayThread", " wait for pause success");
                    playingItem = TTSStreamPlayer.getInstance(mContext).ttsQueue;
                    if (playingItem == null) {
                        LogUtils.e("AudioTrackPlayThread", "TTSStreamPlayer mStreamTTSQueue is null", null);
                        if (listener != null) {
                            listener.onPlayInterrupted();
                        }
                        break;
                    }
                    this.currentBuffer = playingItem.poll(false);
                } else {
                    playingItem = null;
                }
                if (audioTrack == null) {
                    if (listener != null) {
                        listener.onError(21004, "Error on AudioTrack init");
                        listener.onPlayInterrupted();
                    }
                    LogUtils.e("AudioTrackPlayThread", "audioTrack is null", null);
                    break;
                }
                if (this.currentBuffer == null) {
                    LogUtils.d("AudioTrackPlayThread", "AudioTrackPlayThread buffer == null");
                    SystemClock.sleep(200L);
                    continue;
                } else {
                    // Progress is reported before the write, so a new segment's first chunk
                    // reports the previous segment's range as it starts playing, and a start chunk
                    // resets the offsets.
                    reportProgress(playingItem.requestId, currentBuffer, false);
                    LogUtils.d("AudioTrackPlayThread", " here is audiotrack stat " + audioTrack.getPlayState());
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING && !globalStop) {
                        LogUtils.d("AudioTrackPlayThread", "audioTrack.play");
                        audioTrack.play();
                    }
                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && this.currentBuffer.data != null && !globalStop) {
                        LogUtils.d("AudioTrackPlayThread", "AudioTrackPlayThread buffer.mByteData="
                            + this.currentBuffer.data + " buffer.isEnd=" + this.currentBuffer.isEnd);
                        // Blocking write of the whole chunk; a short count means the write was cut
                        // off, and errors come back as negative codes.
                        int writeCount = audioTrack.write(this.currentBuffer.data, 0, this.currentBuffer.data.length);
                        // Integer division makes this all or nothing: 3200 of 3200 bytes written
                        // gives dataLen, while 1600 of 3200, or a negative error code, gives 0.
                        int textlen = this.currentBuffer.dataLen * (writeCount / this.currentBuffer.data.length);
                        LogUtils.d("AudioTrackPlayThread", "writeCount = " + writeCount
                            + " currentData.mByteData.length= " + this.currentBuffer.data.length
                            + " currentData.dataLen = " + this.currentBuffer.dataLen
                            + " textlen = " + textlen);
                        // A short, non-zero write while paused (isRunning false) and not stopped
                        // means pause cut the chunk; the unplayed remainder is put back to replay
                        // after resume.
                        if (!this.lock.isRunning && !isStopped
                        && writeCount != this.currentBuffer.data.length
                        && writeCount != 0
                        && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {

                            // Rewinds by the audio still in flight, at 32 bytes per millisecond
                            // (16000 samples of 2 bytes each). With the 150 ms default output
                            // latency this is (582 - 150) * 32 = 13824 bytes, and there is no
                            // rewind when fewer bytes than that were written.
                            int latencyByte = (getStreamLatency() - getOutputLatency()) * 32;
                            LogUtils.d("AudioTrackPlayThread", " latencyByte = " + latencyByte
                                + " writeCount = " + writeCount);
                            if (writeCount > latencyByte) {
                                writeCount -= latencyByte;
                            }
                            LogUtils.d("AudioTrackPlayThread", "writeCount = " + writeCount);
                            byte[] restData =
                                new byte[this.currentBuffer.data.length - writeCount];
                            System.arraycopy(this.currentBuffer.data, writeCount, restData, 0,
                                this.currentBuffer.data.length - writeCount);
                            this.currentBuffer.data = restData;
                            this.currentBuffer.dataLen = this.currentBuffer.dataLen - textlen;
                            // The remainder goes to the head of the normal lane; waitWhilePaused
                            // drops currentBuffer once woken, so the next poll returns this
                            // remainder first.
                            TTSStreamPlayer.getInstance(mContext).ttsQueue
                                .enqueueFront(this.currentBuffer, false);
                            // Reports the interruption once for this pause, and the next pass then
                            // blocks in waitWhilePaused.
                            notifyInterrupted();
                            continue;
                        }
                    }
                    if (this.currentBuffer.isEnd) {
                        reportProgress(playingItem.requestId, currentBuffer, true);
                    }
                    if (this.isStopped) {
                        if (!interruptReported) {
                            if (listener != null) {
                                listener.onPlayInterrupted();
                            }
                            interruptReported = true;
                        }
                    }
                    // Keeps taking chunks until the last one or a stop; otherwise it falls through
                    // to finish.
                    if (!isStopped && !this.currentBuffer.isEnd) {
                        continue;
                    }
                    // Sleeps the fixed 582 ms so audio already handed to the track can play out
                    // before finishPlayback stops it.
                    int latency = getStreamLatency();
                    LogUtils.d("AudioTrackPlayThread", "before stopPlay getStreamEstimatedLatency = " + latency);
                    SystemClock.sleep((long)latency);
                    finishPlayback();
                }
            } catch (Exception e) {
                LogUtils.d("AudioTrackPlayThread", " error");
                e.printStackTrace();
                continue;
            }
            // Reached after finishPlayback, whose stop flags end the loop.
            break;
        }
        // Drops the track and chunk and tells the player, which clears the queue only if this is
        // still its current thread.
        this.audioTrack = null;
        this.currentBuffer = null;
        TTSStreamPlayer.getInstance(mContext).onPlayThreadEnd(this);
        LogUtils.d("AudioTrackPlayThread", "end thread");
    }

    /**
     * Turns segment changes into onProgressReturn(offset, length) ranges, ignoring chunks with
     * segmentIndex -1 and stopping once textOffset reaches the length of requestId. A start chunk
     * resets the offset and records its segment; a chunk from another segment, or the final call,
     * reports the recorded text. Example: offset 0, 5 recorded characters, requestId length 20,
     * next segment arrives: onProgressReturn(0, 5), and the offset becomes 5.
     */
    private void reportProgress(String requestId,
                                TtsBuffer currentBuf, boolean isFinished) {
        if (currentBuf != null && currentBuf.segmentIndex == -1) {
            return;
        }
        if (textOffset >= requestId.length()) {
            return;
        }
        if (currentBuf != null && currentBuf.isStart && !isFinished) {
            textOffset = 0;
            lastSegmentIndex = currentBuf.segmentIndex;
            currentText = currentBuf.text;
        } else if (isFinished || (currentBuf != null && lastSegmentIndex != currentBuf.segmentIndex)) {
            // Clamps to the length of requestId: offset 18 with 5 characters and length 20 reports
            // 2.
            int len = currentText.length();
            if (textOffset + len > requestId.length()) {
                len = requestId.length() - textOffset;
            }
            listener.onProgressReturn(textOffset, len);
            textOffset += len;
            lastSegmentIndex = currentBuf.segmentIndex;
            currentText = currentBuf.text;
        }
    }

    /**
     * stopPlayback sets the stop flags and releases the track before onPlayCompleted is sent.
     */
    private void finishPlayback() {
        stopPlayback();
        LogUtils.d("AudioTrackPlayThread", "AudioTrackPlayThread onTextToVoiceComplete");
        if (listener != null) {
            listener.onPlayCompleted();
        }
    }

    private synchronized void notifyInterrupted() {
        if (!interruptNotified) {
            if (listener != null) {
                listener.onPlayInterrupted();
            }
            interruptNotified = true;
        }
    }

    /**
     * Blocks on the lock while isRunning is false and the thread is not stopped; the unlocked
     * pre-check lets a running thread pass without locking. After waking it clears currentBuffer
     * so run polls the queue again, and an interrupted wait just waits again.
     */
    boolean waitWhilePaused() {
        LogUtils.d("AudioTrackPlayThread", "waitForPause, lock.isRunning is " +
            lock.isRunning + ", isStop is " + isStopped);
        if (!lock.isRunning) {
            synchronized (lock) {
                while (!lock.isRunning && !isStopped) {
                    try {
                        LogUtils.d("AudioTrackPlayThread",
                            "start waitForPause, lock.isRunning is " +
                                lock.isRunning + ", isStop is " + isStopped);
                        lock.wait();
                        LogUtils.d("AudioTrackPlayThread",
                            "end waitForPause, lock.isRunning is " +
                                lock.isRunning + ", isStop is " + isStopped);
                    } catch (Exception ex) {
                        continue;
                    }
                }
                LogUtils.d("MediaPlayer", "TTS Resume, data is " + currentBuffer);
                if (currentBuffer != null) {
                    currentBuffer = null;
                }
            }
        }
        return false;
    }

    /**
     * Sets all three stop flags so the run loop ends at its next check, then stops, flushes and
     * releases an initialized track.
     */
    public void release() {
        LogUtils.d("AudioTrackPlayThread", " release Voice");
        isStopped = true;
        stopRequested = true;
        globalStop = true;
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
            audioTrack.flush();
            audioTrack.release();
        }
    }

    /**
     * Clears isRunning under the lock so the next waitWhilePaused blocks, then pauses the track
     * and flushes data not yet played; the run loop's partial-write branch handles a write this
     * cuts short.
     */
    public void pause() {
        LogUtils.d("AudioTrackPlayThread", " pause Voice");
        paused = true;
        synchronized (lock) {
            lock.isRunning = false;
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                // Focus is given up on pause only for the transient may-duck type; AUDIOFOCUS_GAIN
                // keeps it.
                if (focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    abandonAudioFocus();
                }
                audioTrack.pause();
                audioTrack.flush();
            }
            LogUtils.d("AudioTrackPlayThread", " Set isRunning  to false");
        }
    }

    /**
     * Mirrors pause: takes focus back for the may-duck type, restarts the track, then sets
     * isRunning and wakes all waiters.
     */
    public void resumePlayback() {
        LogUtils.d("AudioTrackPlayThread", " resumeVoice Voice");
        paused = false;
        interruptNotified = false;
        synchronized (lock) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    requestAudioFocus();
                }
                audioTrack.play();
                audioTrack.flush();
            }
            lock.isRunning = true;
            lock.notifyAll();
        }
    }

    /**
     * Sets all stop flags and releases focus and the track, logging track errors instead of
     * throwing. If the loop may be parked on the lock, it sets isRunning and notifies so
     * waitWhilePaused returns and the loop sees the flags.
     */
    public void stopPlayback() {
        LogUtils.d("AudioTrackPlayThread", "AudioTrackPlayThread stopVoice");
        stopRequested = true;
        globalStop = true;
        isStopped = true;
        interruptNotified = false;
        synchronized (lock) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                LogUtils.d("AudioTrackPlayThread", "AudioTrackPlayThread audioTrack stop");
                try {
                    audioTrack.pause();
                    abandonAudioFocus();
                    audioTrack.stop();
                    audioTrack.flush();
                    audioTrack.release();
                } catch (Exception e) {
                    LogUtils.d("AudioTrackPlayThread", "stop voice exception ");
                }
            }
            if (!lock.isRunning) {
                lock.isRunning = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Acts only when focusEnabled and returns true while focus is held. A resume pending from a
     * transient loss is cancelled and focus dropped first, and no new request is made when focus
     * is already held.
     */
    boolean requestAudioFocus() {
        if (focusEnabled) {
            if(resumeOnFocus){
                Log.d("AudioTrackPlayThread", "requestAudioFocus: abandonAudioFocus for stopByAudioFocus first...");
                resumeOnFocus = false;
                abandonAudioFocus();
            }
            Log.d("AudioTrackPlayThread", "requestAudioFocus: get AudioFocus... focusType=" + focusType + " streamType=" + streamType);
            if (hasAudioFocus || am.requestAudioFocus(this, streamType, focusType) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = true;
                Log.d("AudioTrackPlayThread", "get focus success");
                return true;
            } else {
                hasAudioFocus = false;
                Log.d("AudioTrackPlayThread", "get focus failed");
                return false;
            }
        }
        return false;
    }


    void abandonAudioFocus() {
        Log.d("AudioTrackPlayThread", "abandonAudioFocus: drop AudioFocus...");
        if (focusEnabled) {
            if (hasAudioFocus) {
                hasAudioFocus = false;
                Log.d("AudioTrackPlayThread", "abandom focus success");
                am.abandonAudioFocus(this);
            }
        }
    }

    /**
     * Ignored unless focusEnabled. Full loss pauses and drops focus without scheduling a resume; a
     * transient loss pauses and sets resumeOnFocus only if not already paused, and regaining focus
     * resumes only in that case.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.d("AudioTrackPlayThread", "onAudioFocusChange: " + focusChange);
        if (!focusEnabled) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            hasAudioFocus = false;
            pause();
            am.abandonAudioFocus(this);
            Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS ");
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            hasAudioFocus = true;
            if (resumeOnFocus) {
                resumePlayback();
                resumeOnFocus = false;
            }
            Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_GAIN ");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (!paused) {
                pause();
                resumeOnFocus = true;
            }
            Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT ");
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            if (!paused) {
                pause();
                resumeOnFocus = true;
            }
            Log.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ");
        }
    }

    /**
     * Calls AudioManager.getOutputLatency for the track's stream type through reflection; a failed
     * lookup or call, or a null result, leaves 150 ms.
     */
    private int getOutputLatency() {
        int latency = 150;
        try {
            Method method = am.getClass().getMethod("getOutputLatency", new Class[]{Integer.TYPE});
            int streamCur = audioTrack.getStreamType();
            Integer temp = (Integer)method.invoke(am, new Object[]{streamCur});
            LogUtils.d("AudioTrackPlayThread", "getOutputLatency() streamType: " + streamCur
                + ", latency: " + temp);
            if (temp != null) {
                latency = temp.intValue();
            }
        } catch (Exception exception) {
            LogUtils.d("AudioTrackPlayThread", "getOutputLatency Exception =" + exception.getMessage());
        }
        return latency;
    }

    // Fixed estimate of the stream latency in milliseconds
    private int getStreamLatency() {
        return 582;
    }


}
