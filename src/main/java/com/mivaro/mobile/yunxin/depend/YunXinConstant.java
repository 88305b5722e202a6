/*
 * Static constants: two key strings, device-brand codes 0 to 5 in PushTokenType, and the twelve
 * map keys that YXUserService uses for user info.
 */
package com.mivaro.mobile.yunxin.depend;

public class YunXinConstant {

    /**
     * Not final, so any code can reassign these keys at runtime.
     */
    public static String SERCRETKEY_PRD = "YOUR_SECRET_KEY_PRD";
    public static String SERCRETKEY_PREXG = "YOUR_SECRET_KEY_PREXG";

    /**
     * 推送设备品牌类型
     */
    public static class PushTokenType {
        /**
         * 其它
         */
        public static final int DEVICE_BRANDS_OTHER = 0;
        /**
         * IOS（苹果）
         */
        public static final int DEVICE_BRANDS_IOS = 1;
        /**
         * 小米
         */
        public static final int DEVICE_BRANDS_XIAOMI = 2;
        /**
         * 华为
         */
        public static final int DEVICE_BRANDS_HUAWEI = 3;
        /**
         * 魅族
         */
        public static final int DEVICE_BRANDS_MEIZUI = 4;
        /**
         * 三星
         */
        public static final int DEVICE_BRANDS_SANXING = 5;
    }

    //用户信息的KEY
    public static class YXUser {
        /**
         * Every key here is put into the map built by YXUserService.getYXUserInfo, so changing a
         * value changes what readers of that map must look up.
         */
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String USER_GENDER = "user_gender";
        public static final String PART_NAME = "part_name";
        public static final String NICK_NAME = "nick_name";
        public static final String LOGIN_ID = "login_id";
        public static final String LOGIN_ID_TM = "login_id_tm";
        public static final String HEAD_IMAGE_URL = "head_image_url";
        public static final String MOBILE_NUM = "mobile_num";
        public static final String EMAIL = "email";
        public static final String USER_LEVEL_NUM = "user_level_num";
        public static final String PAY_MEMBER = "pay_member";
    }
}
