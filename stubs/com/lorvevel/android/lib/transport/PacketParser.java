/*
 * Stand-in for the earbud vendor SDK's transport (not served here): the listener for commands the
 * earbuds did not answer in time.
 */
package com.lorvevel.android.lib.transport;

public class PacketParser {
    public interface OnLorvevelRespTimeoutListener {
        void OnRespTimeout();
    }
}
