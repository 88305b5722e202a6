/*
 * Sends a reset command: a type-92 packet with race id 7173 and no payload. The response handler
 * is empty, so this stage never marks its packet successful and never notifies the manager.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

public class MmiStageReset extends MmiStage {
	
	public MmiStageReset(LorvevelMmiMgr mmiMgr) {
		super(mmiMgr);
		
		mRaceId = 7173;
		mRaceRespType = 91;
		mIsRelay = false;
	}

	@Override
	public void genRacePackets() {
		// This uses the two-argument constructor, so no payload bytes are attached.
		RacePacket loadNvPkt = new RacePacket((byte) 92, 7173);
        mCmdPacketQueue.offer(loadNvPkt);
        mCmdPacketMap.put(TAG, loadNvPkt);
	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte vendorStatusCode, int responseType) {		
	}

}
