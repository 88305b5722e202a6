/*
 * Stores the three parts of a server-side message, text, image and url, as separate strings that
 * start null. toString prints them in the order text, url, image under those short keys rather
 * than the field names.
 */
package com.mivaro.mobile.yunxin.common.bean;

/**
 * 服务端留言： “服务端留言”：键值对格式{"text":"", “image”: "", "url":""}
 * text：简洁的文本表达
 * image：可能为图片链接
 * url：网址超链接
 */
public class ExtendInfoEntity {

    /**
     * This class does no parsing of the key-value format. It only keeps the values handed to its
     * setters.
     */
    private String extendText;

    private String extendImage;

    private String extendUrl;

    public String getExtendText() {
        return extendText;
    }

    public void setExtendText(String extendText) {
        this.extendText = extendText;
    }

    public String getExtendImage() {
        return extendImage;
    }

    public void setExtendImage(String extendImage) {
        this.extendImage = extendImage;
    }


    public String getExtendUrl() {
        return extendUrl;
    }

    public void setExtendUrl(String extendUrl) {
        this.extendUrl = extendUrl;
    }

    @Override
    public String toString() {
        return "ExtendInfoEntity {"
                + "text:" + extendText
                + ", url:" + extendUrl
                + ", image:" + extendImage
                + "}";
    }
}
