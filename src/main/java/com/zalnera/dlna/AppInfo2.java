package com.zalnera.dlna;

/**
 * State of one file transfer of the media shaker.
 */
public class AppInfo2 {
	public int state;
	/**
	 * Speed and the sizes are kept as text. Parse them before doing any arithmetic.
	 */
	public String speed;
	public String totalSize;
	public String receiveSize;
}
