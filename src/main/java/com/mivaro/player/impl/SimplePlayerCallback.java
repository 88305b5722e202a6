package com.mivaro.player.impl;

import android.os.RemoteException;

import com.mivaro.player.IPlayerCallback;

/**
 * A player callback that ignores every call but the errors, which it hands to
 * {@link #onConnectStatusChanged(int)} (the QQ Music connection codes, e.g. 2307, 107, come that way).
 */
public class SimplePlayerCallback extends IPlayerCallback.Stub {

    @Override
    public void onError(int error) throws RemoteException {
        super.onError(error);
        // Every error code reaches onConnectStatusChanged, so overriding that one method catches
        // them all.
        onConnectStatusChanged(error);
    }

    /**
     * Does nothing unless overridden.
     */
    public void onConnectStatusChanged(int connStatus) throws RemoteException {
    }
}
