/*
 * Holds a sessionId, a userId and an optional refreshToken, sends all three through a Parcel in
 * that order, and reports through isEffective whether the first two are filled in.
 */
package com.mivaro.mobile.yunxin.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;

public class SessionInfoEntity implements Parcelable {

    private String sessionId;
    private String userId;
    private String refreshToken;

    public static final Creator<SessionInfoEntity> CREATOR = new Creator<SessionInfoEntity>() {
        public SessionInfoEntity[] newArray(int size) {
            return new SessionInfoEntity[size];
        }

        public SessionInfoEntity createFromParcel(Parcel parcel) {
            return new SessionInfoEntity(parcel);
        }
    };

    /**
     * Leaves refreshToken null.
     */
    public SessionInfoEntity(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }

    public SessionInfoEntity(String sessionId, String userId, String refreshToken) {
        this.sessionId = sessionId;
        this.userId = userId;
        this.refreshToken = refreshToken;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them; changing one side alone
     * misaligns the values.
     */
    public SessionInfoEntity(Parcel parcel) {
        this.sessionId = parcel.readString();
        this.userId = parcel.readString();
        this.refreshToken = parcel.readString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserID(String userId) {
        this.userId = userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * True only when StringUtils.strIsEmpty flags neither sessionId nor userId; refreshToken plays
     * no part, so an object made with the two-argument constructor can still be effective.
     */
    public boolean isEffective() {
        return (!StringUtils.strIsEmpty(sessionId)) && (!StringUtils.strIsEmpty(userId));
    }

    /**
     * Omits refreshToken from the text.
     */
    @Override
    public String toString() {
        return "SessionInfoEntity [sessionId=" + sessionId + ", userId=" + userId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(sessionId);
        parcel.writeString(userId);
        parcel.writeString(refreshToken);
    }
}
