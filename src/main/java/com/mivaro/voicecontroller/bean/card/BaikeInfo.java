package com.mivaro.voicecontroller.bean.card;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Encyclopedia card.
 */
public class BaikeInfo implements CardInfo {
    private String title;
    private String textContent;
    private String imageUrl;
    private String detailUrl;
    private String source;
    /**
     * Attribute name to value; null until set, so readers must check it before iterating.
     */
    private Map<String, String> attributes;
    /**
     * Null until set, which is a different state from an empty list; readers must check before
     * iterating.
     */
    private List<BaikeVideo> videos;

    public BaikeInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public List<BaikeVideo> getVideos() {
        return videos;
    }

    public void setVideos(List<BaikeVideo> videos) {
        this.videos = videos;
    }

    /**
     * A video of the encyclopedia entry.
     */
    public static class BaikeVideo implements Serializable {
        /**
         * The class implements Serializable so that a BaikeInfo holding these videos can be
         * serialized along with its list. All four fields are plain strings, null until set.
         */
        private String tiltle;
        /**
         * duration is kept as text and is not parsed into a number here.
         */
        private String duration;
        private String cover;
        private String url;

        public String getTiltle() {
            return tiltle;
        }

        public void setTiltle(String tiltle) {
            this.tiltle = tiltle;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
