/*
 * Holds the signed-in user's profile as mostly public fields, filled either from a UserInfo object
 * or from a string map, with isEffective treating a non-empty custNum as a successful fetch.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.text.TextUtils;

import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.HashMap;

/**
 * 当前登录用户的信息
 */
public class YXUserInfo {
    public String userName;//用户名

    public String partName;//用户部门

    public String nickName;//用户昵称

    /**
     * Starts as an empty string rather than null, and neither copy method sets it.
     */
    public String yxNickName = "";//云信昵称


    public String headImageUrl;//用户头像地址

    public String mobileNum;//用户手机号

    public String email;//邮箱

    public String custNum; //用户ID

    public String custLevelNum;//会员ID

    public String logonId;//登录ID(例如输入的是账号密码等)

    public String logonIdTM;//登陆ID集合(例如逗号分隔)

    public String gender;//性别

    public String ebuyNumber;//苏宁号

    private String signature; //用户签名

    public String isAutoNick;

    /**
     * Neither copy method sets this flag; it stays false unless a caller assigns it.
     */
    public boolean isLocal = false;

    public boolean payMember = false; //是否是VIP会员

    /**
     * Copies eleven fields from userInfo, which must not be null; payMember, yxNickName,
     * ebuyNumber, signature, isAutoNick and isLocal keep their current values.
     */
    public void copyFromYGUserInfo(UserInfo userInfo) {

        userName = userInfo.userName;
        partName = userInfo.partName;
        nickName = userInfo.nickName;
        headImageUrl = userInfo.headImageUrl;
        email = userInfo.email;
        mobileNum = userInfo.mobileNum;
        logonId = userInfo.logonId;
        logonIdTM = userInfo.logonIdTM;
        custNum = userInfo.custNum;
        custLevelNum = userInfo.custLevelNum;
        gender = userInfo.gender;
    }

    /**
     * A null map changes nothing, but a missing key sets its field to null, overwriting any
     * earlier value.
     */
    public void copyFromMapUserInfo(HashMap<String, String> userInfo) {
        if (userInfo == null) {
            return;
        }
        userName = userInfo.get("user_name");
        partName = userInfo.get("part_name");
        nickName = userInfo.get("nick_name");
        headImageUrl = userInfo.get("head_image_url");
        email = userInfo.get("email");
        mobileNum = userInfo.get("mobile_num");
        logonId = userInfo.get("login_id");
        logonIdTM = userInfo.get("login_id_tm");
        custNum = userInfo.get("user_id");
        custLevelNum = userInfo.get("user_level_num");
        gender = userInfo.get("user_gender");
        // parseBoolean ignores case, so true or TRUE give true while a missing key, 1 or yes give
        // false.
        payMember = Boolean.parseBoolean(userInfo.get("pay_member"));
    }

    public String getEbuyNumber() {
        return ebuyNumber;
    }

    public void setEbuyNumber(String ebuyNumber) {
        this.ebuyNumber = ebuyNumber;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 返回请求用户信息是否成功
     */
    public boolean isEffective() {
        // For example custNum null or an empty string gives false, and any other value gives true.
        return !TextUtils.isEmpty(custNum);
    }


    @Override
    public String toString() {
        // payMember is not included in this output.
        return "YXUserInfo{" +
                "userName='" + userName + '\'' +
                ", partName='" + partName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", yxNickName='" + yxNickName + '\'' +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", mobileNum='" + mobileNum + '\'' +
                ", email='" + email + '\'' +
                ", custNum='" + custNum + '\'' +
                ", custLevelNum='" + custLevelNum + '\'' +
                ", logonId='" + logonId + '\'' +
                ", logonIdTM='" + logonIdTM + '\'' +
                ", gender='" + gender + '\'' +
                ", ebuyNumber='" + ebuyNumber + '\'' +
                ", signature='" + signature + '\'' +
                ", isAutoNick='" + isAutoNick + '\'' +
                ", isLocal=" + isLocal +
                '}';
    }
}
