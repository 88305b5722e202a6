package com.mivaro.mobile.login.userinfo.mvp.model.bean;

/**
 * 用户资料查询的应答：通用的 status、code、msg 加上 userData（昵称、头像、会员编号、用户名、性别：PushManager2 的云信登录读后三者）
 */
public class UserinfoBaseJson extends HealthHttpBaseBean {
    /**
     * Null when the response carries no userData, so callers check it before reading fields.
     */
    private UserData userData;

    public UserData getUserData() {
        return userData;
    }

    public static class UserData {
        private String nickname;
        private String headImg;
        private String custNum;
        private String username;
        private String uSex;

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getCustNum() {
            return custNum;
        }

        public String getUsername() {
            return username;
        }

        /**
         * No setters: the fields are only filled from a parsed response.
         */
        public String getUSex() {
            return uSex;
        }
    }
}
