/*
 * Stand-in for the earbud vendor SDK's transport (not served here): gets each RACE packet the earbuds
 * send back (raw bytes).
 */
package com.lorvevel.android.lib.transport;

public interface OnRacePacketListener {
    void onRacePacket(byte[] raw);
}
