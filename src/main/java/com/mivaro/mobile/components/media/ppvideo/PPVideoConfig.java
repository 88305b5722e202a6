/*
 * Holds message codes and scale types for video playback, plus two static calls that pass the
 * context to d.a().a and flip the public flag mIsInit.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.content.Context;

import com.zalnera.sdk.d;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;

/**
 * PPTV 播放程序声明
 */
public class PPVideoConfig {

    public static final int MSG_UPDATE_PROGRESS = 1001;
    public static final int MSG_PLAY_ERROR = 1002;
    public static final int MSG_PLAY_BUFFER_START = 1003;
    public static final int MSG_PLAY_BUFFER_END = 1004;
    public static final int MSG_PLAY_PREPARED = 1005;
    public static final int MSG_PLAY_COMPLETE = 1006;

    public static final int MSG_PLAY_START = 1007;
    public static final int MSG_PLAY_PAUSE = 1008;
    public static final int MSG_PLAY_STOP = 1009;

    public interface VideoScaleType{
        int FIT_XY = 0;
        int FIT_CENTER = 1;
        int CENTER_CROP = 2;
    }

    public static void initPPSDK(Context context) {

        if(context==null){
            return ;
        }
        // Yields the query string tunnel=3018&terminalCategory=19 from fixed values.
        String ppTVPlayControlTunnel = String.format("%s=%s&%s=%s", "tunnel", "3018", "terminalCategory", "19");
        try {
            mIsInit = true;

            // The log directory is a logs folder under the external cache dir, created with its
            // parents if absent; its path is the last argument below.
            File ppLogCache = new File(context.getExternalCacheDir().getAbsolutePath() + "/logs");
            if (!ppLogCache.exists()) {
                ppLogCache.mkdirs();
            }
            d.a().a(context, null, ppTVPlayControlTunnel, null, ppLogCache.getPath());
        } catch (Exception e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("pptv sdk init exception");
            }
        }

    }

    public static void unintPPSDK(Context context) {
        if(context==null){
            return ;
        }
        try {
            // Clears the flag, then calls the single-argument d.a().a with the context; failures
            // are handled the same way as in init.
            mIsInit = false;
            d.a().a(context);
        } catch (Exception e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("pptv sdk uninit exception");
            }
        }

    }

    public static boolean mIsInit = false;
}
