/*
 * Stand-in for the earbud vendor SDK's link (RACE commands over Bluetooth SPP), which no registry
 * serves. It is a plain stand-in for the earbuds themselves: a pair of buds (agent and partner),
 * each with its own NV keys, that answer the RACE commands the MMI stages send (read, write and
 * reload an NV key; reset; dump; relay to the partner), so the code above it runs without a device.
 */
package com.lorvevel.android.lib.transport;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import com.lorvevel.android.lib.transport.connection.OnLorvevelConnStateListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LorvevelLink {
    private static final String TAG = "LorvevelLink";

    private final Map<String, OnLorvevelConnStateListener> connListeners = new LinkedHashMap<>();
    private final Map<String, PacketParser.OnLorvevelRespTimeoutListener> timeoutListeners = new LinkedHashMap<>();
    private final Map<String, OnRacePacketListener> packetListeners = new LinkedHashMap<>();
    private final Map<Integer, byte[]> agentNv = new HashMap<>();
    private final Map<Integer, byte[]> partnerNv = new HashMap<>();
    private boolean connected;
    private String address;

    public LorvevelLink(Context context) {
        // Key actions (NV key 0xF2E7) and agent channel info (0xF2B5: status 0, channel 2 = right).
        agentNv.put(0xF2E7, new byte[]{0x01, 0x11, 0x02, 0x12, 0x03, 0x13});
        partnerNv.put(0xF2E7, new byte[]{0x01, 0x21, 0x02, 0x22, 0x03, 0x23});
        agentNv.put(0xF2B5, new byte[]{0x00, 0x02, 0x00, 0x00, 0x00});
        partnerNv.put(0xF2B5, new byte[]{0x00, 0x01, 0x00, 0x00, 0x00});
    }

    public boolean connect(String address) {
        for (OnLorvevelConnStateListener l : connListeners.values()) {
            l.OnConnecting();
        }
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            for (OnLorvevelConnStateListener l : connListeners.values()) {
                l.OnConnectionTimeout();
            }
            return false;
        }
        connected = true;
        this.address = address;
        for (OnLorvevelConnStateListener l : connListeners.values()) {
            l.OnConnected(address);
        }
        return true;
    }

    /** The buds restart (after a firmware reset): the link drops and comes back. */
    public void reboot() {
        if (!connected) {
            return;
        }
        connected = false;
        for (OnLorvevelConnStateListener l : connListeners.values()) {
            l.OnUnexpectedDisconnected();
        }
        connect(address);
    }

    public void disconnect() {
        for (OnLorvevelConnStateListener l : connListeners.values()) {
            l.OnDisConnecting();
        }
        connected = false;
        for (OnLorvevelConnStateListener l : connListeners.values()) {
            l.OnDisconnected();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void registerOnConnStateListener(String key, OnLorvevelConnStateListener listener) {
        connListeners.put(key, listener);
    }

    public void unregisterOnConnStateListener(String key) {
        connListeners.remove(key);
    }

    public void registerOnRespTimeoutListener(String key, PacketParser.OnLorvevelRespTimeoutListener listener) {
        timeoutListeners.put(key, listener);
    }

    public void registerOnRacePacketListener(String key, OnRacePacketListener listener) {
        packetListeners.put(key, listener);
    }

    public void logToFile(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    /** Sends one RACE command; the buds' answer (if the command has one) goes to the packet listeners. */
    public void sendCommand(byte[] raw) {
        if (!connected || raw.length < 6) {
            return;
        }
        byte[] answer = answer(agentNv, raw);
        if (answer != null) {
            for (OnRacePacketListener l : packetListeners.values()) {
                l.onRacePacket(answer);
            }
        }
    }

    private byte[] answer(Map<Integer, byte[]> nv, byte[] raw) {
        int type = raw[1] & 0xFF;
        int id = (raw[4] & 0xFF) | ((raw[5] & 0xFF) << 8);
        int key = raw.length >= 8 ? (raw[6] & 0xFF) | ((raw[7] & 0xFF) << 8) : -1;
        if (type == 0x5C) {
            // A command without an answer, such as the reset (0x1C05).
            return null;
        }
        switch (id) {
            case 0x0A00: {
                byte[] value = nv.get(key);
                if (value == null) {
                    return packet(0x5B, id, new byte[]{0x00, 0x00});
                }
                byte[] payload = new byte[2 + value.length];
                payload[0] = (byte) value.length;
                payload[1] = (byte) (value.length >> 8);
                System.arraycopy(value, 0, payload, 2, value.length);
                return packet(0x5B, id, payload);
            }
            case 0x0A01: {
                byte[] value = new byte[raw.length - 8];
                System.arraycopy(raw, 8, value, 0, value.length);
                nv.put(key, value);
                return packet(0x5B, id, new byte[]{0x00});
            }
            case 0x0A09:
                return packet(0x5B, id, new byte[]{(byte) (nv.containsKey(key) ? 0x00 : 0x01)});
            case 0x0D01: {
                byte[] inner = new byte[raw.length - 7];
                System.arraycopy(raw, 7, inner, 0, inner.length);
                byte[] innerAnswer = answer(partnerNv, inner);
                if (innerAnswer == null) {
                    return null;
                }
                byte[] payload = new byte[1 + innerAnswer.length];
                payload[0] = raw[6];
                System.arraycopy(innerAnswer, 0, payload, 1, innerAnswer.length);
                return packet(0x5D, id, payload);
            }
            case 0x1E06:
            case 0x1E09:
                return packet(0x5B, id, new byte[]{0x00});
            default:
                return packet(0x5B, id, new byte[]{0x02});
        }
    }

    private static byte[] packet(int type, int id, byte[] payload) {
        int length = 2 + payload.length;
        byte[] out = new byte[4 + length];
        out[0] = 0x05;
        out[1] = (byte) type;
        out[2] = (byte) length;
        out[3] = (byte) (length >> 8);
        out[4] = (byte) id;
        out[5] = (byte) (id >> 8);
        System.arraycopy(payload, 0, out, 6, payload.length);
        return out;
    }
}
