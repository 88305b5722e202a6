/*
 * Plain data holder for one after-sale business entry. It holds tracking keys for the PC and app
 * sides, page, block and element codes, a channel id and name, a logo, and three nav fields that
 * describe how the micro-service is invoked. It has no logic besides getters, setters and
 * toString, and it does no validation, so any field reads null until set.
 */
package com.mivaro.mobile.yunxin.common.bean;

/**
 * 描述: 售后手工微服务调用参数
 *
 */
public class AfterSaleBusinessListEntity {
    private String buryPointPCKey;//PC端点入埋点key
    /**
     * Paired with channelName; neither value is checked against the other.
     */
    private String channelId;
    private String channelName;
    private String buryPointAppKey;//APP端点入埋点Key
    private String buryPointFourPagePCKey;//PC端四级页面埋点key
    private String buryPointFourPageAppKey;//APP端四级页面埋点key
    /**
     * pageCode, blockCode and elementCode are kept as three separate strings; no combined form is
     * built here.
     */
    private String pageCode;
    private String blockCode;
    private String elementCode;
    /**
     * Stored as a plain string; nothing here checks its format.
     */
    private String logo;
    /**
     * The three nav fields are independent strings; setting one does not clear or check the
     * others.
     */
    private String navModel;//微服务调用入口模式
    private String navOpenSelect;//微服务调用方式
    private String navServiceCode;//微服务调用参数串

    /**
     * The PC and app tracking keys come in two pairs: entry-point keys and fourth-level page keys,
     * each with its own getter and setter.
     */
    public String getBuryPointPCKey() {
        return buryPointPCKey;
    }

    public void setBuryPointPCKey(String buryPointPCKey) {
        this.buryPointPCKey = buryPointPCKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getBuryPointAppKey() {
        return buryPointAppKey;
    }

    public void setBuryPointAppKey(String buryPointAppKey) {
        this.buryPointAppKey = buryPointAppKey;
    }

    public String getBuryPointFourPagePCKey() {
        return buryPointFourPagePCKey;
    }

    public void setBuryPointFourPagePCKey(String buryPointFourPagePCKey) {
        this.buryPointFourPagePCKey = buryPointFourPagePCKey;
    }

    public String getBuryPointFourPageAppKey() {
        return buryPointFourPageAppKey;
    }

    public void setBuryPointFourPageAppKey(String buryPointFourPageAppKey) {
        this.buryPointFourPageAppKey = buryPointFourPageAppKey;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getBlockCode() {
        return blockCode;
    }

    public void setBlockCode(String blockCode) {
        this.blockCode = blockCode;
    }

    public String getElementCode() {
        return elementCode;
    }

    public void setElementCode(String elementCode) {
        this.elementCode = elementCode;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNavModel() {
        return navModel;
    }

    public void setNavModel(String navModel) {
        this.navModel = navModel;
    }

    public String getNavOpenSelect() {
        return navOpenSelect;
    }

    public void setNavOpenSelect(String navOpenSelect) {
        this.navOpenSelect = navOpenSelect;
    }

    public String getNavServiceCode() {
        return navServiceCode;
    }

    public void setNavServiceCode(String navServiceCode) {
        this.navServiceCode = navServiceCode;
    }

    /**
     * Lists all 13 fields in declaration order, each wrapped in single quotes. A null field prints
     * as null inside the quotes, which looks the same as the literal string "null".
     */
    @Override
    public String toString() {
        return "AfterSaleBusinessListEntity{" +
                "buryPointPCKey='" + buryPointPCKey + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", buryPointAppKey='" + buryPointAppKey + '\'' +
                ", buryPointFourPagePCKey='" + buryPointFourPagePCKey + '\'' +
                ", buryPointFourPageAppKey='" + buryPointFourPageAppKey + '\'' +
                ", pageCode='" + pageCode + '\'' +
                ", blockCode='" + blockCode + '\'' +
                ", elementCode='" + elementCode + '\'' +
                ", logo='" + logo + '\'' +
                ", navModel='" + navModel + '\'' +
                ", navOpenSelect='" + navOpenSelect + '\'' +
                ", navServiceCode='" + navServiceCode + '\'' +
                '}';
    }
}
