/*
 * Holds one listener per DLNA role and wraps SDK queries, returning 0, false or null when
 * DLNASdkService.getSdk() gives null. The receiver and PlaybackHandler read the listeners through
 * the getters and share the public seekTarget and urlSet fields. Setting a DMC listener
 * immediately hands it the current device list.
 */
package com.zalnera.dlna;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DlnaController {

	private static final String TAG = "c";

	private Context context;

	/**
	 * PlaybackHandler passes seekTarget as the total for a position-restore seek, then resets it
	 * to 0.
	 */
	public long seekTarget ;

	private DmcListener dmcListener = null;
	private DmpListener dmpListener = null;
	private DmrListener dmrListener = null;
	private DmtListener dmtListener = null;
	List<Integer> keys = new ArrayList<Integer>();

	public DlnaController(Context context) {
		this.context = context;
	}
	
	public long getVolume(String UUID){
		if(null == DLNASdkService.getSdk()){
			return 0;
		}
		return DLNASdkService.getSdk().GetVolume(UUID);
	}
	
	public DmcListener getDmcListener(){
		return dmcListener;
	}
	/**
	 *position 位置，总的播放时长
	 ***/
	protected void seekTo(String uuid, long position, long total) {

		LogUtil.logError("DMC_Seek position:"+position);
		DLNASdkUIReceiver.seekTo(context, uuid, position, total);
		
	}
	public DmpListener getDmpListener(){
		return dmpListener;
	}
	public boolean isMute(String UUID){
		if(null == DLNASdkService.getSdk()){
			return false;
		}
		return DLNASdkService.getSdk().GetMute(UUID);
	}
	
	public DmrListener getDmrListener(){
		return dmrListener;
	}
	/**
	 * An empty uuid returns null without querying the SDK. Callers such as PlaybackHandler then
	 * treat the state as "".
	 */
	public String getTransportState(String uuid) {
		if(TextUtils.isEmpty(uuid)){
			return null;
		}
		if(null == DLNASdkService.getSdk()){
			return null;
		}
		return DLNASdkService.getSdk().GetTransportState(uuid);
	}
	
	public long getPosition(String UUID) {
		if(null == DLNASdkService.getSdk()){
			return 0;
		}
		return DLNASdkService.getSdk().GetPosition(UUID);
	}

	public DmtListener getDmtListener(){
		return dmtListener;
	}

	public long getTotalTime(String UUID) {
		if(null == DLNASdkService.getSdk()){
			return 0;
		}
		return DLNASdkService.getSdk().GetTotalTime(UUID);
	}

	public void setOnDMCListener(DmcListener l) {
		dmcListener = l;

		// The new listener gets DLNASdkService.deviceList at once, so it does not wait for the
		// next add or remove event.
		if (null != dmcListener) {
			dmcListener.onDevicesChanged(DLNASdkService.deviceList);
		}
	}

	public void setOnDMPListener(DmpListener l) {
		dmpListener = l;
	}

	public void setOnDMRListener(DmrListener l) {
		dmrListener = l;
	}
	
	public void setOnDMTListener(DmtListener l) {
		dmtListener = l;
	}

	/**
	 * PlaybackHandler sets urlSet to true after every URL-set result, whether the result is a
	 * success or an error.
	 */
	public boolean urlSet = false;
}
