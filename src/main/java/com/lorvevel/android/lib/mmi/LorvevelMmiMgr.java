package com.lorvevel.android.lib.mmi;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.stage.MmiStage;
import com.lorvevel.android.lib.transport.LorvevelLink;

/**
 * Runs MMI stages (key actions, NV reload, reset, agent channel) over the earbud link, hands each
 * answer to the running stage, and keeps what the stages report, per bud (role 0 agent, 1 partner).
 */
public class LorvevelMmiMgr {
    private final LorvevelLink link;
    private MmiStage current;
    private boolean agentIsRight;
    /**
     * Slot 0 is the agent and slot 1 the partner. Each slot is null until its bud reports. A role
     * outside 0..1 throws ArrayIndexOutOfBoundsException.
     */
    private final byte[][] keyActions = new byte[2][];
    /**
     * Each bud's status reads 0xFF until its stage reports one.
     */
    private final byte[] reloadNvStatus = {(byte) 0xFF, (byte) 0xFF};
    private final byte[] setKeyActionStatus = {(byte) 0xFF, (byte) 0xFF};

    public LorvevelMmiMgr(LorvevelLink link) {
        this.link = link;
        link.registerOnRacePacketListener("LorvevelMmiMgr", this::onRacePacket);
    }

    public LorvevelLink getLink() {
        return link;
    }

    /** The partner bud's relay id. */
    public byte getPartnerId() {
        return 0x05;
    }

    /** Sends the stage's commands; its answers come back through the link. */
    public synchronized void runStage(MmiStage stage) {
        // Replaces any running stage; later answers are matched only against the new one. The lock
        // is held while the stage sends, so an answer handled meanwhile waits until all its
        // commands are out.
        current = stage;
        stage.start();
    }

    private synchronized void onRacePacket(byte[] raw) {
        RacePacket packet = RacePacket.parse(raw);
        // Packets arriving with no stage running, or that do not parse as RACE, are dropped.
        if (current == null || packet == null) {
            return;
        }
        if (current.isRelay()) {
            // A relay answer's payload is one leading byte and then the inner packet. The leading
            // byte is dropped before parsing.
            if (packet.getRaceId() != MmiStage.RACE_RELAY_PASS_TO_DST || packet.getPayload().length < 2) {
                return;
            }
            byte[] inner = new byte[packet.getPayload().length - 1];
            System.arraycopy(packet.getPayload(), 1, inner, 0, inner.length);
            // raw is replaced so that the status byte and the bytes handed to the stage come from
            // the inner packet.
            raw = inner;
            packet = RacePacket.parse(inner);
            if (packet == null) {
                return;
            }
        }
        // Anything not matching the stage's answer id and type is dropped silently.
        if (packet.getRaceId() != current.getRespRaceId() || packet.getType() != current.getRespType()) {
            return;
        }
        // raw[6] is the first payload byte, read as the status. A packet with no payload gets
        // 0xFF.
        byte status = raw.length > 6 ? raw[6] : (byte) 0xFF;
        current.parsePayloadAndCheckCompeted(packet.getRaceId(), raw, status, packet.getType());
    }

    public void notifyGetKeyAction(byte role, byte[] actions) {
        keyActions[role] = actions;
    }

    public void notifyReloadNv(byte role, byte status) {
        reloadNvStatus[role] = status;
    }

    public void notifySetKeyActionStatus(byte role, byte status) {
        setKeyActionStatus[role] = status;
    }

    public void setAgentIsRight(boolean agentIsRight) {
        this.agentIsRight = agentIsRight;
    }

    public byte[] getKeyAction(int role) {
        return keyActions[role];
    }

    public byte getReloadNvStatus(int role) {
        return reloadNvStatus[role];
    }

    public byte getSetKeyActionStatus(int role) {
        return setKeyActionStatus[role];
    }

    public boolean isAgentRight() {
        return agentIsRight;
    }
}
