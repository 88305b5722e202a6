/*
 * Creates IVoiceSdkManager instances for a Context, either with no recorder argument or with a
 * caller-supplied PCM recorder that may be null.
 */
package com.mivaro.voicecontroller.sdk;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.recorder.AbstractPcmRecorder;

public abstract class AbstractVoiceSdkManagerFactory {
    public abstract IVoiceSdkManager createVoiceSdkManager(@NonNull Context context);
    public abstract IVoiceSdkManager createVoiceSdkManager(@NonNull Context context,
                                                           @Nullable AbstractPcmRecorder recorder);
}
