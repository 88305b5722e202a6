package com.huawei.hiai.vision.visionkit.internal;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The engine's answer to a detect call: its result as JSON text, and a bitmap for image results.
 */
public class AnnotateResult implements Parcelable {
    private String result;
    private Bitmap bitmap;

    public AnnotateResult() {
    }

    public AnnotateResult(String result, Bitmap bitmap) {
        this.result = result;
        this.bitmap = bitmap;
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel.
     */
    protected AnnotateResult(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads in the order writeToParcel writes: the string, then an int flag, then the bitmap only
     * when the flag is non-zero.
     */
    public void readFromParcel(Parcel in) {
        result = in.readString();
        bitmap = in.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(in) : null;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        if (bitmap != null) {
            // The 1/0 flag lets the reader tell a missing bitmap from one it must read. Its place
            // must match readFromParcel.
            dest.writeInt(1);
            bitmap.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild the object from a parcel.
     */
    public static final Creator<AnnotateResult> CREATOR = new Creator<AnnotateResult>() {
        @Override
        public AnnotateResult createFromParcel(Parcel in) {
            return new AnnotateResult(in);
        }

        @Override
        public AnnotateResult[] newArray(int size) {
            return new AnnotateResult[size];
        }
    };
}
