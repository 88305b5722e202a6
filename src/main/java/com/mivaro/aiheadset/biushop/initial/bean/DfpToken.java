/*
 * Holds a token string and the long time stored with it, and can be passed between Android
 * components as a Parcelable.
 */
package com.mivaro.aiheadset.biushop.initial.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class DfpToken implements Parcelable {

    private String dftToken;

    private long time;

    public String getDftToken() {
        return dftToken;
    }

    public void setDftToken(String dftToken) {
        this.dftToken = dftToken;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the string then the long; the Parcel constructor reads them back in the same order,
     * so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dftToken);
        dest.writeLong(this.time);
    }

    public DfpToken() {
    }

    protected DfpToken(Parcel in) {
        this.dftToken = in.readString();
        this.time = in.readLong();
    }

    public static final Parcelable.Creator<DfpToken> CREATOR = new Parcelable.Creator<DfpToken>() {
        @Override
        public DfpToken createFromParcel(Parcel source) {
            return new DfpToken(source);
        }

        @Override
        public DfpToken[] newArray(int size) {
            return new DfpToken[size];
        }
    };
}
