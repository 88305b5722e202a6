/*
 * Controller-role callbacks, fed by DLNASdkUIReceiver and PlaybackHandler, plus device-list
 * updates. onPositionChanged receives the polled position and duration cast to int.
 */
package com.zalnera.dlna;

public interface DmcListener extends DeviceListListener {
	void onStateChanged(String uuid, String state);
	void onUrlChanged(String uuid, String url);
	void onCapsChanged(String uuid, String caps);
	void onUrlSetResult(String uuid, long aError);
	void onVolumeChanged(String uuid, long aNewVolume);
	void onMuteChanged(String uuid, boolean aNewMute);
	/**
	 * @param position 当前位置
	 * @param duration 总时长
	 * */
	void onPositionChanged(String uuid, int position, int duration);
	void onPlaybackFinished(String uuid);
	void onDeviceRemoved(String uuid);
	void onError(String uuid ,int errorType, int errorCode, int aError);
}
