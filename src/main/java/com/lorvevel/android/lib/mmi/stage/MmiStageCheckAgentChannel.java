/*
 * Asks the device which channel its agent is on and records the answer with the manager. It queues
 * one packet with a fixed four-byte payload and stores it in the packet map under TAG so the
 * response handler can find it. A response counts only when its type is 91 and it is long enough.
 * Then byte 8 must be zero to mark success, and byte 9 decides the side passed to setAgentIsRight.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageCheckAgentChannel extends MmiStage{
	final private static String TAG = "MmiStageCheckAgentChannel";
	
	public MmiStageCheckAgentChannel(LorvevelMmiMgr mmiMgr) {
		super(mmiMgr);
		mRaceId = 2560;
		mRaceRespType = 91;
	}

	@Override
	public void genRacePackets() {
	    byte[] racePayload = new byte[4];
        // The converted short fills payload bytes 2 and 3, after the two fixed lead bytes.
        byte[] data = Converter.shortToBytes((short) 1000);
        racePayload[0] = (byte) 0xB5;
        racePayload[1] = (byte) 0xF2;
        racePayload[2] = data[0];
        racePayload[3] = data[1];
		
		RacePacket checkDevicePkt = new RacePacket((byte) 90, 2560,
				racePayload);
        mCmdPacketQueue.offer(checkDevicePkt);
        mCmdPacketMap.put(TAG, checkDevicePkt);
	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload,
			byte raceStatus, int reason) {
		
		// Other response types return here without marking the stored packet, so it stays
		// unsuccessful.
		if (reason != 91) {
		    return;
		}

		mLorvevelLink.logToFile(TAG, "resp status: " + raceStatus);
        RacePacket checkSpecificTaskPkt = mCmdPacketMap.get(TAG);
        
		// The 13-byte minimum keeps the reads of indices 8 and 9 in bounds. A short payload or a
		// nonzero byte 8 leaves the packet unmarked, mStatusCode unchanged and the manager not
		// called.
		if (payload.length >= 8 + 2 + 3 && payload[8] == 0x00) {
		    checkSpecificTaskPkt.setIsRespStatusSuccess();
		    mStatusCode = 0x00;
		    
		    // channel value 0x02 means the agent is the right side
		    boolean agentIsRight = (payload[9] == 0x02);
		    mMmiMgr.setAgentIsRight(agentIsRight);
		}
	}

}
