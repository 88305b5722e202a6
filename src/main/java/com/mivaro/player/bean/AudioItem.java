package com.mivaro.player.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One playable item of an {@link AudioList}; its id carries the play state (see AudioUrlFactory).
 */
public class AudioItem implements Parcelable {
    private String id;
    /**
     * Defaults to TYPE_NONE, not null.
     */
    private AudioType type = AudioType.TYPE_NONE;
    private String title;
    private String subtitle;
    private String album;
    private String artist;
    private String imageUrl;
    private String playUrl;
    private String mediaId;
    private String channelId;
    private String content;
    private String packageName;

    public AudioItem() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or moving a field
     * means changing both places.
     */
    protected AudioItem(Parcel in) {
        id = in.readString();
        // The type travels as its ordinal, so reordering AudioType constants changes what is
        // decoded. An ordinal out of range throws.
        type = AudioType.values()[in.readInt()];
        title = in.readString();
        subtitle = in.readString();
        album = in.readString();
        artist = in.readString();
        imageUrl = in.readString();
        playUrl = in.readString();
        mediaId = in.readString();
        channelId = in.readString();
        content = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // A null type is written as ordinal 0, so it reads back as the first AudioType constant,
        // not as null.
        dest.writeInt(type == null ? 0 : type.ordinal());
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(imageUrl);
        dest.writeString(playUrl);
        dest.writeString(mediaId);
        dest.writeString(channelId);
        dest.writeString(content);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public AudioType getType() { return type; }
    public void setType(AudioType type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getPlayUrl() { return playUrl; }
    public void setPlayUrl(String playUrl) { this.playUrl = playUrl; }
    public String getMediaId() { return mediaId; }
    public void setMediaId(String mediaId) { this.mediaId = mediaId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }

    /**
     * Items are equal when both type and id match. Title and all other fields are ignored. Two
     * items of the same type with null ids count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioItem)) {
            return false;
        }
        AudioItem other = (AudioItem) obj;
        return type == other.type && TextUtils.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, which stays consistent with equals. Items that differ only by
        // type share a hash.
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "AudioItem{" + type + ", " + id + ", " + title + "}";
    }
}
