/*
 * Transfer-role listener that adds only the device-list update.
 */
package com.zalnera.dlna;

public interface DmtListener extends DeviceListListener {
	
}
