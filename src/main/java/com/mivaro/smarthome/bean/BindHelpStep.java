/*
 * Parcelable data holder for one step of device binding help: a step number, an image reference
 * and a description tied to a device model, with record times. writeToParcel and the Parcel
 * constructor handle the fields in the same order, and CREATOR relies on that to rebuild instances
 * across Intents or Bundles.
 */
package com.mivaro.smarthome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 绑定帮助 步骤
 */

public class BindHelpStep implements Parcelable {

    private int id;    //主键id

    private String modelId;    //所属设备型号

    private int step;    //步骤序号

    private String stepImg;    //步骤指示图

    private String stepDesc;   //步骤描述

    private String createTime;    //创建时间

    private String updateTime;    //更新时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getStepImg() {
        return stepImg;
    }

    public void setStepImg(String stepImg) {
        this.stepImg = stepImg;
    }

    public String getStepDesc() {
        return stepDesc;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field. A new field goes at the
        // same position in both, or later fields read shifted values.
        dest.writeInt(this.id);
        dest.writeString(this.modelId);
        dest.writeInt(this.step);
        dest.writeString(this.stepImg);
        dest.writeString(this.stepDesc);
        dest.writeString(this.createTime);
        dest.writeString(this.updateTime);
    }

    public BindHelpStep() {
    }

    /**
     * Protected, so only CREATOR and subclasses build from a Parcel. Strings come back null if
     * they were null when written.
     */
    protected BindHelpStep(Parcel in) {
        this.id = in.readInt();
        this.modelId = in.readString();
        this.step = in.readInt();
        this.stepImg = in.readString();
        this.stepDesc = in.readString();
        this.createTime = in.readString();
        this.updateTime = in.readString();
    }

    public static final Parcelable.Creator<BindHelpStep> CREATOR = new Parcelable
            .Creator<BindHelpStep>() {
        @Override
        public BindHelpStep createFromParcel(Parcel source) {
            return new BindHelpStep(source);
        }

        @Override
        public BindHelpStep[] newArray(int size) {
            return new BindHelpStep[size];
        }
    };

    @Override
    public String toString() {
        // Wraps text fields in quotes, so a null shows as 'null' and an empty value as ''.
        return "BindHelpStep{" +
                "id=" + id +
                ", modelId='" + modelId + '\'' +
                ", step=" + step +
                ", stepImg='" + stepImg + '\'' +
                ", stepDesc='" + stepDesc + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
