/*
 * Holds one video's metadata, with public fields for most values and accessors for the rest.
 * getVid returns the identity the rest of the player compares on. For a virtual video that
 * identity comes from virtualID; for any other video it is the vid field. getDateString fills date
 * lazily from the title for virtual videos.
 */
package com.zalnera.videoplayer.bean;

import java.io.Serializable;

public class Video implements Serializable {
    private static final long serialVersionUID = 1L;
    public final static int VIRTUAL_CONTENT_TYPE_MP4 = 0;   // Content Type:   video/mp4
    public final static int VIRTUAL_CONTENT_TYPE_M3U8 = 1;        // Content Type:   application/vnd.apple.mpegurl
    
    /**
     * Read through getVid only for non-virtual videos; reading the field directly bypasses the
     * virtual rule.
     */
    public long vid = 0;
    public String swfUrl; //web url
    public String extid;
    public String date;
    public String title = "";
    public String m3u8Url;
    public String sloturl; // 片头广告地址
    public String url;
    public double duration;
    /**
     * Defaults to the empty string rather than null when the no-argument constructor is used.
     */
    private String playCode = "";
    protected boolean isEntertainment;  //是否是娱乐类
    protected boolean isVirtual;
    protected String virtualID; //获取virtual视频的ID
    protected boolean is3GStop;  //3G用户观看是否需要提示
    public int siteId;
    private long fileLength;  //视频文件长度(字节)
    
    public Video() {
    }
    
    public Video(String title, String playCode, long vid) {
        this.title = title;
        this.playCode = playCode;
        this.vid = vid;
    }
    
	public String getDateString() {
		// judge virtual video date format: title starting with 8 digits
		if (isVirtual && date == null)
		{
			// A title such as "12345678 clip" gives date "12345678". The value is stored, so later
			// calls return it even if the title changes.
			if (title != null && title.matches("[0-9]{8}.*"))
			{
				date = title.substring(0, 8);
			}
		}
		
		return date;
	}
	
    public long getFileLength() {
        return fileLength;
    }
    
    public String getPlayCode() {
        return playCode;
    }
    
    public int getSiteId() {
        return siteId;
    }
    
    public String getTitle() {
        return title;
    }
    
    public long getVid() {
    	if (isVirtual)
    	{
    		// Parses virtualID as a decimal long, so "123" gives 123 and null gives 0. Non-numeric
    		// text throws NumberFormatException.
    		return Long.valueOf((virtualID != null) ? virtualID : "0");
		}
        return vid;
    }
	
	public String getVirtualID() {
		return virtualID;
	}
	
    public boolean is3gStop() {
        return is3GStop;
    }

    public boolean isEntertainment() {
        return isEntertainment;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void set3gStop(boolean is3gStop) {
        this.is3GStop = is3gStop;
    }

    public void setEntertainment(boolean isEntertainment) {
        this.isEntertainment = isEntertainment;
    }
    
    public void setFileLength(long length) {
        this.fileLength = length;
    }
    
    public void setPlayCode(String playCode) {
        this.playCode = playCode;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public void setVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

	public void setVirtualID(String virtualID) {
		this.virtualID = virtualID;
	}

}
