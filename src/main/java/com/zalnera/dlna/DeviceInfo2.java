/*
 * Plain record of a device: its type, friendly name, UDN and location.
 */
package com.zalnera.dlna;

public class DeviceInfo2 {
	public int deviceType;
	public String friendlyName;
	public String udn;
	public String location;
}
