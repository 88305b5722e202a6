/*
 * Holds the registration a client sends to bind this Android device to a user for push delivery.
 * The constructor fills the platform fields from the OS and from YunXinConfig. Callers then set
 * the identity, alias, main token and any vendor push tokens through setters. Vendor tokens
 * default to empty strings, so a device without a given vendor's service still sends that key.
 * Fields are written through Gson's @Expose, and the class is also Java-Serializable with a fixed
 * UID.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.io.Serializable;

public class RegisterDeviceBody implements Serializable {

    /**
     * Keep this value fixed; changing it makes previously serialized instances unreadable through
     * Java serialization.
     */
    private static final long serialVersionUID = -4918720629583864694L;

    @Expose
    private String identity;//id
    @Expose
    private String alias;//别名
    @Expose
    private String operatingSystem;//平台：android  andIOS ,（系统返回的参数填写）
    @Expose
    private String osVersion;//系统版本 ,（系统返回的参数填写）
    /**
     * Left null by the constructor; unlike the vendor tokens it is not preset to "", so Gson with
     * default settings drops it until setToken is called.
     */
    @Expose
    private String token;//个推id

    @Expose
    private String variant;//应用类型， 1是自营  2是阿里  （应用定义），必填字段 不传默认为1

    @Expose
    private String model;//手机机型，是指定机型 （手机机型），必传字段 不传默认为 unknown

    /**
     * Each vendor token starts as "" so the JSON always carries the full set of keys, whichever
     * push services the device actually registered with.
     */
    @Expose
    private String umToken = "";//友盟Token

    @Expose
    private String miToken = "";//小米token

    @Expose
    private String hwToken = "";//华为token

    @Expose
    private String mzToken = "";//魅族token

    @Expose
    private String oppoToken = "";//OPPO token

    @Expose
    private String vivoToken = "";//vivo token

    /**
     * Every instance starts with operatingSystem "Android" and osVersion set to the device's
     * release string, such as "13" on an Android 13 phone. variant and model come from
     * YunXinConfig, so the config must be ready before this runs; the setters can override all
     * four afterwards.
     */
    public RegisterDeviceBody() {
        this.operatingSystem = "Android";
        this.osVersion = Build.VERSION.RELEASE;
        this.variant = YunXinConfig.getInstance().getConfigAppVariant();
        this.model = YunXinConfig.getInstance().getConfigAppModel();
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public String getUmToken() {
        return umToken;
    }

    public void setUmToken(String umToken) {
        this.umToken = umToken;
    }

    public String getMiToken() {
        return miToken;
    }

    public void setMiToken(String miToken) {
        this.miToken = miToken;
    }

    public String getHwToken() {
        return hwToken;
    }

    public void setHwToken(String hwToken) {
        this.hwToken = hwToken;
    }

    public String getMzToken() {
        return mzToken;
    }

    public void setMzToken(String mzToken) {
        this.mzToken = mzToken;
    }

    public String getOppoToken() {
        return oppoToken;
    }

    public void setOppoToken(String oppoToken) {
        this.oppoToken = oppoToken;
    }
    public String getVivoToken() {
        return vivoToken;
    }

    public void setVivoToken(String vivoToken) {
        this.vivoToken = vivoToken;
    }

    /**
     * Puts the main token and the vendor tokens into a plain string, so printing the object to
     * logs exposes those values.
     */
    @Override
    public String toString() {
        return "RegisterDeviceBody{" +
                "identity='" + identity + '\'' +
                ", alias='" + alias + '\'' +
                ", operatingSystem='" + operatingSystem + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", token='" + token + '\'' +
                ", variant='" + variant + '\'' +
                ", model='" + model + '\'' +
                ", umToken='" + umToken + '\'' +
                ", miToken='" + miToken + '\'' +
                ", hwToken='" + hwToken + '\'' +
                ", mzToken='" + mzToken + '\'' +
                ", oppoToken='" + oppoToken + '\'' +
                '}';
    }
}
