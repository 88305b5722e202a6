/*
 * Receives a finished recognition: either audio results with their text, or an error with an
 * optional suggested reply.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.Nullable;

import com.mivaro.player.bean.AudioList;

public interface RecognitionResultListener {
    void onAudioResult(String text, AudioList result);
    void onError(String error, int errorCode, @Nullable String recommendOutput);
}
