/*
 * Mutable record of one message event. The constructor fixes a message id and a callback type. The
 * other fields keep their string defaults until set through setters that return this, so calls can
 * be chained.
 */
package com.galvedor.lib.bean;

public class GalveDorInfo {

    private String msgId = "";
    private String memberNo = "";
    private String token = "";
    /**
     * Every field is a String, counts included. channel starts as "0", num as "1", and time,
     * memberNo, token and cityCode as empty, so an unset field reads as these values.
     */
    private String channel = "0";
    private String cityCode = "";
    private String cbType = "1";
    private String num = "1";
    private String time = "";

    /**
     * This constructor always replaces the "1" initializer of cbType. Passing null leaves msgId or
     * cbType null, and toString then prints the text null inside the quotes.
     */
    public GalveDorInfo(String msgId, String cbType) {
        this.msgId = msgId;
        this.cbType = cbType;
    }

    public String getMsgId() {
        return msgId;
    }

    /**
     * No setter checks its argument, so null or empty values are stored as given.
     */
    public GalveDorInfo setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public GalveDorInfo setMemberNo(String memberNo) {
        this.memberNo = memberNo;
        return this;
    }

    public String getToken() {
        return token;
    }

    public GalveDorInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public GalveDorInfo setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public GalveDorInfo setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getCbType() {
        return cbType;
    }

    public GalveDorInfo setCbType(String cbType) {
        this.cbType = cbType;
        return this;
    }

    public String getNum() {
        return num;
    }

    public GalveDorInfo setNum(String num) {
        this.num = num;
        return this;
    }

    public String getTime() {
        return time;
    }

    public GalveDorInfo setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * Lists all eight fields, token included, each wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "GalveDorInfo{" +
                "msgId='" + msgId + '\'' +
                ", memberNo='" + memberNo + '\'' +
                ", token='" + token + '\'' +
                ", channel='" + channel + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", cbType='" + cbType + '\'' +
                ", num='" + num + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
