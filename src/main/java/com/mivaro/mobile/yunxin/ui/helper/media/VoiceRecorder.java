package com.mivaro.mobile.yunxin.ui.helper.media;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;

/**
 * 语音消息录音: MediaRecorder 录 AMR, 每秒把剩余秒数(60 起倒数, 在 arg1)发给界面的 Handler
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";
    /**
     * Length of the countdown. The ticker sends MAX_SECONDS + 1 messages, counting 61 down to 1.
     */
    private static final int MAX_SECONDS = 60;
    /** 录音不可用(无麦克风权限) */
    public static final int ERROR_NO_PERMISSION = -1011;

    private final AudioManager audioManager;
    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private String voiceFilePath;
    private OnVoiceRecordListener listener;

    public interface OnVoiceRecordListener {
        void onFailed();
    }

    public VoiceRecorder(AudioManager audioManager, Handler handler) {
        this.audioManager = audioManager;
        this.handler = handler;
    }

    /**
     * Returns the target path even when starting fails; the file is then missing or empty.
     */
    public String startRecording(String channelId, OnVoiceRecordListener listener) {
        this.listener = listener;
        File dir = new File(Environment.getExternalStorageDirectory(), "yunxin/voice");
        // The mkdirs result is ignored; a missing directory surfaces when the recorder is
        // prepared.
        dir.mkdirs();
        // For example, channel "abc" gives yunxin/voice/abc_<millis>.amr.
        voiceFilePath = new File(dir, channelId + "_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, format, encoder, output file, then prepare
            // and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFilePath);
            recorder.prepare();
            recorder.start();
            // Set only after start() succeeds, so a failed start never runs the ticker.
            isRecording = true;
            startTime = System.currentTimeMillis();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Sends 61, 60 and so on down to 1 in arg1 with what 2, one second apart. It
                    // stops early once isRecording is false.
                    int count = MAX_SECONDS + 1;
                    // Reaching the end of the count only ends the ticker; the recorder keeps
                    // running until it is stopped.
                    while (isRecording && count > 0) {
                        Message message = handler.obtainMessage(2);
                        message.arg1 = count--;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            SuningLog.e(TAG, "startRecording: " + e);
            // release also abandons the audio focus requested above.
            release();
            if (listener != null) {
                listener.onFailed();
            }
        }
        return voiceFilePath;
    }

    public void discardRecording() {
        // Also works after stopRecoding, since release tolerates a null recorder.
        release();
        if (voiceFilePath != null) {
            new File(voiceFilePath).delete();
        }
    }

    /**
     * @return 录音秒数; 无法录音时为 ERROR_NO_PERMISSION
     */
    public int stopRecoding() {
        // No recorder means the start failed or stop has already run.
        if (recorder == null) {
            return ERROR_NO_PERMISSION;
        }
        release();
        File file = new File(voiceFilePath);
        // A missing or empty file is reported the same way as having no microphone access.
        if (!file.exists() || file.length() == 0) {
            return ERROR_NO_PERMISSION;
        }
        // Whole seconds, truncated: 2.9 s gives 2.
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    private void release() {
        // Cleared first, so the ticker thread exits at its next check.
        isRecording = false;
        if (recorder != null) {
            try {
                // stop() throws if nothing has been recorded yet; release still runs.
                recorder.stop();
            } catch (Exception e) {
                SuningLog.w(TAG, "stop: " + e);
            }
            recorder.release();
            recorder = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public boolean isRecord() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public int getMaxAmplitude() {
        try {
            return recorder == null ? 0 : recorder.getMaxAmplitude();
        } catch (Exception e) {
            // Any recorder state error reads as silence.
            return 0;
        }
    }
}
