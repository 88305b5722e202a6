/*
 * Merges wakeup, TR and TTS callbacks into the single callback type handed to a one-shot solution.
 */
package com.tencent.ai.sdk.oneshot;

import com.tencent.ai.sdk.atw.WakeupCallback;
import com.tencent.ai.sdk.tr.TrAidlListener;
import com.tencent.ai.sdk.tts.ITtsListener;

public interface OneShotCallback extends WakeupCallback,TrAidlListener, ITtsListener{
}
