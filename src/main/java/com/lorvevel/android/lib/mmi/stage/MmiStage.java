package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.transport.LorvevelLink;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * One step of an MMI job on the earbuds: it builds its RACE commands (genRacePackets), sends them
 * over the link, and reads the answers to its race id (parsePayloadAndCheckCompeted), which mark
 * its packets successful. A relay stage wraps its command for the partner bud (race id 0x0D01).
 */
public abstract class MmiStage {
    public static final int RACE_RELAY_PASS_TO_DST = 0x0D01;

    protected String TAG = getClass().getSimpleName();
    protected final LorvevelMmiMgr mMmiMgr;
    protected final LorvevelLink mLorvevelLink;
    protected int mRaceId;
    protected int mRaceRespType;
    protected int mRelayRaceId;
    protected int mRelayRaceRespType;
    protected boolean mIsRelay;
    protected byte mStatusCode = (byte) 0xFF;
    /**
     * The queue holds send order and is drained by start. The map decides completion and is kept
     * after sending.
     */
    protected final Queue<RacePacket> mCmdPacketQueue = new LinkedList<>();
    /**
     * Insertion-ordered; a repeated key replaces the earlier packet.
     */
    protected final Map<String, RacePacket> mCmdPacketMap = new LinkedHashMap<>();

    public MmiStage(LorvevelMmiMgr mmiMgr) {
        mMmiMgr = mmiMgr;
        mLorvevelLink = mmiMgr.getLink();
    }

    public abstract void genRacePackets();

    /**
     * Reads one answer: its race id, the whole answer packet, its status byte and its type.
     */
    public abstract void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte vendorStatusCode, int responseType);

    /** Builds the commands and sends them, in order. */
    public void start() {
        // Both are cleared, so a restarted stage sends and is judged only on its new packets.
        mCmdPacketQueue.clear();
        mCmdPacketMap.clear();
        genRacePackets();
        RacePacket packet;
        // Each packet is sent once, in queue order. Nothing waits for an answer before the next
        // send.
        while ((packet = mCmdPacketQueue.poll()) != null) {
            mLorvevelLink.sendCommand(packet.getRaw());
        }
    }

    /** The race id and type of the answers this stage reads (the inner ones for a relay). */
    public int getRespRaceId() {
        // For a relay, the answer is matched on the inner id and type, after the manager has
        // unwrapped it.
        return mIsRelay ? mRelayRaceId : mRaceId;
    }

    public int getRespType() {
        return mIsRelay ? mRelayRaceRespType : mRaceRespType;
    }

    public boolean isRelay() {
        return mIsRelay;
    }

    /** True once every packet of the stage was answered successfully. */
    public boolean isCompleted() {
        // A stage that put nothing in the map never counts as completed.
        if (mCmdPacketMap.isEmpty()) {
            return false;
        }
        for (RacePacket packet : mCmdPacketMap.values()) {
            if (!packet.isRespStatusSuccess()) {
                return false;
            }
        }
        return true;
    }

    /** Wraps a command for the partner bud: relay id 0x0D01, payload = partner id + the command. */
    protected RacePacket createWrappedRelayPacket(RacePacket inner) {
        // A 6-byte inner packet makes a 7-byte payload, a length field of 9 and a 13-byte wrapped
        // packet.
        byte[] raw = inner.getRaw();
        byte[] payload = new byte[1 + raw.length];
        payload[0] = mMmiMgr.getPartnerId();
        System.arraycopy(raw, 0, payload, 1, raw.length);
        return new RacePacket((byte) 0x5A, RACE_RELAY_PASS_TO_DST, payload);
    }
}
