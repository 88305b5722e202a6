/*
 * Stand-in for the earbud vendor SDK's transport (not served here): told how the link to the earbuds
 * changes.
 */
package com.lorvevel.android.lib.transport.connection;

public interface OnLorvevelConnStateListener {
    void OnConnected(String address);

    void OnConnectionTimeout();

    void OnDisconnected();

    void OnConnecting();

    void OnDisConnecting();

    void OnUnexpectedDisconnected();
}
