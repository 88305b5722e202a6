package com.mivaro.aiheadset.vui.bean;

/**
 * One episode of a network FM album.
 */
public class NetFmResponseItem extends BaseResponseItem {
    private String id;
    private String title;
    private String author;
    private String album;
    /**
     * playUrl and imageUrl are stored as given, with no checks in this class.
     */
    private String playUrl;
    private String imageUrl;

    public NetFmResponseItem() {
        // An episode is FM_SINGLE, while the album holding it, NetFmSingleResponseItem, carries
        // FM_SET_MULTIPLE.
        super(ResponseType.FM_SINGLE);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
