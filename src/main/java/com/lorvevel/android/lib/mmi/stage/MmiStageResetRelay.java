/*
 * Sends the same payload-less reset command wrapped for relay, with outer race id 3329 and
 * response type 93. The inherited empty handler leaves responses unprocessed.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

public class MmiStageResetRelay extends MmiStageReset{
	public MmiStageResetRelay(LorvevelMmiMgr mmiMgr) {
		super(mmiMgr);

		mRaceId = 3329;
		mRaceRespType = 93;
		
		mRelayRaceId = 7173;
		// The inner response type here is 92, matching the type byte the inner packet is built
		// with, unlike 91 in the other relay stages.
		mRelayRaceRespType = 92;
		mIsRelay = true;
	}

	@Override
	public void genRacePackets() {
		RacePacket loadNvPkt = new RacePacket((byte) 92, 7173);
		
		loadNvPkt = createWrappedRelayPacket(loadNvPkt);
        mCmdPacketQueue.offer(loadNvPkt);
        mCmdPacketMap.put(TAG, loadNvPkt);
	}

}
