/*
 * Response model for a group QR code request, filled by Gson from the response body; it carries
 * the QR code, its hint text, and the WeChat share link and share text.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean;

public class QRCodeEntity extends BaseGroupEntity {

    /**
     * 群二维码
     */
    private String groupQR;

    /**
     * 群二维码文字提示
     */
    private String groupQRText;

    /**
     * 微信转发url
     */
    private String shareWXUrl;

    /**
     * 微信转发内容
     */
    private String ShareWXContent;

    public String getGroupQR() {
        return groupQR;
    }

    public void setGroupQR(String groupQR) {
        this.groupQR = groupQR;
    }

    public String getGroupQRText() {
        return groupQRText;
    }

    public void setGroupQRText(String groupQRText) {
        this.groupQRText = groupQRText;
    }

    public String getShareWXUrl() {
        return shareWXUrl;
    }

    public void setShareWXUrl(String shareWXUrl) {
        this.shareWXUrl = shareWXUrl;
    }

    /**
     * Gson matches fields by their names, so this value comes from a JSON key spelled
     * ShareWXContent with a capital S.
     */
    public String getShareWXContent() {
        return ShareWXContent;
    }

    public void setShareWXContent(String shareWXContent) {
        ShareWXContent = shareWXContent;
    }
}
