/*
 * Mutable holder for the four listeners a one-shot session forwards events to. A session reads
 * each listener at the moment an event arrives and clears all four on release, so a slot may be
 * null at any time. Its setters can swap a listener while a session is live.
 */
package com.tencent.ai.sdk.oneshot;

import com.tencent.ai.sdk.atw.IAtwListener;
import com.tencent.ai.sdk.tr.ITrListener;
import com.tencent.ai.sdk.tts.ITtsListener;

public class OneShotListeners {
    /**
     * Receives wakeup results and wakeup errors.
     */
    private IAtwListener mAtwListener = null;
    /**
     * Receives TR init, voice and semantic results and errors.
     */
    private ITrListener mTrListener = null;
    /**
     * Receives TTS audio data and TTS errors.
     */
    private ITtsListener mTtsListener = null;
    private IOneShotListener mOneShotListener = null;

    public IAtwListener getAtwListener() {
        return mAtwListener;
    }

    public void setAtwListener(IAtwListener atwListener) {
        this.mAtwListener = atwListener;
    }

    public ITrListener getTrListener() {
        return mTrListener;
    }

    public void setTrListener(ITrListener trListener) {
        this.mTrListener = trListener;
    }

    public ITtsListener getTtsListener() {
        return mTtsListener;
    }

    public void setTtsListener(ITtsListener ttsListener) {
        this.mTtsListener = ttsListener;
    }

    public IOneShotListener getOneShotListener() {
        return mOneShotListener;
    }

    public void setOneShotListener(IOneShotListener oneShotListener) {
        this.mOneShotListener = oneShotListener;
    }
}
