/*
 * Snapshot of app and device data for the push library. When each instance is created, the field
 * initializers read the SDK version from GalveDorManager and the system version, manufacturer and
 * model from Build. Two nested builders fill the rest. DeviceInfoBuilder supplies app code, app
 * version, customer number, push switch and push type, while UserInfoBuilder supplies only app
 * code, customer number and push type. Both builders read GalveDorManager.appCode and
 * registerPushType when the builder is created, not when build() runs.
 */
package com.galvedor.lib.bean;

import android.os.Build;

import com.galvedor.lib.GalveDorManager;

/**
 * APP 推送信息
 */
public class YxAppInfo {

    public String sdkVersion = GalveDorManager.getVersion();
    public String deviceType = "1";
    public String systemVersion = android.os.Build.VERSION.RELEASE;//系统版本 例如1.6
    public String deviceBrands = Build.MANUFACTURER;//设备厂商
    public String deviceModel = Build.MODEL;//设备型号
    /**
     * Neither constructor assigns this field, deviceImei, deviceMac, deviceSystemPushSwitch,
     * suningToken or devicePushToken. They keep these initial values unless written directly,
     * which their public access allows.
     */
    public String systemBrandsVersion = "";//设备品牌机型系统版本
    public String deviceImei = "";//设备Imei
    public String deviceMac = ""; //设备Mac地址
    public String appCode;
    public String appVersion = "";
    public String custNo = "";
    public String devicePushSwitch = "";//推送开关
    public String deviceSystemPushSwitch = ""; //系统权限推送开关
    public String suningToken = "";

    public int devicePushType = 0;
    public String devicePushToken = "";

    private YxAppInfo(DeviceInfoBuilder deviceInfoBuilder) {
        this.appCode = deviceInfoBuilder.appCode;
        this.appVersion = deviceInfoBuilder.appVersion;
        this.custNo = deviceInfoBuilder.custNo;
        this.devicePushSwitch = deviceInfoBuilder.devicePushSwitch;

        this.devicePushType = deviceInfoBuilder.devicePushType;
    }

    /**
     * Leaves appVersion and devicePushSwitch at their empty initial values, unlike the device
     * constructor, which copies both from its builder.
     */
    private YxAppInfo(UserInfoBuilder builder) {
        this.appCode = builder.appCode;
        this.custNo = builder.custNo;
        this.devicePushType = builder.devicePushType;
    }

    /**
     * Puts each field on its own line and wraps devicePushType in quotes even though it is an int,
     * for example devicePushType='0'.
     */
    @Override
    public String toString() {
        return "YxAppInfo{" +
                "\nsdkVersion='" + sdkVersion + '\'' +
                "\ndeviceType='" + deviceType + '\'' +
                "\nsystemBrandsVersion='" + systemBrandsVersion + '\'' +
                "\nsystemVersion='" + systemVersion + '\'' +
                "\ndeviceBrands='" + deviceBrands + '\'' +
                "\ndeviceModel='" + deviceModel + '\'' +
                "\ndeviceImei='" + deviceImei + '\'' +
                "\ndeviceMac='" + deviceMac + '\'' +
                "\nappCode='" + appCode + '\'' +
                "\nappVersion='" + appVersion + '\'' +
                "\ncustNo='" + custNo + '\'' +
                "\ndevicePushSwitch='" + devicePushSwitch + '\'' +
                "\ndeviceSystemPushSwitch='" + deviceSystemPushSwitch + '\'' +
                "\nsuningToken='" + suningToken + '\'' +
                "\ndevicePushType='" + devicePushType + '\'' +
                "\ndevicePushToken='" + devicePushToken + '\'' +
                "\n}";
    }

    public static class DeviceInfoBuilder {

        /**
         * appCode is read once, when the builder is created. GalveDorManager.appCode must already be
         * set at that point, because later changes are not seen.
         */
        final String appCode = GalveDorManager.appCode;
        String appVersion = "";
        String custNo = "";
        String devicePushSwitch = "1";

        int devicePushType = 0;

        /**
         * Reads the push type from GalveDorManager here, so the value current at construction is
         * used. The switch argument always replaces the "1" initializer, so that default is never
         * seen through this constructor.
         */
        public DeviceInfoBuilder(String devicePushSwitch) {
            this.devicePushType = GalveDorManager.registerPushType;
            this.devicePushSwitch = devicePushSwitch;
        }

        public DeviceInfoBuilder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public DeviceInfoBuilder custNo(String custNo) {
            this.custNo = custNo;
            return this;
        }

        public YxAppInfo build() {
            return new YxAppInfo(this);
        }
    }

    public static class UserInfoBuilder {
        /**
         * As in DeviceInfoBuilder, appCode and devicePushType are read when this builder is
         * created. devicePushType is public, so a caller can change it before build().
         */
        final String appCode = GalveDorManager.appCode;
        String custNo = "";

        public int devicePushType = GalveDorManager.registerPushType;

        public UserInfoBuilder(String custNo) {
            this.custNo = custNo;
        }

        public YxAppInfo build() {
            return new YxAppInfo(this);
        }
    }
}
