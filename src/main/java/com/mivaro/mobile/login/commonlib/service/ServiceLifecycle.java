/*
 * Adds release and an availability check to the initializer contract.
 */
package com.mivaro.mobile.login.commonlib.service;

public interface ServiceLifecycle extends ServiceInitializer {
    void release();
    boolean isAvailable();
}
