/*
 * A single callback that receives a monitoring URL to report.
 */
package com.zalnera.videoplayer.Vast;

public interface MonitorUrlListener {
	
	
    /**
      *回调监测Url
      *@param url
    */
    public void onMonitorUrl(String url);
}
