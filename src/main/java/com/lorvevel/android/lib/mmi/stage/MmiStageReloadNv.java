/*
 * Asks the device to reload one key, given by the id passed to the constructor. The request
 * payload is just that id's two bytes. Every response is reported to the manager with its vendor
 * status, and the stored packet is marked successful only when that status is zero.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageReloadNv extends MmiStage{
	/**
	 * The id is set once in the constructor and read by genRacePackets.
	 */
	protected short mNvkeyId = 0;
	
	public MmiStageReloadNv(LorvevelMmiMgr mmiMgr, short nvkeyId) {
		super(mmiMgr);
		mNvkeyId = nvkeyId;
		mRaceId = 2569;
		mRaceRespType = 91;
	}

	@Override
	public void genRacePackets() {
        byte[] racePayloadNvkeyID = Converter.ShortToBytes(mNvkeyId);

    	byte[] racePayload = racePayloadNvkeyID; 

		RacePacket loadNvPkt = new RacePacket((byte) 90, 2569,
				racePayload);
        mCmdPacketQueue.offer(loadNvPkt);
        mCmdPacketMap.put(TAG, loadNvPkt);
	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte vendorStatusCode, int responseType) {		
        mLorvevelLink.logToFile(TAG, "MmiStageReloadNv "+(mIsRelay?"Relay":"")+" resp status: " + vendorStatusCode);
        RacePacket checkDevicePkt = mCmdPacketMap.get(TAG);
        // The manager is told before the status check, so failures are reported too.
        mMmiMgr.notifyReloadNv(mIsRelay?(byte)0x01:(byte)0x00, vendorStatusCode);
        if (vendorStatusCode == 0x00) {
        	checkDevicePkt.setIsRespStatusSuccess();
        }
	}

}
