/*
 * Sends the same key-action request as its parent, but wrapped for relay. The outer packet uses
 * race id 3329 and response type 93, while the inner request keeps 2560 and 91. The parent's
 * handler is inherited, so responses are parsed the same way but reported with relay flag 0x01.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageGetKeyActionRelay extends MmiStageGetKeyAction {
	
	public MmiStageGetKeyActionRelay(LorvevelMmiMgr mmiMgr) {
		super(mmiMgr);

		mRaceId = 3329;
		mRaceRespType = 93;
		
		mRelayRaceId = 2560;
		mRelayRaceRespType = 91;
		mIsRelay = true;
	}

	@Override
	public void genRacePackets() {
        byte[] racePayloadHeader = Converter.ShortToBytes((short) 0xF2E7);
        byte[] racePayloadMaxResponseLen = Converter.shortToBytes((short) 100);

    	byte[] racePayload = new byte[4];
    	racePayload[0] = racePayloadHeader[0];
    	racePayload[1] = racePayloadHeader[1];
    	racePayload[2] = racePayloadMaxResponseLen[0];
    	racePayload[3] = racePayloadMaxResponseLen[1];

		RacePacket getKeyActionPkt = new RacePacket((byte) 90, 2560,
				racePayload);
		
		// The wrapped packet, not the inner one, is what gets queued and stored under TAG, so the
		// handler marks the wrapper.
		getKeyActionPkt = createWrappedRelayPacket(getKeyActionPkt);
        mCmdPacketQueue.offer(getKeyActionPkt);
        mCmdPacketMap.put(TAG, getKeyActionPkt);
	}

}
