package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/**
 * All values are strings except the two page flags. Several fields (goodsImage onward) are
 * write-only or read-only here, but Java serialization and copyOf still carry every field.
 */
public class ProductsInfoEntity implements Serializable {

    private String b2cGroupId;
    private String brand;
    private String cityName;
    private String classCode;
    private String commodityCategory;
    private String deliveryType;
    private String goodsName;
    private String goodsUrl;
    private String groupmember;
    private String installType;
    private String navServiceCode;
    private String or;
    private String pno;
    private String routeModel;
    private String sc;

    public String getB2cGroupId() {
        return b2cGroupId;
    }

    public void setB2cGroupId(String b2cGroupId) {
        this.b2cGroupId = b2cGroupId;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getCommodityCategory() {
        return commodityCategory;
    }

    public void setCommodityCategory(String commodityCategory) {
        this.commodityCategory = commodityCategory;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGroupmember() {
        return groupmember;
    }

    public void setGroupmember(String groupmember) {
        this.groupmember = groupmember;
    }

    public String getInstallType() {
        return installType;
    }

    public void setInstallType(String installType) {
        this.installType = installType;
    }

    public String getNavServiceCode() {
        return navServiceCode;
    }

    public void setNavServiceCode(String navServiceCode) {
        this.navServiceCode = navServiceCode;
    }

    public String getOr() {
        return or;
    }

    public void setOr(String or) {
        this.or = or;
    }

    public String getPno() {
        return pno;
    }

    public void setPno(String pno) {
        this.pno = pno;
    }

    public String getRouteModel() {
        return routeModel;
    }

    public void setRouteModel(String routeModel) {
        this.routeModel = routeModel;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    private String goodsImage;

    public String getGoodsImage() {
        return goodsImage;
    }

    private String goodsPrice;

    public String getGoodsPrice() {
        return goodsPrice;
    }

    private String orPrice;

    public String getOrPrice() {
        return orPrice;
    }

    private String orStatus;

    public String getOrStatus() {
        return orStatus;
    }

    private String orTime;

    public String getOrTime() {
        return orTime;
    }

    private String orUrl;

    public String getOrUrl() {
        return orUrl;
    }

    private String productType;

    public String getProductType() {
        return productType;
    }

    /**
     * fromGoodsPage and fromOrderPage have no setters. Within this class, only copyOf's round trip
     * carries their values over; otherwise they stay false.
     */
    private boolean fromGoodsPage;

    public boolean isFromGoodsPage() {
        return fromGoodsPage;
    }

    private boolean fromOrderPage;

    public boolean isFromOrderPage() {
        return fromOrderPage;
    }

    /**
     * Set-only here, with no getter, yet still serialized and copied with the rest.
     */
    private String comeFromPage;

    public void setComeFromPage(String comeFromPage) {
        this.comeFromPage = comeFromPage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setOrPrice(String orPrice) {
        this.orPrice = orPrice;
    }

    public void setOrStatus(String orStatus) {
        this.orStatus = orStatus;
    }

    public void setOrTime(String orTime) {
        this.orTime = orTime;
    }

    public void setOrUrl(String orUrl) {
        this.orUrl = orUrl;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /**
     * Set-only like comeFromPage; it still travels with serialization and copyOf.
     */
    private String shopName;

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * 一份独立的拷贝(改拷贝不影响原对象)
     */
    public ProductsInfoEntity copyOf(ProductsInfoEntity source) {
        // Copies the argument, not this object, so the receiver plays no part. The copy is a Gson
        // JSON round trip over the fields. Because every field is a String or boolean, the copy
        // shares no mutable state with the source. A null source gives null. Gson skips transient
        // and static fields, so a field added with either modifier won't be copied.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(gson.toJson(source), ProductsInfoEntity.class);
    }
}
