/*
 * Persisted and parcelable record of one download. ORMLite maps each annotated field to a column
 * of the download_update table, with downloadId as the primary key. The Parcelable side lets the
 * same object travel in intents, as the download request extra and inside broadcasts.
 * writeToParcel and the Parcel constructor must list the fields in the same order and with the
 * same types, because a Parcel carries no field names; a new column has to be added at the same
 * position in both. Only some fields have setters, and the rest are filled by ORMLite when reading
 * rows or by the Parcel constructor.
 */
package com.mivaro.mobile.download.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download_update")
public class DownloadInfo implements Parcelable {

    /**
     * The download id is also the primary key, so saving another object with the same id
     * overwrites that row instead of adding one.
     */
    @DatabaseField(id = true)
    private int downloadId;

    @DatabaseField
    private String apkVersion;

    @DatabaseField
    private String downloadPath;

    @DatabaseField
    private String downloadUrl;

    /**
     * Stored under the column name vcode, which is the name that sorting calls must use, not
     * versionCode.
     */
    @DatabaseField(columnName = "vcode")
    private int versionCode;

    @DatabaseField
    private String packageName;

    @DatabaseField
    private boolean notifyEnabled;

    @DatabaseField
    private int status;      //标记apk的下载状态，用于标识apk下载到哪个阶段，便于处理

    @DatabaseField
    private int errorCode;

    @DatabaseField
    private long totalSize;   //apk的总大小

    @DatabaseField
    private String fileDir;
    @DatabaseField
    private String fileName;

    @DatabaseField
    private long createTime;

    //action
    @DatabaseField
    private String action;

    @DatabaseField
    private boolean nonWifiDownload; //用于记录该任务是否为非wifi网络下下载

    @DatabaseField
    private boolean forceStart; //用于记录该任务是否强制启动(非wifi网络下启动方式)

    @DatabaseField
    private String networkType;

    @DatabaseField
    private String extraInfo;

    /**
     * Used as column names in queries; packageNameKey matches the packageName field, which is the
     * column ORMLite derives for it.
     */
    public static String apkIdKey = "apkId";
    public static String packageNameKey = "packageName";

    /**
     * ORMLite builds objects through this no-argument constructor when reading rows, so it has to
     * stay.
     */
    public DownloadInfo() {

    }

    public int getDownloadId() {
        return downloadId;
    }

    public String getDownloadPath() {
        return downloadPath;
    }


    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isNonWifiDownload() {
        return this.nonWifiDownload;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    public String getNetworkType() {
        return networkType;
    }



    /**
     * Android looks up this static CREATOR field by name to rebuild objects from a Parcel;
     * createFromParcel goes to the Parcel constructor and newArray to a typed DownloadInfo array.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator() {
        public DownloadInfo parseInfo(Parcel source) {
            return new DownloadInfo(source);
        }

        public DownloadInfo[] newInfoArray(int size) {
            return new DownloadInfo[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return parseInfo(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newInfoArray(size);
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as one byte, 1 or 0, and the Parcel constructor reads the values
        // back in this exact order; for example, notifyEnabled is the 7th value written and the
        // 7th value read.
        dest.writeInt(downloadId);
        dest.writeString(apkVersion);
        dest.writeString(downloadPath);
        dest.writeString(downloadUrl);
        dest.writeInt(versionCode);
        dest.writeString(packageName);
        dest.writeByte(notifyEnabled ? (byte) 1 : 0);
        dest.writeInt(status);
        dest.writeInt(errorCode);
        dest.writeLong(totalSize);
        dest.writeString(fileDir);
        dest.writeString(fileName);
        dest.writeLong(createTime);
        dest.writeString(action);
        dest.writeByte(nonWifiDownload ? (byte) 1 : 0);
        dest.writeByte(forceStart ? (byte) 1 : (byte) 0);
        dest.writeString(networkType);
        dest.writeString(extraInfo);
    }

    /**
     * Reads in exactly the order writeToParcel writes; any byte other than 0 becomes true.
     */
    protected DownloadInfo(Parcel in) {
        this.downloadId = in.readInt();
        this.apkVersion = in.readString();
        this.downloadPath = in.readString();
        this.downloadUrl = in.readString();
        this.versionCode = in.readInt();
        this.packageName = in.readString();
        this.notifyEnabled = in.readByte() != 0;
        this.status = in.readInt();
        this.errorCode = in.readInt();
        this.totalSize = in.readLong();
        this.fileDir = in.readString();
        this.fileName = in.readString();
        this.createTime = in.readLong();
        this.action = in.readString();
        this.nonWifiDownload = in.readByte() != 0;
        this.forceStart = in.readByte() != 0;
        this.networkType = in.readString();
        this.extraInfo = in.readString();
    }

}
