/*
 * Groups fixed codes into nested holder classes: string app codes, variant and mode strings for
 * some of those codes, and integer device brand ids from 0 to 7. Every field is a compile-time
 * constant, so its value is copied into each referencing class at compile time, and callers must
 * be rebuilt after a value changes.
 */
package com.mivaro.mobile.yunxin.common.config;

public class AppConstants {
    /**
     * 品牌商APPCODE
     */
    public static class AppCode {
        public static final String SUNING_SNXDGK = "SNXDGK";//小店贡卡
        public static final String SUNING_SNXDDZ = "SNXDDZ";//小店带走
        public static final String SUNING_SNYG = "SNYG";//苏宁物业
        public static final String SUNING_SNYFB = "SNYFB";//苏宁易付宝
        public static final String SUNING_SNYT = "SNYT";//苏宁言泰
        public static final String SUNING_ESTM = "ESTM";
        public static final String SUNING_GROUPER = "SNTZ";//苏宁团长
        public static final String SUNING_SNHL = "SNHL";//苏宁互联
        public static final String SUNING_PPTV = "PPTV";//PPTV
        public static final String SUNING_YWQ = "YWQ";//怡位圈

        public static final String SUNING_STORE = "SNMD";//苏宁门店
    }

    /**
     * 品牌商VARIANT
     */
    public static class AppVariant {
        /**
         * The variant group and the mode group cover the same three app entries, and two of the
         * three hold identical strings in both groups, so a variant string and a mode string
         * cannot be told apart by text alone.
         */
        public static final String SUNING_SNYG = "client-gcm";//苏宁物业
        public static final String SUNING_SNXDDZ = "xshopdz-gcm";//小店带走
        public static final String SUNING_SNXDGK = "xshop-gcm";//小店贡卡
    }

    /**
     * 品牌商APPMODE
     */
    public static class AppMode {
        public static final String SUNING_SNYG = "client-mobile";//苏宁物业
        public static final String SUNING_SNXDDZ = "xshopdz-gcm";//小店带走
        public static final String SUNING_SNXDGK = "xshop-gcm";//小店贡卡
    }

    /**
     * 设备品牌
     */
    public static class DeviceBrands {
        public static final int DEVICE_BRANDS_OTHER = 0;//其他
        public static final int DEVICE_BRANDS_IOS = 1;//苹果
        public static final int DEVICE_BRANDS_XIAOMI = 2;//小米
        public static final int DEVICE_BRANDS_HUAWEI = 3;//华为
        public static final int DEVICE_BRANDS_MEIZUI = 4;//魅族
        public static final int DEVICE_BRANDS_SANXING = 5;//三星
        public static final int DEVICE_BRANDS_OPPO = 6;
        public static final int DEVICE_BRANDS_VIVO = 7;
    }
}
