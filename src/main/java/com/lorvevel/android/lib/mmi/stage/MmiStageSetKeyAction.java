/*
 * Writes key-action bytes given to the constructor to the device. The request is two fixed lead
 * bytes followed by the caller's bytes. The response handler accepts only race id 2561, reports
 * the vendor status to the manager, and marks the stored packet successful only when that status
 * is zero.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageSetKeyAction extends MmiStage{
	/**
	 * This is replaced by the constructor argument. A null argument would make genRacePackets fail
	 * on its length.
	 */
	protected byte[] mNvkeyValue = {};
	
	public MmiStageSetKeyAction(LorvevelMmiMgr mmiMgr, byte[] nvkeyValue) {
		super(mmiMgr);
		mNvkeyValue = nvkeyValue;
		mRaceId = 2561;
		mRaceRespType = 91;
	}

	@Override
	public void genRacePackets() {
    	// The payload is two bytes longer than the value. A 3-byte value gives a 5-byte payload,
    	// with the value copied to indices 2 to 4.
    	byte[] racePayload = new byte[2 + mNvkeyValue.length];
    	racePayload[0] = (byte) 0xE7;
    	racePayload[1] = (byte) 0xF2;
    	System.arraycopy(mNvkeyValue, 0, racePayload, 2, mNvkeyValue.length);
    	 
		RacePacket getKeyActionPkt = new RacePacket((byte) 90, 2561,
				racePayload);
        mCmdPacketQueue.offer(getKeyActionPkt);
        mCmdPacketMap.put(TAG, getKeyActionPkt);
	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte vendorStatusCode, int responseType) {
		mLorvevelLink.logToFile(TAG, "MmiStageSetKeyAction "+(mIsRelay?"Relay":"")+" resp packet: " + Converter.byte2HexStr(payload));
		
		if(2561 != raceId){
			return;
		}

        RacePacket getKeyActionPkt = mCmdPacketMap.get(TAG);
	
		// The status is reported before the check, so nonzero statuses reach the manager as well.
		mMmiMgr.notifySetKeyActionStatus(mIsRelay?(byte)0x01:(byte)0x00, vendorStatusCode);
        if (vendorStatusCode == 0x00) {
        	getKeyActionPkt.setIsRespStatusSuccess();
        }
	}

}
