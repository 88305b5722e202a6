/*
 * Singleton front end that wraps synthesized audio chunks in TtsBuffer items, puts them into the
 * current StreamTtsQueue taken from TtsSolution, and owns the AudioTrackPlayThread that plays
 * them. setListener arms needStart, so the next fed chunk creates and starts a new play thread
 * with the configured focus and stream types, which is why those setters must come first. pause,
 * resume, stop and release forward to the current thread, and each returns 10000 if that call
 * throws and 21000 otherwise.
 */
package com.tencent.ai.sdk.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.SpeechResult;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.utils.LogUtils;

public class TTSStreamPlayer {
    private static volatile TTSStreamPlayer instance;
    private AudioTrackPlayThread playThread = null;
    private MediaPlayer mediaPlayer = null;
    public StreamTtsQueue ttsQueue = null;
    private int focusType = AudioManager.AUDIOFOCUS_GAIN;
    private int streamType = AudioManager.STREAM_MUSIC;
    private boolean needStart = false;
    private Context context = null;
    private ITtsListener listener = null;
    private int lastErrorCode = 0;
    private Object lock = new Object();

    public TTSStreamPlayer(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the volatile field; only the first call's context is kept.
     */
    public static TTSStreamPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (TTSStreamPlayer.class) {
                if (instance == null) {
                    instance = new TTSStreamPlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 设置TTS监听
     * 需要在调用TTS合成之前调用
     * @param listener TTS的监听器
     */
    public void setListener(ITtsListener listener) {
        this.listener = listener;
        needStart = true;
    }

    /**
     * 设置stream level，获取audio focus时需要用到
     * 需要在调用TTS合成之前调用
     * @param stream 参照{@link AudioManager#requestAudioFocus(OnAudioFocusChangeListener, int, int)}
     *               中的streamType
     */
    public void setStreamType(int stream) {
        streamType = stream;
    }

    /**
     * 设置focus level，获取audio focus时需要用到
     * 需要在调用TTS合成之前调用
     * @param focus 参照{@link AudioManager#requestAudioFocus(OnAudioFocusChangeListener, int, int)}
     *              中的focusLevel
     */
    public void setFocusType(int focus) {
        // Other focus values are ignored and the previous type stays.
        if (focus == AudioManager.AUDIOFOCUS_GAIN
        || focus == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            focusType = focus;
        }
    }

    /**
     * Refreshes the current queue, starts a thread if one is armed, marks playback begun on the
     * thread for a start chunk (isCacheData), and only then queues the chunk. If TtsSolution has
     * no current item, the chunk is dropped.
     */
    public void feedAudioData(SpeechResult speechResult, boolean isCacheData,
                              byte[] dataBuffer, int dataLen, boolean isEnd) {
        LogUtils.d("TTSStreamPlayer","playTTSByAudioTrack byteArray=" +  dataBuffer + ",datalen=" + dataLen + " isEnd=" + isEnd);
        TtsBuffer buffer = new TtsBuffer();
        buffer.data = dataBuffer;
        buffer.isEnd = isEnd;
        buffer.taskId = speechResult.taskId;
        buffer.segmentIndex = speechResult.segmentIndex;
        buffer.text = speechResult.text;
        buffer.dataLen = dataLen;
        buffer.hasData = dataLen > 0;
        buffer.isStart = isCacheData;
        synchronized (lock) {
            // Refreshed under the same lock that release and stop hold while clearing the queue.
            ttsQueue = TtsSolution.getInstance().getCurrentPlayItem();
        }
        LogUtils.d("TTSStreamPlayer", ttsQueue + " " + needStart);
        if (ttsQueue != null) {
            if (needStart) {
                LogUtils.d("TTSStreamPlayer",
                    "AudioTrackPlayThread start");
                playThread = new AudioTrackPlayThread(context, listener, focusType, streamType);
                playThread.start();
                needStart = false;
            }
        }
        if (isCacheData && playThread != null) {
            playThread.startPlayback();
        }
        if (ttsQueue != null) {
            ttsQueue.enqueue(buffer, false);
        }
    }

    /**
     * Clears the queue, marks it with sessionId -1 and drops it before releasing the thread;
     * playThread is kept, so its later onPlayThreadEnd matches but finds no queue.
     */
    public int release() {
        needStart = false;
        synchronized (lock) {
            if (ttsQueue != null) {
                ttsQueue.clear();
                ttsQueue.sessionId = -1;
                ttsQueue = null;
            }
        }
        if (playThread != null) {
            try {
                playThread.release();
            } catch (Exception exception) {
                return 10000;
            }
        }
        return 21000;
    }

    /**
     * Only the thread that is still current clears the queue, so a thread ended after stop, which
     * nulls playThread, or after being replaced leaves the queue alone.
     */
    public void onPlayThreadEnd(AudioTrackPlayThread thread) {
        if (thread == playThread && ttsQueue != null) {
            LogUtils.d("TTSStreamPlayer", "on Audio track end, clear data");
            ttsQueue.clear();
        }
    }

    /**
     * Unlike release, keeps the queue object but empties it, marks sessionId -1 and forgets the
     * thread; needStart stays false, so a new thread starts only after setListener arms it again.
     */
    public int stop() {
        needStart = false;
        synchronized (lock) {
            if (ttsQueue != null) {
                ttsQueue.clear();
                ttsQueue.sessionId = -1;
                LogUtils.d("TTSStreamPlayer", "stopTTSAudioTrack  StreamTTSQueue.clearAll");
            }
        }
        if (playThread != null) {
            try {
                playThread.stopPlayback();
                playThread = null;
            } catch (Exception exception) {
                return 10000;
            }

        }
        return 21000;
    }

    public int pause() {
        if (playThread != null) {
            try {
                playThread.pause();
            } catch (Exception exception) {
                return 10000;
            }
        }
        return 21000;
    }

    public int resume() {
        if (playThread != null) {
            try {
                playThread.resumePlayback();
            } catch (Exception exception) {
                return 10000;
            }
        }
        return 21000;
    }


}
