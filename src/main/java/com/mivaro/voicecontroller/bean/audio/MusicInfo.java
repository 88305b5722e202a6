package com.mivaro.voicecontroller.bean.audio;

/**
 * A song, with its artist, album and the music service's ids.
 */
public class MusicInfo extends AudioInfo {
    private String artist;
    private String album;
    /**
     * These int ids default to 0 when unset, so a 0 cannot be told apart from a missing id.
     */
    private int albumId;
    private int singerId;
    /**
     * songMid, source and timePublic are kept as plain strings exactly as given, and none of them
     * is parsed or checked here.
     */
    private String songMid;
    private String source;
    private String timePublic;

    public MusicInfo() {
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getSingerId() {
        return singerId;
    }

    public void setSingerId(int singerId) {
        this.singerId = singerId;
    }

    public String getSongMid() {
        return songMid;
    }

    public void setSongMid(String songMid) {
        this.songMid = songMid;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTimePublic() {
        return timePublic;
    }

    public void setTimePublic(String timePublic) {
        this.timePublic = timePublic;
    }
}
