package com.mivaro.smarthome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模板页地址数据(QueryModelBindHelpResp的data)
 */
public class QueryModelBindHelpData implements Parcelable {

    public static final Creator<QueryModelBindHelpData> CREATOR = new Creator<QueryModelBindHelpData>() {
        @Override
        public QueryModelBindHelpData createFromParcel(Parcel in) {
            return new QueryModelBindHelpData();
        }

        @Override
        public QueryModelBindHelpData[] newArray(int size) {
            // An array of nulls of the requested size.
            return new QueryModelBindHelpData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
