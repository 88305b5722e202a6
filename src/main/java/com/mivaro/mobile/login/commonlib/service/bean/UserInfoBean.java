/*
 * Data holder for a user's profile, body measurements, region, goals and medical records, with one
 * getter and one setter per field and a toString for logging.
 */
package com.mivaro.mobile.login.commonlib.service.bean;

import java.util.List;

public class UserInfoBean {
    private int id;// 用户的ID（数据库里的）
    private String custNum;// 用户ID
    private String headImg;// 头像URL

    private String username;// 用户名
    private String nickname;// 昵称
    private String uSex;// 用户性别
    private String uBirthday;// 用户生日
    private String uHeight;// 用户身高
    private String uWeight;// 用户体重
    /**
     * Unlike height and weight, which are strings, the three measurements are ints, so an unset
     * value reads as 0 rather than null.
     */
    private int uBust;// 用户胸围
    private int uWaist;// 用户腰围
    private int uHip;// 用户臀围

    private String frProvicnceId;// 省ID
    private String provinceName;// 省名称
    private String frCityId;// 市ID
    private String cityName;// 市名称

    /**
     * A step target that was never set reads as 0, not null.
     */
    private int targetStepCount;// 目标步数
    private String targetWeight;// 目标体重

    /**
     * Null until setMedicalList is called.
     */
    private List<MedicalBean> medicalList;// 用户就诊信息

    /**
     * The database id is separate from custNum, and both are kept side by side.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustNum() {
        return custNum;
    }

    public void setCustNum(String custNum) {
        this.custNum = custNum;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the string exactly as it was set, with no normalisation.
     */
    public String getuSex() {
        return uSex;
    }

    public void setuSex(String uSex) {
        this.uSex = uSex;
    }

    public String getuBirthday() {
        return uBirthday;
    }

    public void setuBirthday(String uBirthday) {
        this.uBirthday = uBirthday;
    }

    public String getFrProvicnceId() {
        return frProvicnceId;
    }

    public void setFrProvicnceId(String frProvicnceId) {
        this.frProvicnceId = frProvicnceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getFrCityId() {
        return frCityId;
    }

    public void setFrCityId(String frCityId) {
        this.frCityId = frCityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getuHeight() {
        return uHeight;
    }

    public void setuHeight(String uHeight) {
        this.uHeight = uHeight;
    }

    public String getuWeight() {
        return uWeight;
    }

    public void setuWeight(String uWeight) {
        this.uWeight = uWeight;
    }

    public int getuBust() {
        return uBust;
    }

    /**
     * Stores any int without a range check, including zero and negatives, and the same holds for
     * the waist and hip setters.
     */
    public void setuBust(int uBust) {
        this.uBust = uBust;
    }

    public int getuWaist() {
        return uWaist;
    }

    public void setuWaist(int uWaist) {
        this.uWaist = uWaist;
    }

    public int getuHip() {
        return uHip;
    }

    public void setuHip(int uHip) {
        this.uHip = uHip;
    }

    public int getTargetStepCount() {
        return targetStepCount;
    }

    public void setTargetStepCount(int targetStepCount) {
        this.targetStepCount = targetStepCount;
    }

    public String getTargetWeight() {
        return targetWeight;
    }

    public void setTargetWeight(String targetWeight) {
        this.targetWeight = targetWeight;
    }

    /**
     * May return null when no list was ever set.
     */
    public List<MedicalBean> getMedicalList() {
        return medicalList;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show through this bean.
     */
    public void setMedicalList(List<MedicalBean> medicalList) {
        this.medicalList = medicalList;
    }

    /**
     * Lists every field except medicalList. Null strings print as "null" through concatenation,
     * and the label plus " id" leaves two spaces, e.g. "UserInfo:  id - 0, custNum - null, …".
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UserInfo: ")
                .append(" id - " + id)
                .append(", custNum - " + custNum)
                .append(", headImg - " + headImg)
                .append(", username - " + username)
                .append(", nickname - " + nickname)
                .append(", uSex - " + uSex)
                .append(", uBirthday - " + uBirthday)
                .append(", frProvicnceId - " + frProvicnceId)
                .append(", provinceName - " + provinceName)
                .append(", frCityId - " + frCityId)
                .append(", cityName - " + cityName)
                .append(", uHeight - " + uHeight)
                .append(", uWeight - " + uWeight)
                .append(", uBust - " + uBust)
                .append(", uWaist - " + uWaist)
                .append(", uHip - " + uHip)
                .append(", targetStepCount - " + targetStepCount)
                .append(", targetWeight - " + targetWeight);

        return buffer.toString();
    }
}
