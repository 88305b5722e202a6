/*
 * Describes one thing to play: an on-demand channel with an optional selected video, a live
 * stream, a local file URI, or a VideoInfo entry paired with channel data. Each constructor clears
 * the content fields through reset, fills the ones its mode needs and sets playMode. There is no
 * setter for playMode, so an item keeps its mode for life. The equality, validity, title and
 * navigation methods first branch on playMode and then on which content fields are non-null.
 */
package com.zalnera.videoplayer.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnera.videoplayer.LiveList;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 播放列表 统一接口（ channel, live , file,history）
 * Category: 播放视频所包含的一切信息
 * 
 */
public class PlayItem implements Serializable {
    private static final long serialVersionUID    = 918165714599566326L;
    public enum PLAYMODE {
    	PLAYMODE_UNKNOWN,      					// 未知
        PLAYMODE_CHANNEL, 						// 点播 (专辑/单片)
        PLAYMODE_LIVE, 							// 直播
        PLAYMODE_FILE, 							// 本地文件
        PLAYMODE_HISTORY,						// 播放历史记录
        PLAYMODE_DOWNLOADINFO ,					// 下载播放
        PLAYMODE_QUDIAN;						// 趣点视频播放
    }

    public ChannelInfo channelInfo;             // 点播 （专辑和单片）
    public Video video;                         // 点播 （专辑的子视频 或 单片）直播 为null
    public LiveList.LiveVideo liveVideo;        // 直播 
    public String fileUri;                      // 本地文件 uri
    public VideoInfo videoInfo;					//趣点视频广场视频详细信息
    public String source;                       // 接入来源
    public int position;   						// 最近一次播放进度
    /**
     * Starts as "36" for every new item and keeps that value unless a caller reassigns the public
     * field.
     */
    public String viewFrom = "36";              // 渠道号

	/**
	 * Only the constructors assign this; other code reads it through getPlayMode.
	 */
	private PLAYMODE playMode;
    
    /**
     * init PlayItem for local video
     */
    public PlayItem(Uri fileUrl) {
    	reset();
        fileUri = fileUrl.toString();
        playMode = PLAYMODE.PLAYMODE_FILE;
    }
    
    /**
     * init PlayItem for live video
     */
    public PlayItem(LiveList.LiveVideo liveVideo) {
    	reset();
        this.liveVideo = liveVideo;
        playMode = PLAYMODE.PLAYMODE_LIVE;
    }

    /**
     * init PlayItem for album and single
     * 
     * @param channelInfo 专辑和单片频道信息
     * @param video 专辑内子视频 或者单片
     */
    public PlayItem(ChannelInfo channelInfo, Video video) {
    	reset();
        this.channelInfo = channelInfo;
        this.video = video;
        playMode = PLAYMODE.PLAYMODE_CHANNEL;
    }
    
    /**
     * Keeps videoInfo for the title, while channelInfo and video still drive equality and
     * getNextVideo/getPreVideo.
     */
    public PlayItem(VideoInfo videoInfo, ChannelInfo channelInfo, Video video) {
    	reset();
    	this.videoInfo = videoInfo;
    	this.channelInfo = channelInfo;
        this.video = video;
        playMode = PLAYMODE.PLAYMODE_QUDIAN;
    }

    /**
     * Nulls all five content fields so an item carries no data from another mode; source,
     * position, viewFrom and playMode are left alone.
     */
    private void reset() {
        channelInfo = null;
        video = null;
        liveVideo = null;
        fileUri = null;
        videoInfo = null;
    }

