/*
 * Static integer constants: network result codes and plain numbers from -2 to 50, each named after
 * its value. NET_OK shares the value 0 with NUMBER0, and NET_ERROR through REQ_ERROR (11 to 15)
 * share their values with NUMBER11 through NUMBER15. A stored or compared int therefore cannot
 * show which of these names produced it. Callers must know from context whether a number is a
 * network status or a plain count or index.
 */
package com.mivaro.mobile.login.util;

/**
 * Holds only public static final int fields and no methods, so callers read the values directly,
 * for example ConstValueUtil.NET_OK.
 */
public class ConstValueUtil {
    /**
     * 网络成功
     */
    public static final int NET_OK = 0;
    /**
     * 网络异常
     */
    public static final int NET_ERROR = 11;
    /**
     * 网络连接异常
     */
    public static final int NET_COON = 12;
    /**
     * 网络解析数据异常
     */
    public static final int NET_PARSER_DATA = 13;
    /**
     * 网络请求超时
     */
    public static final int NET_CANCEL = 14;
    /**
     * 后台服务错误
     */
    public static final int REQ_ERROR = 15;
    /**
     * 数值-1
     */
    public static final int NEGATIVE_NUMBER1 = -1;
    /**
     * 数值-2
     */
    public static final int NEGATIVE_NUMBER2 = -2;
    /**
     * 数值0
     */
    public static final int NUMBER0 = 0;
    /**
     * 数值1
     */
    public static final int NUMBER1 = 1;
    /**
     * 数值2
     */
    public static final int NUMBER2 = 2;
    /**
     * 数值3
     */
    public static final int NUMBER3 = 3;
    /**
     * 数值4
     */
    public static final int NUMBER4 = 4;
    /**
     * 数值5
     */
    public static final int NUMBER5 = 5;
    /**
     * 数值6
     */
    public static final int NUMBER6 = 6;
    /**
     * 数值7
     */
    public static final int NUMBER7 = 7;
    /**
     * 数值8
     */
    public static final int NUMBER8 = 8;
    /**
     * 数值9
     */
    public static final int NUMBER9 = 9;
    /**
     * 数值10
     */
    public static final int NUMBER10 = 10;
    /**
     * 数值11
     */
    public static final int NUMBER11 = 11;
    /**
     * 数值12
     */
    public static final int NUMBER12 = 12;
    /**
     * 数值13
     */
    public static final int NUMBER13 = 13;
    /**
     * 数值14
     */
    public static final int NUMBER14 = 14;
    /**
     * 数值15
     */
    public static final int NUMBER15 = 15;
    /**
     * 数值16
     */
    public static final int NUMBER16 = 16;
    /**
     * 数值17
     */
    public static final int NUMBER17 = 17;
    /**
     * 数值18
     */
    public static final int NUMBER18 = 18;
    /**
     * 数值19
     */
    public static final int NUMBER19 = 19;
    /**
     * 数值20
     */
    public static final int NUMBER20 = 20;
    /**
     * 数值21
     */
    public static final int NUMBER21 = 21;
    /**
     * 数值22
     */
    public static final int NUMBER22 = 22;
    /**
     * 数值23
     */
    public static final int NUMBER23 = 23;
    /**
     * 数值24
     */
    public static final int NUMBER24 = 24;
    /**
     * 数值25
     */
    public static final int NUMBER25 = 25;
    /**
     * 数值26
     */
    public static final int NUMBER26 = 26;
    /**
     * 数值27
     */
    public static final int NUMBER27 = 27;
    /**
     * 数值28
     */
    public static final int NUMBER28 = 28;
    /**
     * 数值29
     */
    public static final int NUMBER29 = 29;
    /**
     * 数值30
     */
    public static final int NUMBER30 = 30;
    /**
     * 数值31
     */
    public static final int NUMBER31 = 31;
    /**
     * 数值32
     */
    public static final int NUMBER32 = 32;
    /**
     * 数值33
     */
    public static final int NUMBER33 = 33;
    /**
     * 数值34
     */
    public static final int NUMBER34 = 34;
    /**
     * 数值35
     */
    public static final int NUMBER35 = 35;
    /**
     * 数值36
     */
    public static final int NUMBER36 = 36;
    /**
     * 数值37
     */
    public static final int NUMBER37 = 37;
    /**
     * 数值38
     */
    public static final int NUMBER38 = 38;
    /**
     * 数值39
     */
    public static final int NUMBER39 = 39;
    /**
     * 数值40
     */
    public static final int NUMBER40 = 40;
    /**
     * 数值41
     */
    public static final int NUMBER41 = 41;
    /**
     * 数值42
     */
    public static final int NUMBER42 = 42;
    /**
     * 数值43
     */
    public static final int NUMBER43 = 43;
    /**
     * 数值44
     */
    public static final int NUMBER44 = 44;
    /**
     * 数值45
     */
    public static final int NUMBER45 = 45;
    /**
     * 数值46
     */
    public static final int NUMBER46 = 46;
    /**
     * 数值47
     */
    public static final int NUMBER47 = 47;
    /**
     * 数值48
     */
    public static final int NUMBER48 = 48;
    /**
     * 数值49
     */
    public static final int NUMBER49 = 49;
    /**
     * 数值50
     */
    public static final int NUMBER50 = 50;

}
