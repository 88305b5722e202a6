/*
 * Media-player callbacks for browse results with parsed MediaItem arrays, container updates and
 * device-list changes.
 */
package com.zalnera.dlna;

public interface DmpListener extends DeviceListListener {
	void onBrowseResult(boolean aIsSuccess, final String uuid, String aObjectId,
			long aUpdateId, long aNumberReturned, MediaItem[] fileList);
	void onContainerUpdated(String uuid, String aObjectId, String aUpdateId);
}
