/*
 * Callback pair that receives either a parsed wakeup result or an error.
 */
package com.tencent.ai.sdk.atw;

import java.io.Serializable;

public interface WakeupCallback extends Serializable {

    void onError(WakeupError error);

    void onResult(WakeupRsp rsp);
}