    /**
     * Two items are equal only if they share a mode and one key matches: the liveVideo vid, a
     * non-zero video vid, or the fileUri string. When none matches the result is false, even if o
     * is this same object. Example: two channel items whose videos both report vid 42 are equal
     * even when their channelInfo differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        
        if (o instanceof PlayItem) {
            PlayItem other = (PlayItem)o;
            if (other.getPlayMode() != playMode) {
                return false;
            }
            
            // Live is tested first; the video-vid case does not check the mode, so QUDIAN items
            // also compare by video vid.
            if (isValidLive() && other.isValidLive() && 
                    liveVideo.getVid() == other.liveVideo.getVid()) {
                return true;
            } else if (isValidSubChannelVideo() && other.isValidSubChannelVideo() && 
                    video.getVid() == other.video.getVid()) {
                return true;
            } else if (isFilePlay() && other.isFilePlay() && 
                    fileUri.equals(other.fileUri)) {
                return true;
            } 
        }
        
        return false;
    }
    
    /**
     * Compares at album level: both items must be in channel mode, with channelInfo vids that
     * agree, whatever video each has selected.
     */
    public boolean equalsChannel(PlayItem o) {
        if (o == null)
            return false;
        
        return getPlayMode() == PLAYMODE.PLAYMODE_CHANNEL 
                && getPlayMode() == o.getPlayMode() 
                && channelInfo != null 
                && o.channelInfo != null
                && channelInfo.getVid() == o.channelInfo.getVid();
    }
    
    /**
     * Live items use the now-playing name and fall back to the stream title, and QUDIAN items use
     * videoInfo's title. All other modes go through the file name. In channel mode getFileName and
     * fileUri are both null, so the result is null rather than the empty string it starts as.
     */
    public String generateTitle(Context context) {
        String title = "";

        if (playMode == PLAYMODE.PLAYMODE_LIVE) {
            if (liveVideo != null) {
                title = liveVideo.getNowPlayName();
                if (TextUtils.isEmpty(title)) {
                    title = liveVideo.getTitle();
                }
            }
        } else if(playMode == PLAYMODE.PLAYMODE_QUDIAN){
            if(videoInfo != null) {
            	title = videoInfo.getTitle();
            }
        } else {
            title = getFileName();
            if ((title == null || title.length() <= 0) && fileUri != null) {
                title = fileUri.toString();
            }
            if (title != null) {
                int i = title.lastIndexOf('/');
                // Keeps only the text after the last '/', so "dir/a.mp4" becomes "a.mp4". A slash
                // at index 0 or at the end, as in "/a.mp4" or "dir/", leaves the title unchanged.
                if (i > 0 && i < title.length() - 1) {
                    title = title.substring(i + 1);
                }
            }
        }

        return title;
    }
    
    public String getFileName() {
        if (playMode == PLAYMODE.PLAYMODE_FILE && fileUri != null) {
            Uri uri = Uri.parse(fileUri);
            return uri.getLastPathSegment();
        }
        
        return null;
    }
    
    /**
     * 列表下一条视频
     */
    public Video getNextVideo() {
        if (playMode == PLAYMODE.PLAYMODE_LIVE) {
            return null;
        }
        
        if(playMode == PLAYMODE.PLAYMODE_DOWNLOADINFO){
        	return null;
        }

        // Returns the entry right after the first one matching the current video. The result is
        // null when the current video is last or absent, or when channelInfo is not a
        // ChannelDetailInfo. Example: with vids [5, 7, 9], current 7 gives 9 and current 9 gives
        // null.
        if (channelInfo != null && channelInfo instanceof ChannelDetailInfo && isValidSubChannelVideo()) {
            ChannelDetailInfo cdi = (ChannelDetailInfo)channelInfo;
            boolean next = false;
            for (Video v : cdi.getVideoList()) {
                if (next) {
                    return v;
                }
                
                // True when v has a non-zero vid equal to the current video's, so entries with vid
                // 0 never count as the current one.
                if (!(v.getVid() == 0 || v.getVid() != video.getVid())) {
                    next = true;
                }
            }
        }

        return null;
    }
    
    public PLAYMODE getPlayMode() {
    	return playMode;
    }
    
    /**
     * 列表上一条视频
     */
    public Video getPreVideo() {
        if (playMode == PLAYMODE.PLAYMODE_LIVE) {
            return null;
        }
        
        if(playMode == PLAYMODE.PLAYMODE_DOWNLOADINFO){
        	return null;
        }

        // Remembers the entry seen just before the first match. With vids [5, 7, 9], current 7
        // gives 5, and current 5 gives null because nothing precedes it.
        if (channelInfo != null && channelInfo instanceof ChannelDetailInfo && isValidSubChannelVideo()) {
            ChannelDetailInfo cdi = (ChannelDetailInfo)channelInfo;
            Video preV = null;
            for (Video v : cdi.getVideoList()) {
                if (!(v.getVid() == 0 || v.getVid() != video.getVid())) {
                    return preV;
                }
                preV = v;
            }
        }

        return null;
    }

