package com.mivaro.voicecontroller.bean.audio;

/**
 * A network FM program, with its anchor and album.
 */
public class NetFMInfo extends AudioInfo {
    /**
     * Plain strings, null until set; album here is a name only, while MusicInfo also keeps an int
     * albumId.
     */
    private String anchor;
    private String album;
    private String source;

    public NetFMInfo() {
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
