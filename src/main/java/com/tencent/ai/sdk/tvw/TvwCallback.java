package com.tencent.ai.sdk.tvw;

/**
 * Callback from TvwSolution to its session.
 */
public interface TvwCallback {
    /**
     * The wakeup arguments are the same as ITvwListener.onTvwWakeup, and there is no init
     * callback.
     */
    void onWakeup(int sceneId, int keyWordId, int index, String result);

    void onSetKeywordCallback(long errcode, String errdesc);
}
