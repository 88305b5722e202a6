/*
 * Sends the reload request for a key through the relay. The outer packet uses race id 3329 and
 * response type 93, and the inner one uses 2569 and 91. The handler is inherited and reports with
 * relay flag 0x01.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageReloadNvRelay extends MmiStageReloadNv {
	public MmiStageReloadNvRelay(LorvevelMmiMgr mmiMgr, short nvkeyId) {
		super(mmiMgr, nvkeyId);
		mNvkeyId = nvkeyId;

		mRaceId = 3329;
		mRaceRespType = 93;
		
		mRelayRaceId = 2569;
		mRelayRaceRespType = 91;
		mIsRelay = true;
	}

	@Override
	public void genRacePackets() {
        byte[] racePayloadNvkeyID = Converter.ShortToBytes(mNvkeyId);

    	byte[] racePayload = racePayloadNvkeyID; 

		RacePacket loadNvPkt = new RacePacket((byte) 90, 2569,
				racePayload);
		
		// The wrapper replaces the inner packet in both the queue and the map.
		loadNvPkt = createWrappedRelayPacket(loadNvPkt);
        mCmdPacketQueue.offer(loadNvPkt);
        mCmdPacketMap.put(TAG, loadNvPkt);
	}

}
