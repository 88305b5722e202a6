/*
 * Carries everything known about one customer-service channel: its ids and codes, display name and
 * logo, the prompt texts for different situations, several switches held as strings, and the list
 * of menu items. It is a plain bean with no logic, and nothing is parsed or checked.
 * Numeric-looking flags such as group, channelStatus or isTalk therefore stay strings and must be
 * compared as text, for example "1".equals(getGroup()).
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.util.List;

public class ChannelInfoEntity {
    private String companyId;//店铺id，即ListID，非门店id
    /**
     * Held as a string even though it denotes a count, so callers must parse it themselves.
     */
    private String groupMember;//标识组员数量
    private String classCode;//大家电类别，组员需要
    private String brandCode;//品牌code
    private String channelId;//渠道id
    /**
     * Left null unless set; nothing here ties it to channelId.
     */
    private String superChannelId;//发起多组员时，父Channelid
    private String companyCode;//接待门店码
    private String b2cgroupId;//接待组id
    private String channelName;//渠道名称
    private String channelLogo;//渠道logo
    private String supplierCode;
    private String group;//是否采用组接待 1,采用组接待，二级界面；0,非组模式，一级界面
    private String direct;
    private String companyType;//接待组类型
    private String transferChannelId;//转接接待组的channelId
    /**
     * offlineMsg, welcomeMsg and disabledMsg are three separate prompt texts; none falls back to
     * another when null.
     */
    private String offlineMsg;//离线提示语
    private String welcomeMsg;//欢迎语
    private String disabledMsg;//客服不在服务时间内提示
    private String notSuperTip;
    /**
     * Stored as a string, so a test for the grey state is a text comparison with "1". Any other
     * value, null included, gets no special handling here.
     */
    private String channelStatus;//渠道状态，0显示中、1显示为灰色
    private String message;
    /**
     * Compared as text against values such as DB or COAP_In; nothing here restricts it to those
     * values.
     */
    private String channelType;//渠道类型：普通的dingbox：DB；in链接创建：InWorld_Input、InWorld_Button；移动导购接口创建：COAP_In
    private String channelChildType;//渠道二级类型
    private String channelTitleAnim;//渠道title动画样式
    private String intelligenceAssociate;//聆听模式开关，1打开，0关闭（开关只能控距离服务端请求）
    /**
     * Has three states, so it cannot be turned into a boolean without losing the folded case "2".
     */
    private String businessNavSwitch;//渠道搜索栏开关，0，关闭，1，打开，2，打开折叠
    private String identityId;//渠道身份
    private String riskMsg;  //csc内买家风险等级
    /**
     * The only primitive field: it reads false until setHasChat is called, and toString prints it
     * without quotes.
     */
    private boolean hasChat;//是否已经在聊天界面
    /**
     * Held as "0" or "1" text; it reads null when unset, which is neither value.
     */
    private String isTalk;//是否为视频坐席工号，0，正常工号，1，视频工号

    /**
     * No values are documented; like the other switches, it is kept as a raw string.
     */
    private String resetSwitch;//接待渠道重置开关

    /**
     * Null until setChannelItemList is called.
     */
    private List<ChannelItemEntity> channelItemList;//菜单列表

    public String getResetSwitch() {
        return resetSwitch;
    }

    public void setResetSwitch(String resetSwitch) {
        this.resetSwitch = resetSwitch;
    }

    /**
     * Named isHasChat because a bean accessor for a boolean field takes the is prefix plus the
     * field name.
     */
    public boolean isHasChat() {
        return hasChat;
    }

    public void setHasChat(boolean hasChat) {
        this.hasChat = hasChat;
    }

    public String getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(String groupMember) {
        this.groupMember = groupMember;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getB2cgroupId() {
        return b2cgroupId;
    }

    public void setB2cgroupId(String b2cgroupId) {
        this.b2cgroupId = b2cgroupId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    /**
     * Returns null when the flag was never set, which matches neither "1" nor "0", so callers need
     * a default for that case.
     */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDirect() {
        return direct;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    /**
     * transferChannelId is separate from channelId and superChannelId; setting one leaves the
     * others untouched.
     */
    public String getTransferChannelId() {
        return transferChannelId;
    }

    public void setTransferChannelId(String transferChannelId) {
        this.transferChannelId = transferChannelId;
    }

    public String getOfflineMsg() {
        return offlineMsg;
    }

    public void setOfflineMsg(String offlineMsg) {
        this.offlineMsg = offlineMsg;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }

    public void setWelcomeMsg(String welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }

    public String getDisabledMsg() {
        return disabledMsg;
    }

    public void setDisabledMsg(String disabledMsg) {
        this.disabledMsg = disabledMsg;
    }

    public String getNotSuperTip() {
        return notSuperTip;
    }

    public void setNotSuperTip(String notSuperTip) {
        this.notSuperTip = notSuperTip;
    }

    public String getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(String channelStatus) {
        this.channelStatus = channelStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelChildType() {
        return channelChildType;
    }

    public void setChannelChildType(String channelChildType) {
        this.channelChildType = channelChildType;
    }

    /**
     * Returns the stored text as is; no conversion to a boolean is done here.
     */
    public String getIntelligenceAssociate() {
        return intelligenceAssociate;
    }

    public void setIntelligenceAssociate(String intelligenceAssociate) {
        this.intelligenceAssociate = intelligenceAssociate;
    }

    public String getChannelTitleAnim() {
        return channelTitleAnim;
    }

    public void setChannelTitleAnim(String channelTitleAnim) {
        this.channelTitleAnim = channelTitleAnim;
    }

    public String getBusinessNavSwitch() {
        return businessNavSwitch;
    }

    public void setBusinessNavSwitch(String businessNavSwitch) {
        this.businessNavSwitch = businessNavSwitch;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    /**
     * The risk text is stored as received, with no mapping of risk levels.
     */
    public String getRiskMsg() {
        return riskMsg;
    }

    public void setRiskMsg(String riskMsg) {
        this.riskMsg = riskMsg;
    }

    /**
     * The accessor keeps the field's is prefix as getIsTalk because the field is a String, not a
     * boolean.
     */
    public String getIsTalk() {
        return isTalk;
    }

    public void setIsTalk(String isTalk) {
        this.isTalk = isTalk;
    }

    public List<ChannelItemEntity> getChannelItemList() {
        return channelItemList;
    }

    /**
     * Assigns the given list directly, so later additions the caller makes to that list show up in
     * this entity.
     */
    public void setChannelItemList(List<ChannelItemEntity> channelItemList) {
        this.channelItemList = channelItemList;
    }

    public String getSuperChannelId() {
        return superChannelId;
    }

    public void setSuperChannelId(String superChannelId) {
        this.superChannelId = superChannelId;
    }

    /**
     * Prints all 32 fields in declaration order, with strings inside single quotes and hasChat
     * bare. channelItemList expands each item through that item's toString, so the output grows
     * with the length of the menu.
     */
    @Override
    public String toString() {
        return "ChannelInfoEntity{" +
                "companyId='" + companyId + '\'' +
                ", groupMember='" + groupMember + '\'' +
                ", classCode='" + classCode + '\'' +
                ", brandCode='" + brandCode + '\'' +
                ", channelId='" + channelId + '\'' +
                ", superChannelId='" + superChannelId + '\'' +
                ", companyCode='" + companyCode + '\'' +
                ", b2cgroupId='" + b2cgroupId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelLogo='" + channelLogo + '\'' +
                ", supplierCode='" + supplierCode + '\'' +
                ", group='" + group + '\'' +
                ", direct='" + direct + '\'' +
                ", companyType='" + companyType + '\'' +
                ", transferChannelId='" + transferChannelId + '\'' +
                ", offlineMsg='" + offlineMsg + '\'' +
                ", welcomeMsg='" + welcomeMsg + '\'' +
                ", disabledMsg='" + disabledMsg + '\'' +
                ", notSuperTip='" + notSuperTip + '\'' +
                ", channelStatus='" + channelStatus + '\'' +
                ", message='" + message + '\'' +
                ", channelType='" + channelType + '\'' +
                ", channelChildType='" + channelChildType + '\'' +
                ", channelTitleAnim='" + channelTitleAnim + '\'' +
                ", intelligenceAssociate='" + intelligenceAssociate + '\'' +
                ", businessNavSwitch='" + businessNavSwitch + '\'' +
                ", identityId='" + identityId + '\'' +
                ", riskMsg='" + riskMsg + '\'' +
                ", hasChat=" + hasChat +
                ", isTalk='" + isTalk + '\'' +
                ", resetSwitch='" + resetSwitch + '\'' +
                ", channelItemList=" + channelItemList +
                '}';
    }
}
