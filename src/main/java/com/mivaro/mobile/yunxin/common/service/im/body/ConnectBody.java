package com.mivaro.mobile.yunxin.common.service.im.body;

import com.google.gson.annotations.Expose;

public class ConnectBody {

    @Expose
    private String nickName;
    @Expose
    private String sessionID;
    @Expose
    private String userID;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
