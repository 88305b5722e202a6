/*
 * Holds a video's path, title, play position and three flags (playing, muted, completed), and lets
 * them travel through a Parcel, for example inside a Bundle or Intent. The flags are stored as
 * bytes, 1 for true and 0 for false, because Parcel writes bytes directly, and the getters turn
 * them back into booleans. There are no setters, so the values are fixed once the object is built.
 */
package com.mivaro.mobile.components.media.view;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {

    private String videoPath;
    private String videoTitle;
    private int playProgress;
    private byte playState;
    private byte isMute;
    private byte isCompleted;

    public VideoInfo(String videoPath) {
        // A bare path gives an empty title, position 0 and all three flags false.
        this(videoPath, "", 0, false, false, false);
    }

    public VideoInfo(String videoPath, String videoTitle, int playProgress, boolean isPlaying, boolean isMute, boolean isCompleted) {
        this.videoPath = videoPath;
        this.videoTitle = videoTitle;
        this.playProgress = playProgress;
        this.playState = (byte) (isPlaying ? 1 : 0);
        this.isMute = (byte) (isMute ? 1 : 0);
        this.isCompleted = (byte) (isCompleted ? 1 : 0);
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    /**
     * Any byte other than 1, including one read from a parcel, counts as false.
     */
    public boolean isPlaying() {
        return playState == 1;
    }

    public boolean isMute() {
        return isMute == 1;
    }

    public boolean isCompleted() {
        return isCompleted == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor must read the fields in exactly this order; moving one field on
        // either side shifts every field after it.
        parcel.writeString(videoPath);
        parcel.writeString(videoTitle);
        parcel.writeInt(playProgress);
        parcel.writeByte(playState);
        parcel.writeByte(isMute);
        parcel.writeByte(isCompleted);
    }

    protected VideoInfo(Parcel parcel) {
        videoPath = parcel.readString();
        videoTitle = parcel.readString();
        playProgress = parcel.readInt();
        playState = parcel.readByte();
        isMute = parcel.readByte();
        isCompleted = parcel.readByte();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel parcel) {
            return new VideoInfo(parcel);
        }

        @Override
        public VideoInfo[] newArray(int i) {
            return new VideoInfo[i];
        }
    };
}
