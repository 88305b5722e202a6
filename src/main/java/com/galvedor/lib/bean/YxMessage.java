/*
 * Push message passed between Android components through a Parcel. writeToParcel writes fourteen
 * string fields in one fixed order, and the Parcel constructor, called by CREATOR, reads them back
 * in that same order. In code, a Builder with empty-string defaults creates instances. Getters
 * cover every field, and setters cover all but mapExt, which can be set only through the Builder
 * or by unparceling.
 */
package com.galvedor.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class YxMessage implements Parcelable {
    /**
     * Every constructor overwrites these initial values, so a finished object never holds them.
     * Defaults really come from the Builder fields, and after unparceling a field holds whatever
     * was written, null included.
     */
    private String title = "";
    private String alert = "";
    private String ticker = "";
    private String sound = "";
    private String badge = "";
    private String image = "";
    private String actionType = "";
    private String action = "";
    private String actionParam = "";
    private String upnsId = "";
    private String msgId = "";
    private String sysFrom = "";
    private String error = "";
    private String mapExt = "";

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel strings carry no
     * names, so adding, removing or reordering a field on one side only shifts later values into
     * the wrong fields. For example, if alert were read before title, a message written with title
     * "A" and alert "B" would come back swapped.
     */
    protected YxMessage(Parcel in) {
        title = in.readString();
        alert = in.readString();
        ticker = in.readString();
        sound = in.readString();
        badge = in.readString();
        image = in.readString();
        actionType = in.readString();
        action = in.readString();
        actionParam = in.readString();
        upnsId = in.readString();
        msgId = in.readString();
        sysFrom = in.readString();
        error = in.readString();
        mapExt = in.readString();
    }

    /**
     * Copies each Builder value as is, so a null passed to a Builder method ends up as a null
     * field.
     */
    private YxMessage(Builder builder) {
        this.title = builder.title;
        this.alert = builder.alert;
        this.ticker = builder.ticker;
        this.sound = builder.sound;
        this.badge = builder.badge;
        this.image = builder.image;
        this.actionType = builder.actionType;
        this.action = builder.action;
        this.actionParam = builder.actionParam;
        this.upnsId = builder.upnsId;
        this.msgId = builder.msgId;
        this.sysFrom = builder.sysFrom;
        this.error = builder.error;
        this.mapExt = builder.mapExt;
    }

    /**
     * Android looks up this static field by name when unparceling a YxMessage, so it must stay
     * public, static and named CREATOR. newArray only allocates an array of nulls for the
     * framework to fill.
     */
    public static final Creator<YxMessage> CREATOR = new Creator<YxMessage>() {
        @Override
        public YxMessage createFromParcel(Parcel in) {
            return new YxMessage(in);
        }

        @Override
        public YxMessage[] newArray(int size) {
            return new YxMessage[size];
        }
    };

    public String getTitle() {
        return title;
    }

    /**
     * Setters return nothing, unlike the Builder methods, so they cannot be chained. They also do
     * not check for null.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public String getUpnsId() {
        return upnsId;
    }

    public void setUpnsId(String upnsId) {
        this.upnsId = upnsId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSysFrom() {
        return sysFrom;
    }

    public void setSysFrom(String sysFrom) {
        this.sysFrom = sysFrom;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * There is no matching setter, so after construction this value changes only by building or
     * unparceling a new object.
     */
    public String getMapExt() {
        return mapExt;
    }

    /**
     * Prints every field on its own line without quotes, so an empty field and one holding only
     * spaces look the same in logs.
     */
    @Override
    public String toString() {
        return "YxMessage{" +
                "\ntitle = " + title +
                "\nalert = " + alert +
                "\nticker = " + ticker +
                "\nsound = " + sound +
                "\nbadge = " + badge +
                "\nimage = " + image +
                "\nactionType = " + actionType +
                "\naction = " + action +
                "\nactionParam = " + actionParam +
                "\nupnsId = " + upnsId +
                "\nmsgId = " + msgId +
                "\nsysFrom = " + sysFrom +
                "\nerror = " + error +
                "\nmapExt = " + mapExt +
                "\n}";
    }

    /**
     * Zero tells the Parcelable framework that the written data holds no file descriptors, since
     * every field here is a plain string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used. A null field is written as a null string, which readString returns as
     * null on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(alert);
        dest.writeString(ticker);
        dest.writeString(sound);
        dest.writeString(badge);
        dest.writeString(image);
        dest.writeString(actionType);
        dest.writeString(action);
        dest.writeString(actionParam);
        dest.writeString(upnsId);
        dest.writeString(msgId);
        dest.writeString(sysFrom);
        dest.writeString(error);
        dest.writeString(mapExt);
    }

    /**
     * Collects field values for one YxMessage. Each method stores its argument and returns this so
     * calls can chain, and any field never set stays an empty string.
     */
    public static class Builder {
        String title = "";
        String alert = "";
        String ticker = "";
        String sound = "";
        String badge = "";
        String image = "";
        String actionType = "";
        String action = "";
        String actionParam = "";
        String upnsId = "";
        String msgId = "";
        String sysFrom = "";
        public String error = "";
        String mapExt = "";

        public Builder title(String str) {
            this.title = str;
            return this;
        }

        public Builder alert(String str) {
            this.alert = str;
            return this;
        }

        public Builder ticker(String str) {
            this.ticker = str;
            return this;
        }

        public Builder sound(String str) {
            this.sound = str;
            return this;
        }

        public Builder badge(String str) {
            this.badge = str;
            return this;
        }

        public Builder image(String str) {
            this.image = str;
            return this;
        }

        public Builder actionType(String str) {
            this.actionType = str;
            return this;
        }

        public Builder action(String str) {
            this.action = str;
            return this;
        }

        public Builder actionParam(String str) {
            this.actionParam = str;
            return this;
        }

        public Builder upnsId(String str) {
            this.upnsId = str;
            return this;
        }

        public Builder msgId(String str) {
            this.msgId = str;
            return this;
        }

        public Builder sysFrom(String str) {
            this.sysFrom = str;
            return this;
        }

        public Builder error(String str) {
            this.error = str;
            return this;
        }

        public Builder mapExt(String str) {
            this.mapExt = str;
            return this;
        }

        /**
         * Each call creates a new message from the current values, so the Builder can be reused.
         * The new message and the Builder refer to the same String objects.
         */
        public YxMessage build() {
            return new YxMessage(this);
        }
    }
}
