/*
 * Integer error codes passed to InitListener and RecognitionListener callbacks. The ErrorCodeInt
 * annotation is kept only in source, and lets lint check that annotated arguments are among the
 * listed constants.
 */
package com.mivaro.voicecontroller.sdk;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ErrorCode {
    public static final int UNKNOWN_ERROR = 0;
    public static final int SDK_ERROR = 1;
    public static final int RECGNITION_TIMEOUT = 2;
    public static final int APP_ERROR = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int NOT_INIT_COMLPETE = 5;

    @IntDef({UNKNOWN_ERROR, SDK_ERROR, RECGNITION_TIMEOUT, APP_ERROR, NETWORK_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCodeInt{

    }
}
