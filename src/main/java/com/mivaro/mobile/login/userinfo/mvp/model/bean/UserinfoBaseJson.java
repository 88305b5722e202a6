package com.mivaro.mobile.login.userinfo.mvp.model.bean;

/**
 * 用户资料查询的应答：通用的 status、code、msg 加上 userData（昵称、头像）
 */
public class UserinfoBaseJson extends HealthHttpBaseBean {
    private UserData userData;

    public UserData getUserData() {
        return userData;
    }

    public static class UserData {
        private String nickname;
        private String headImg;

        public String getNickname() {
            return nickname;
        }

        public String getHeadImg() {
            return headImg;
        }
    }
}