    public String getUri() {
        if (playMode == PLAYMODE.PLAYMODE_FILE && fileUri != null) {
            return fileUri;
        }
        
        return null;
    }

    /**
     * Only channel mode allows stepping, even though getNextVideo also works for QUDIAN items that
     * hold a ChannelDetailInfo.
     */
    public boolean isCanNext() {
        return (playMode == PLAYMODE.PLAYMODE_CHANNEL && getNextVideo() != null);
    }

    public boolean isCanPre() {
        return (playMode == PLAYMODE.PLAYMODE_CHANNEL && getPreVideo() != null);
    }

    public boolean isFilePlay() {
        if (playMode == PLAYMODE.PLAYMODE_FILE && fileUri != null) {
            return true;
        }
        
        if (playMode == PLAYMODE.PLAYMODE_DOWNLOADINFO) {
        	return true;
        }
        
        return false;
    }
    
    /**
     * Answers true in every case it cannot check: QUDIAN and download modes, no non-zero video
     * vid, a channelInfo that is not a ChannelDetailInfo, or a list of one or no entries.
     * Otherwise the video is last when its play code matches the final entry's, ignoring case. It
     * is also last when it is virtual and shares the final entry's non-zero vid.
     */
    public boolean isLast() {
    	if (playMode == PLAYMODE.PLAYMODE_QUDIAN) {
			return true;
		}
    	
    	if (playMode == PLAYMODE.PLAYMODE_DOWNLOADINFO) {
    		return true;
    	}
    	
    	if (!(isValidSubChannelVideo())) {
			return true;
		}
    	
    	if (channelInfo instanceof ChannelDetailInfo) {
    		ChannelDetailInfo channelDetailInfo = (ChannelDetailInfo)channelInfo;
    		if (isValidSubChannelVideo() && channelDetailInfo.getVideoList().size() > 1) {
    			Video lastVideo = channelDetailInfo.getVideoList().get(channelDetailInfo.getVideoList().size() - 1);
    			if (video.getPlayCode().equalsIgnoreCase(lastVideo.getPlayCode())) {
    				return true;
    			}
    			return video.isVirtual() && lastVideo.getVid() != 0 && lastVideo.getVid() == video.getVid();
    		}
    	}
		
		return true;
	}

    /**
     * A channel item passes with a ChannelDetailInfo, a cloud-play channelInfo or an entertainment
     * video. A plain ChannelInfo without the cloud flag, paired with a non-entertainment video,
     * fails.
     */
    public boolean isValid() {
        if (getPlayMode() == PLAYMODE.PLAYMODE_FILE && fileUri != null) {
            return true;
        }
        
        if (getPlayMode() == PLAYMODE.PLAYMODE_LIVE && liveVideo != null) {
            return true;
        }
        
        if (getPlayMode() == PLAYMODE.PLAYMODE_CHANNEL && channelInfo != null 
                && channelInfo instanceof ChannelDetailInfo) {
            return true;
        }
        
        if (getPlayMode() == PLAYMODE.PLAYMODE_CHANNEL && channelInfo != null 
                && channelInfo.mIsCloudPlay) {
            return true;
        }
        
        if (getPlayMode() == PLAYMODE.PLAYMODE_CHANNEL && video != null 
                && video.isEntertainment()) {
            return true;
        }
        
        if (getPlayMode() == PLAYMODE.PLAYMODE_QUDIAN && videoInfo != null) {
        	return true;
        }
        
        return false;
    }
    
    public boolean isValidLive() {
        return (playMode == PLAYMODE.PLAYMODE_LIVE && liveVideo != null);
    }
    
    /**
     * Ignores playMode. For a virtual video the vid comes from its parsed virtualID, so a missing
     * virtualID counts as no video.
     */
    public boolean isValidSubChannelVideo() {
        return (video != null && video.getVid() != 0);
    }
}
