/*
 * Builds the relayed form of the set-key-action command. The constructor sets both the direct and
 * the relay RACE ids and marks the stage as relay. genRacePackets then queues one wrapped packet.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;

public class MmiStageSetKeyActionRelay extends MmiStageSetKeyAction{

	public MmiStageSetKeyActionRelay(LorvevelMmiMgr mLorvevelMmiMgr, byte[] mNvkeyValue){
		super(mLorvevelMmiMgr,mNvkeyValue);
		this.mNvkeyValue=mNvkeyValue;

		mRaceId = 0x0D01;
		mRaceRespType = 0x5D;

		mRelayRaceId = 0x0A01;
		mRelayRaceRespType = 0x5B;

		mIsRelay=true;
	}

	@Override
	public void genRacePackets(){
		// two fixed header bytes followed by the nvkey value
		byte[] payload = new byte[mNvkeyValue.length+2];
		payload[0] = (byte)0xe7;
		payload[1] = (byte)0xf2;
		// For a 4-byte value the payload is 6 bytes, with the value at indexes 2 to 5.
		System.arraycopy(mNvkeyValue, 0, payload, 2, mNvkeyValue.length);


		// The inner packet uses the same id as mRelayRaceId. It is queued for sending and also
		// stored under TAG so the stage can find it by key.
		RacePacket raceTx = createWrappedRelayPacket(new RacePacket((byte) 0x5A, 0x0A01, payload));
		mCmdPacketQueue.offer(raceTx);
		mCmdPacketMap.put(TAG,raceTx);

	}




}
