package com.tencent.ai.sdk.tts;

public interface ITtsInitListener {
    /**
     * The same form as onTrInited and onTvwInited: a success flag and an engine code.
     */
    void onTtsInited(boolean state, int errId);
}
