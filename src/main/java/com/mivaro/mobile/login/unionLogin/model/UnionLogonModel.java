/*
 * Carries a third-party login identity as a Serializable value that screens pass to each other in
 * Intent extras. It pairs each provider's int index with the provider-type string stored in
 * providerType, and callers compare against the from* strings to choose the index.
 */
package com.mivaro.mobile.login.unionLogin.model;

import java.io.Serializable;

/**
 * 第三方登录Model
 */

public class UnionLogonModel implements Serializable {
    /**
     * 微信登录
     */
    public static final int UNION_LOGON_WX = 0;

    /**
     * QQ登录
     */
    public static final int UNION_LOGON_QQ = 1;

    /**
     * 云付宝登录
     */
    public static final int UNION_LOGON_YFB = 2;

    /**
     * 支付宝登录
     */
    public static final int UNION_LOGON_ZFB = 3;

    /**
     * 微信登录
     */
    public static final String fromWX = "YdjkWeixinProvider";

    /**
     * QQ登录
     */
    public static final String fromQQ = "AppQQProvider";

    /**
     * 云付宝登录
     */
    public static final String fromYFB = "EppProvider";

    /**
     * 支付宝登录
     */
    public static final String fromZFB = "AppAlipayProvider";

    private static final long serialVersionUID = -215876073952807236L;
    public String unionId;
    public String nickName;
    public String headimgUrl;
    /**
     * Expected to hold one of the from* strings; the bind screen matches it to set its provider
     * index.
     */
    public String providerType;
    public String gender;

}
