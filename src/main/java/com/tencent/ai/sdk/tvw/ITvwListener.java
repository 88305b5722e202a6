package com.tencent.ai.sdk.tvw;

/**
 * Command-word (wake-free) events of a TvwSession.
 */
public interface ITvwListener {
    void onTvwInited(boolean state, int errId);

    /**
     * The arguments match TvwCallback.onWakeup, so a session can pass them straight through.
     */
    void onTvwWakeup(int sceneId, int keyWordId, int index, String result);

    void onSetKeywordCallback(long errcode, String errdesc);
}
