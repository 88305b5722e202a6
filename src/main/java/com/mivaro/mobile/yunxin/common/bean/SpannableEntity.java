package com.mivaro.mobile.yunxin.common.bean;

/**
 * 一段文字和它的链接(小冰消息里的超链接段)
 */
public class SpannableEntity {
    /**
     * Unlike the other beans here, this class is not Serializable. Both fields are null until set.
     */
    private String content;
    private String linkUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
