/*
 * Asks the device for the offline dump address. genRacePackets hands a payload-less packet to
 * placeCmd, which queues it and stores it under TAG. On response, parsePayloadAndCheckCompeted
 * logs the status and marks that stored packet successful when the status is 0.
 */
package com.lorvevel.android.lib.offlinedump;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageGetOfflineDumpAddress extends MmiStage {
	/**
	 * Hides the inherited TAG, so the map key and the log tag both use this string.
	 */
	String TAG ="StageGetDumpAddress";
	public StageGetOfflineDumpAddress(LorvevelMmiMgr mLorvevelMmiMgr){
		super(mLorvevelMmiMgr);
		mRaceId = 0x1E06;
		mRaceRespType = 0x5B;
	}

	@Override
	public void genRacePackets() {
		RacePacket raceTx = new RacePacket((byte) 0x5A, mRaceId);
    	placeCmd(raceTx);
		
	}

	/**
	 * A second call replaces the map entry under TAG, but both packets stay queued.
	 */
	public void placeCmd(RacePacket inputPacket){

		mCmdPacketQueue.offer(inputPacket);
		mCmdPacketMap.put(TAG,inputPacket);
	}
	
	@Override
	public void parsePayloadAndCheckCompeted(int packetTlvLen, byte[] resp_raceId_and_payload,
                                                byte resp_status, int raceCmdLen) {
		mLorvevelLink.logToFile(TAG, "RACE_GET_OFFLINE_DUMP_ADDR resp status: "+resp_status);
		// check respStatus
		RacePacket rp = mCmdPacketMap.get(TAG);

		// A nonzero status leaves the packet unmarked, and the response payload is never read.
		if(resp_status==0){
			rp.setIsRespStatusSuccess();
		}

	}


}
