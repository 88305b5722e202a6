/*
 * Sends one online-dump command carrying the one-byte payload array and marks it successful when
 * the response status is 0. The array is read when the packet is built, so callers can set
 * payload[0] before genRacePackets runs.
 */
package com.lorvevel.android.lib.onlinedump;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.mmi.stage.MmiStage;

public class StageOnlineDump extends MmiStage{
	
	
	/**
	 * Defaults to a single zero byte, and being public its contents are whatever a caller left
	 * there.
	 */
	public byte[] payload=new byte[1];
	public StageOnlineDump(LorvevelMmiMgr mLorvevelMmiMgr){
		super(mLorvevelMmiMgr);
		mRaceId = 0x1E09;
		mRaceRespType = 0x5B;

	}

	@Override
	public void genRacePackets() {
		RacePacket raceTx = new RacePacket((byte) 0x5A, mRaceId, payload);
		mCmdPacketQueue.offer(raceTx);
		mCmdPacketMap.put(TAG,raceTx);
	}


	
	@Override
	public void parsePayloadAndCheckCompeted(int packetTlvLen, byte[] resp_raceId_and_payload,
			byte resp_status, int raceCmdLen) {
		mLorvevelLink.logToFile(TAG, "RACE_SUSPEND_DSP resp status: "+resp_status);
		// check respStatus
		RacePacket rp = mCmdPacketMap.get(TAG);

		// Status 0 is the only success value, and the response payload itself is not parsed.
		if(resp_status==0){
			rp.setIsRespStatusSuccess();
		}

	}
	
}
