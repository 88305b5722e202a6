package com.huawei.hiai.vision.visionkit.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a detect call asks of the engine: its detect types and their parameters (JSON text).
 */
public class Feature implements Parcelable {
    /**
     * Kept in the order of addDetectType calls; duplicates are kept.
     */
    private final List<Integer> detectTypes = new ArrayList<>();
    private String parameters;

    public Feature() {
    }

    protected Feature(Parcel in) {
        // Reads a count, then that many ints, then the parameters, matching writeToParcel. A
        // change on one side needs the same change on the other.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            detectTypes.add(in.readInt());
        }
        parameters = in.readString();
    }

    public void addDetectType(int type) {
        detectTypes.add(type);
    }

    public List<Integer> getDetectTypes() {
        // Returns the live list, so a caller's changes alter what is parcelled and sent.
        return detectTypes;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getParameters() {
        return parameters;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(detectTypes.size());
        for (int type : detectTypes) {
            dest.writeInt(type);
        }
        dest.writeString(parameters);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feature> CREATOR = new Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };
}
