/*
 * Holds one chat session's details as fifteen String fields (companyId, channelId, chatId, the
 * cust* fields, accessSource, orderNo, productNo, userId, userPIC) with matching getters and
 * setters. Nothing is validated or defaulted, so every field is null until set and setters store
 * null or empty values unchanged.
 */
package com.mivaro.mobile.yunxin.common.bean;

/**
 * 会话数据实体
 */
public class ConversationInfoEntity {
    /**
     * There is no constructor besides the implicit no-argument one, so this field and all the
     * others start null.
     */
    private String companyId ;
    private String channelId ;
    private String chatId ;
    private String custNo ;
    private String custNike ;
    private String chatFlag ;
    private String custName ;
    private String custIP ;
    private String custArea ;
    private String accessSource;
    private String orderNo;
    private String productNo;
    private String custType;// "P":个人,"B":商家
    private String userId;
    private String userPIC;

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

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }
    public String getCustNike() {
        return custNike;
    }

    public void setCustNike(String custNike) {
        this.custNike = custNike;
    }

    public String getChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(String chatFlag) {
        this.chatFlag = chatFlag;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }


    public String getCustIP() {
        return custIP;
    }

    public void setCustIP(String custIP) {
        this.custIP = custIP;
    }

    public String getCustArea() {
        return custArea;
    }

    public void setCustArea(String custArea) {
        this.custArea = custArea;
    }

    public String getAccessSource() {
        return accessSource;
    }

    public void setAccessSource(String accessSource) {
        this.accessSource = accessSource;
    }
    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }
    /**
     * Returns whatever was set. The "P"/"B" codes noted on the field are not checked anywhere in
     * this class.
     */
    public String getCustType() {
        return custType;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public String getUserPIC() {
        return userPIC;
    }

    public void setUserPIC(String userPIC) {
        this.userPIC = userPIC;
    }
    /**
     * Logs under the label ConversationCreateInfoEntity, not this class's name, so search logs for
     * that text. Unset fields print as "null".
     */
    @Override
    public String toString() {
        return "ConversationCreateInfoEntity [companyId=" + companyId + ", channelId=" + channelId + ", chatId=" + chatId + ", custNo=" + custNo
                + ", custNike=" + custNike + ", chatFlag=" + chatFlag + ", custName=" + custName + ", custIP=" + custIP + ", custArea=" + custArea
                + ", accessSource=" + accessSource + ", orderNo=" + orderNo + ", productNo=" + productNo
                + ", custType=" + custType  + ", userId=" + userId  + ", userPIC=" + userPIC  + "]";
    }
}
