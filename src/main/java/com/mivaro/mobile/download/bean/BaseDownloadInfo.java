/*
 * Abstract holder of per-download options: whether a non-wifi download is allowed, a target
 * directory, a private file id, a version code, a mobile download type, whether a notice is shown
 * while downloading, and an MD5 string. Each option has a plain getter and setter with no checks.
 * Being abstract, it is only ever created through a subclass.
 */
package com.mivaro.mobile.download.bean;

public abstract class BaseDownloadInfo {
    /**
     * Labels for mobile network generations, kept as constants on the base type; this class stores
     * mobileDownloadType as free text and never compares it against them.
     */
    public static final String NETWORKTYPE_2G = "2G";
    public static final String NETWORKTYPE_3G = "3G";
    public static final String NETWORKTYPE_4G = "4G";

    private boolean isNonWifiDownload;
    private String downloadFileDir;
    private int privateFileId;
    private int vCode;
    private String mobileDownloadType;
    private boolean isNoticeDownloading;
    private String md5;

    public boolean isNonWifiDownload() {
        return this.isNonWifiDownload;
    }

    public void setNonWifiDownload(boolean isNonWifiDownload) {
        this.isNonWifiDownload = isNonWifiDownload;
    }

    public String getDownloadFileDir() {
        return downloadFileDir;
    }

    public boolean isNoticeDownloading() {
        return isNoticeDownloading;
    }

    public void setNoticeDownloading(boolean noticeDownloading) {
        isNoticeDownloading = noticeDownloading;
    }

    public void setDownloadFileDir(String downloadFileDir) {
        this.downloadFileDir = downloadFileDir;
    }
    //下载文件要存入私有文件下的id
    public int getPrivateFileId() {
        return privateFileId;
    }
    //下载文件要存入私有文件下的id
    public void setPrivateFileId(int privateFileId) {
        this.privateFileId = privateFileId;
    }

    public int getVCode() {
        return vCode;
    }

    public void setVCode(int vCode) {
        this.vCode = vCode;
    }

    public String getMobileDownloadType() {
        return mobileDownloadType;
    }

    public void setMobileDownloadType(String mobileDownloadType) {
        this.mobileDownloadType = mobileDownloadType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
