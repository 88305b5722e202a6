/*
 * One browse entry, as returned in arrays by DLNASdkService.parseFileList.
 */
package com.zalnera.dlna;

public class MediaItem {
	public String title;
	public String objectId;
	public String parentId;
	public boolean isContainer;
	public long size;
	public String url;
}
