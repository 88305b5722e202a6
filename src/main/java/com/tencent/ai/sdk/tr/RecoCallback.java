/*
 * Receives recognition events: numeric commands, with optional string data and a tag, final
 * results, and offline results or errors keyed by a string.
 */
package com.tencent.ai.sdk.tr;

import com.tencent.ai.sdk.config.VoiceResultData;

public interface RecoCallback {
    void onCommand(int command, VoiceResultData resultData);

    void onCommandData(int command, String data, String tag, VoiceResultData resultData);

    void onResult(VoiceResultData resultData);

    void onOfflineResult(String sn, OfflineVoiceManager.VoiceResult offlineResult, VoiceResultData resultData);

    void onOfflineError(String sn, OfflineVoiceManager.VoiceResult offlineResult, VoiceResultData resultData);
}
