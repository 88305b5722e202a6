/*
 * Concrete factory that always builds a TencentAiSdkManager; the two-argument form forwards the
 * recorder, which may be null, to that manager's constructor.
 */
package com.mivaro.voicecontroller.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;
import com.mivaro.voicecontroller.sdk.tencent.TencentAiSdkManager;

public class VoiceSdkManagerFactory extends AbstractVoiceSdkManagerFactory {
    @Override
    public IVoiceSdkManager createVoiceSdkManager(@NonNull Context context) {
        // The single-argument form leaves the recorder choice to TencentAiSdkManager's own
        // constructor.
        return new TencentAiSdkManager(context);
    }

    @Override
    public IVoiceSdkManager createVoiceSdkManager(@NonNull Context context, @Nullable AbstractPcmRecorder recorder) {
        return new TencentAiSdkManager(context, recorder);
    }
}
