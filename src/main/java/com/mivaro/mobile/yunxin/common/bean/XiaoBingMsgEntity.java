/*
 * Carries one robot reply on top of MsgEntity: a text body, a transfer flag, a contentType code
 * and three optional groups, each a shared code plus a list of button, product or extend entries.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.util.List;

/**
 * @名称： XiaoBingMsgEntity
 * @描述： 机器人消息实体
 */

public class XiaoBingMsgEntity extends MsgEntity {
    /**
     * Codes intended for contentType; the field comment below names only 1 and 2, while 3 marks
     * text that carries child entries, matching extendCode and extendList.
     */
    public static final String TYPE_TEXT_CONTENT = "1";//文本消息
    public static final String TYPE_PRODUCT_CONTENT = "2";//商品
    public static final String TYPE_EXTEND_CONTENT = "3";//包含子节点的文本消息

    private String textContent;
    /**
     * Kept as a String rather than a boolean; this class does not say which values mean transfer
     * to a human agent.
     */
    private String transfer;//是否转人工
    private String contentType;//消息类型：1,文本消息 2：商品列表

    /**
     * Each group pairs one code for the whole group with its list; the class does not check that a
     * list is set when its code is.
     */
    private String buttonCode;//按钮统一标识
    private List<ButtonEntity> buttonList;//按钮列表(一组)

    private String productCode;//商品统一标识
    private List<ProductEntity> productList;//商品列表(一组)

    private String extendCode;//热问热答类型统一标识
    private List<ExtendInfoEntity> extendList;//热问热答(一组)

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getButtonCode() {
        return buttonCode;
    }

    public void setButtonCode(String buttonCode) {
        this.buttonCode = buttonCode;
    }

    public List<ButtonEntity> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<ButtonEntity> buttonList) {
        this.buttonList = buttonList;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public List<ProductEntity> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductEntity> productList) {
        this.productList = productList;
    }

    public String getExtendCode() {
        return extendCode;
    }

    public void setExtendCode(String extendCode) {
        this.extendCode = extendCode;
    }

    public List<ExtendInfoEntity> getExtendList() {
        return extendList;
    }

    public void setExtendList(List<ExtendInfoEntity> extendList) {
        this.extendList = extendList;
    }

    /**
     * Builds a log string from this class's fields only, none inherited from MsgEntity;
     * contentType is printed under the key templateCode, and the lists rely on their elements'
     * toString.
     */
    @Override
    public String toString() {
        return "XiaoBingMsgEntity{" +
                "content:" + textContent + ", transfer:" + transfer
                + ", templateCode:" + contentType + ", buttonCode:" + buttonCode + ", buttonList:" + buttonList
                + ", productCode:" + productCode + ", productList:" + productList + ", extendCode:" + extendCode
                + ", extendList:" + extendList + "}";
    }

}
