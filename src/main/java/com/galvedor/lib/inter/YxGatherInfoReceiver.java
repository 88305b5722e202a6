/*
 * Callback pair: success delivers a token string, failure a reason string.
 */
package com.galvedor.lib.inter;

public interface YxGatherInfoReceiver {

    void onGatherInfoSuccess(String token);

    void onGatherInfoFailure(String reason);
}
