package com.huawei.hiai.vision.common;

/**
 * Told when the vision service is bound and when it goes away.
 */
public interface ConnectionCallback {
    void onServiceConnect();

    /**
     * Called after the manager has already dropped the service interface.
     */
    void onServiceDisconnect();
}
