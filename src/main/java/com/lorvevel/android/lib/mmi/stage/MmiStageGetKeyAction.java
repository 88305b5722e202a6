/*
 * Reads a block of key-action bytes from the device and passes it to the manager. genRacePackets
 * queues a four-byte request made of two header bytes and a maximum response length of 100, and
 * keeps it under TAG. The response handler accepts only race id 2560, strips the first 8 bytes and
 * forwards the rest with a relay flag. It then marks the stored packet successful whatever the
 * vendor status was.
 */
package com.lorvevel.android.lib.mmi.stage;

import com.lorvevel.android.lib.RaceCommand.packet.RacePacket;
import com.lorvevel.android.lib.mmi.LorvevelMmiMgr;
import com.lorvevel.android.lib.util.Converter;

public class MmiStageGetKeyAction extends MmiStage{
	
	public MmiStageGetKeyAction(LorvevelMmiMgr mmiMgr) {
		super(mmiMgr);
		mRaceId = 2560;
		mRaceRespType = 91;
	}

	@Override
	public void genRacePackets() {
        // Header bytes fill payload 0 and 1, and the length bytes fill 2 and 3.
        byte[] racePayloadHeader = Converter.ShortToBytes((short) 0xF2E7);
        byte[] racePayloadMaxResponseLen = Converter.shortToBytes((short) 100);

    	byte[] racePayload = new byte[4];
    	racePayload[0] = racePayloadHeader[0];
    	racePayload[1] = racePayloadHeader[1];
    	racePayload[2] = racePayloadMaxResponseLen[0];
    	racePayload[3] = racePayloadMaxResponseLen[1];

		RacePacket getKeyActionPkt = new RacePacket((byte) 90, 2560,
				racePayload);
        mCmdPacketQueue.offer(getKeyActionPkt);
        mCmdPacketMap.put(TAG, getKeyActionPkt);
	}

	@Override
	public void parsePayloadAndCheckCompeted(int raceId, byte[] payload, byte vendorStatusCode, int responseType) {		
		mLorvevelLink.logToFile(TAG, "MmiStageGetKeyAction "+(mIsRelay?"Relay":"")+" resp packet: " + Converter.byte2HexStr(payload));
		
		if(2560 != raceId){
			return;
		}

        short nvkeyVal = 0;
        
        // Bytes 6 and 7 are combined with byte 7 as the first argument. The value is only logged
        // and stays 0 for payloads shorter than 8 bytes.
        if (payload.length >= 8) {
            nvkeyVal = Converter.BytesToShort(payload[7], payload[6]);
        }
        
        mLorvevelLink.logToFile(TAG, "MmiStageGetKeyAction resp length: " + nvkeyVal);

        RacePacket getKeyActionPkt = mCmdPacketMap.get(TAG);
        
		// Every byte after the first 8 is forwarded. A 20-byte payload gives 12 action bytes, and
		// a payload of 8 bytes or fewer gives an empty array, which is still passed on.
		byte[] actionArray = new byte[Math.max(0, payload.length - 8)];
		if (actionArray.length > 0) {
			System.arraycopy(payload, 8, actionArray, 0, actionArray.length);
		}
	
		// The first argument is 0x01 for the relay subclass and 0x00 otherwise.
		mMmiMgr.notifyGetKeyAction(mIsRelay?(byte)0x01:(byte)0x00, actionArray);
        getKeyActionPkt.setIsRespStatusSuccess();
	}

}
