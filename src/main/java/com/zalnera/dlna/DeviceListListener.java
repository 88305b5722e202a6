/*
 * Receives the full device list whenever it changes. The controller, player and transfer listeners
 * extend this.
 */
package com.zalnera.dlna;

import java.util.List;

public interface DeviceListListener {
	void onDevicesChanged(List<SortableEntry> deviceMap);
}
