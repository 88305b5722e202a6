/*
 * Receives the result of an account unbind, with an error message on failure.
 */
package com.tencent.ai.account;

public interface IAccountUnbindCallback {
    public void onAccountUnbind(boolean success, String errorMsg);
}
