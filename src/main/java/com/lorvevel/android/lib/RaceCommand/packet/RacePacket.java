package com.lorvevel.android.lib.RaceCommand.packet;

/**
 * One RACE packet: 0x05, its type (0x5A command, 0x5B response, 0x5C command without response,
 * 0x5D notification), a little-endian length (id and payload), the little-endian race id and
 * the payload.
 */
public class RacePacket {
    public static final byte START = 0x05;

    private final byte type;
    private final int raceId;
    private final byte[] payload;
    /**
     * Starts false and is only ever set true; nothing in this class clears it.
     */
    private boolean respStatusSuccess;

    public RacePacket(byte type, int raceId) {
        this(type, raceId, new byte[0]);
    }

    public RacePacket(byte type, int raceId, byte[] payload) {
        this.type = type;
        this.raceId = raceId;
        // A null payload becomes empty, so getRaw and getPayload never meet null.
        this.payload = payload == null ? new byte[0] : payload;
    }

    /** Reads a packet from its raw bytes, or null where they are no RACE packet. */
    public static RacePacket parse(byte[] raw) {
        // Six bytes is the shortest packet: start byte, type, two length bytes and the two-byte
        // race id.
        if (raw == null || raw.length < 6 || raw[0] != START) {
            return null;
        }
        // The length counts race id plus payload, so it is at least 2. Bytes 0x07 0x00 give 7: the
        // id plus a 5-byte payload, 11 bytes in all.
        int length = (raw[2] & 0xFF) | ((raw[3] & 0xFF) << 8);
        // Any bytes past 4 + length are ignored.
        if (length < 2 || raw.length < 4 + length) {
            return null;
        }
        byte[] payload = new byte[length - 2];
        System.arraycopy(raw, 6, payload, 0, payload.length);
        return new RacePacket(raw[1], (raw[4] & 0xFF) | ((raw[5] & 0xFF) << 8), payload);
    }

    public byte[] getRaw() {
        // A 3-byte payload gives length 5 and a 9-byte packet.
        int length = 2 + payload.length;
        byte[] raw = new byte[4 + length];
        raw[0] = START;
        raw[1] = type;
        raw[2] = (byte) (length & 0xFF);
        raw[3] = (byte) ((length >> 8) & 0xFF);
        raw[4] = (byte) (raceId & 0xFF);
        raw[5] = (byte) ((raceId >> 8) & 0xFF);
        System.arraycopy(payload, 0, raw, 6, payload.length);
        return raw;
    }

    public byte getType() {
        return type;
    }

    public int getRaceId() {
        return raceId;
    }

    public byte[] getPayload() {
        // Returns the array held, not a copy.
        return payload;
    }

    public void setIsRespStatusSuccess() {
        respStatusSuccess = true;
    }

    public boolean isRespStatusSuccess() {
        return respStatusSuccess;
    }
}
