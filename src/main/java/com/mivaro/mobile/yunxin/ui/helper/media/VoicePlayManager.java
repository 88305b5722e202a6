package com.mivaro.mobile.yunxin.ui.helper.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

/**
 * 语音消息播放: 同一时间只播一条; 听筒或扬声器播放, 开始/结束告诉当前消息的气泡
 */
public class VoicePlayManager {
    private static final String TAG = "VoicePlayManager";
    /**
     * A singleton that keeps only the application context's AudioManager, so no Activity is held.
     */
    private static VoicePlayManager instance;

    private final AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    private MsgEntity currentVoiceMsg;
    private VoicePlayListener voicePlayListener;

    public interface VoicePlayListener {
        void voicePlayStart();

        void voicePlayStop();

        void voicePlayBySpeaker();
    }

    private VoicePlayManager(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized VoicePlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayManager(context);
        }
        return instance;
    }

    public MsgEntity getCurrentVoiceMsg() {
        return currentVoiceMsg;
    }

    public VoicePlayManager setCurrentVoiceMsg(MsgEntity msg) {
        this.currentVoiceMsg = msg;
        return this;
    }

    public VoicePlayManager setVoicePlayListener(VoicePlayListener listener) {
        this.voicePlayListener = listener;
        return this;
    }

    public boolean voiceIsPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * @param earphones true 时用听筒播放, 否则用扬声器
     */
    public void startPlayVoice(String filePath, boolean earphones) {
        // Any earlier player is released first, so only one exists at a time. The listener is not
        // told that the earlier playback stopped.
        stopPlayer();
        // Captured now, so the start callbacks go to the listener set at the time of this call.
        final VoicePlayListener listener = voicePlayListener;
        try {
            if (audioManager != null) {
                // Earpiece playback turns the speaker off and uses communication mode with the
                // voice-call stream. Speaker playback uses normal mode and the music stream.
                audioManager.setSpeakerphoneOn(!earphones);
                audioManager.setMode(earphones ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(earphones ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            // prepare() blocks until the file is ready. A bad path throws into the catch below.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends, stopPlayVoice resets the audio mode and clears the
                    // current message.
                    stopPlayVoice();
                }
            });
            mediaPlayer.start();
            if (listener != null) {
                listener.voicePlayStart();
                if (!earphones) {
                    listener.voicePlayBySpeaker();
                }
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "startPlayVoice: " + e);
            // On failure the listener still gets voicePlayStop, and the audio mode is reset.
            stopPlayVoice();
        }
    }

    public void stopPlayVoice() {
        stopPlayer();
        if (audioManager != null) {
            // Undoes the communication mode set for earpiece playback.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        VoicePlayListener listener = voicePlayListener;
        // Cleared before the callback, so the listener sees no current message.
        currentVoiceMsg = null;
        if (listener != null) {
            listener.voicePlayStop();
        }
    }

    private void stopPlayer() {
        if (mediaPlayer != null) {
            try {
                // stop() can throw in some player states; release still runs.
                mediaPlayer.stop();
            } catch (Exception e) {
                SuningLog.w(TAG, "stop: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
