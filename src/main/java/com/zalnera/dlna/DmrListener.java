/*
 * Renderer commands delivered for callback keys 103 to 109. onSetUrl gets empty strings in place
 * of a null title or IP.
 */
package com.zalnera.dlna;

public interface DmrListener {
	public void onPlay();
	public void onPause();
	public void onStop();
    public void onSeek(long position);
    public void onVolumeSet(long volume);
	public void onMute(boolean mute);
	public void onSetUrl(String url, String title, String remoteIp, int mediaType);
}
