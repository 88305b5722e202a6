/*
 * Builds and keeps one SysData record describing the app and device for statistics. getInfo fills
 * the fixed fields only on its first call. It caches slow hardware lookups in SpPreferences and
 * ends with a single commit. Later calls refresh only the vendor id, utm value and click id. The
 * refresh and setter methods change single fields of the same record in place and set dirty, which
 * getInfo resets. The id provider reports its ids through onIdsAvailable, which writes into the
 * same extras map and storage.
 */
package com.mivaro.sastatistics.tools;

public final class StatisticsParams implements MiitHelper.IdCallback {
    private static final java.lang.Object lock = new java.lang.Object();
    private android.content.Context context;
    private boolean dirty;
    private com.mivaro.sastatistics.tools.SpPreferences storage;
    private com.mivaro.sastatistics.tools.upload.SysData info;
    private com.mivaro.sastatistics.tools.SysInformation hardwareInfo;
    private com.mivaro.sastatistics.tools.StatisticsConfig appInfo;
    private com.mivaro.sastatistics.tools.MiitHelper idProvider;

    public StatisticsParams(android.content.Context context, com.mivaro.sastatistics.tools.StatisticsConfig appInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.storage = new com.mivaro.sastatistics.tools.SpPreferences(context);
        this.info = new com.mivaro.sastatistics.tools.upload.SysData();
        this.hardwareInfo = new com.mivaro.sastatistics.tools.SysInformation(context);
        this.idProvider = new com.mivaro.sastatistics.tools.MiitHelper(this);
        // The last IP passed to setIp is restored from storage, so the record has it before any
        // new one is set.
        this.info.downloadIp = this.storage.getValue("ip", "");
    }

    public final com.mivaro.sastatistics.tools.upload.SysData getInfo() {
        // osType is set only inside this block, so an empty osType marks the first call, and the
        // block runs once per instance.
        if (android.text.TextUtils.isEmpty(this.info.osType)) {
            this.info.appName = this.hardwareInfo.getAppName();
            this.info.appVersion = this.hardwareInfo.getAppVersionName();
            java.lang.String oldVersion = this.storage.getValue("versionName", "");
            // On a version change, the stored version becomes the previous one: stored "1.0" with
            // current "1.1" saves previous "1.0" and version "1.1". With no change, the earlier
            // stored previous version is reported instead. On a first run nothing is stored yet,
            // so earlyVersion is empty.
            if (!this.info.appVersion.equals(oldVersion)) {
                this.storage.putDeferred("previousVersionName", oldVersion);
                this.storage.putDeferred("versionName", this.info.appVersion);
            } else {
                oldVersion = this.storage.getValue("previousVersionName", "");
            }
            this.info.earlyVersion = oldVersion;
            this.info.osVersion = com.mivaro.sastatistics.tools.SysInformation.getOsVersion();
            this.info.osType = "android";
            this.info.model = com.mivaro.sastatistics.tools.SysInformation.getDeviceModel();
            com.mivaro.sastatistics.tools.SysInformation.SimInfo simInfo = this.hardwareInfo.getSimInfo();
            this.info.carrier = simInfo.carrierName;
            this.info.networkType = this.hardwareInfo.getNetworkType();
            this.info.screenResolution = this.hardwareInfo.getScreenResolution();
            this.info.adId = this.hardwareInfo.getAndroidId();
            this.info.reserved3 = getUserVersionFlag();
            java.util.Map<java.lang.String, java.lang.String> extras = this.info.extras;
            // Each hardware value is read from storage first and probed only while the stored
            // value is empty, so it is looked up again until a non-empty result has been saved.
            java.lang.String cpuInfo = this.storage.getValue("cpumodel", "");
            if (android.text.TextUtils.isEmpty(cpuInfo)) {
                cpuInfo = com.mivaro.sastatistics.tools.SysInformation.getCpuInfo();
                this.storage.putDeferred("cpumodel", cpuInfo);
            }
            java.lang.String freq = this.storage.getValue("cpufreq", "");
            if (android.text.TextUtils.isEmpty(freq)) {
                freq = com.mivaro.sastatistics.tools.SysInformation.getCpuMaxFreq();
                this.storage.putDeferred("cpufreq", freq);
            }
            java.lang.String ram = this.storage.getValue("ram", "");
            if (android.text.TextUtils.isEmpty(ram)) {
                ram = com.mivaro.sastatistics.tools.SysInformation.getRamSize();
                this.storage.putDeferred("ram", ram);
            }
            java.lang.String romSize = this.storage.getValue("rom", "");
            if (android.text.TextUtils.isEmpty(romSize)) {
                romSize = com.mivaro.sastatistics.tools.SysInformation.getRomSize();
                this.storage.putDeferred("rom", romSize);
            }
            java.lang.String oldImei = this.storage.getValue("imeiID", "");
            java.lang.String mac = this.storage.getValue("mac", "");
            // The MAC address is probed only while Wi-Fi is enabled. Otherwise the stored value,
            // possibly empty, is used and nothing is saved.
            if (android.text.TextUtils.isEmpty(mac) && this.hardwareInfo.isWifiEnabled()) {
                mac = com.mivaro.sastatistics.tools.SysInformation.getMacAddress();
                this.storage.putDeferred("mac", mac);
            }
            extras.put("cpufreq", freq);
            extras.put("cpumodel", cpuInfo);
            extras.put("rom", romSize);
            extras.put("ram", ram);
            extras.put("Android_id", this.info.adId);
            extras.put("imei_id", oldImei);
            extras.put("appkey", this.appInfo.getAppId());
            extras.put("mac", mac);
            extras.put("v", "3.4.5");
            extras.put("brand", android.os.Build.BRAND);
            extras.put("ad_clntid", this.hardwareInfo.getAllImei());
            extras.put("bssid", this.hardwareInfo.getBssid());
            java.util.Map<java.lang.String, java.lang.String> ids = this.info.extras;
            // A non-zero result from init is reported as msa_errcode. Each id is then read from
            // storage and is empty if it was never saved.
            int errcode = this.idProvider.init(this.context);
            if (errcode != 0) {
                ids.put("msa_errcode", java.lang.String.valueOf(errcode));
            }
            ids.put("aaid", this.storage.getValue("aaid", ""));
            ids.put("oaid", this.storage.getValue("oaid", ""));
            ids.put("vaid", this.storage.getValue("vaid", ""));
            this.info.extras.put("imid", simInfo.imsi);
            this.info.extras.put("icid", simInfo.iccId);
            this.storage.commit();
        }
        // These run on every call, so the vendor id, utm value and click id follow storage changes
        // made after the first call.
        this.info.vendorId = getImei();
        this.info.utmParams = getUtmParameter();
        java.lang.String value = "";
        try {
            // An empty or malformed stored value makes the JSONObject constructor throw. The throw
            // is ignored, so any ad_clickid already in extras is left unchanged.
            org.json.JSONObject clickJson = new org.json.JSONObject(this.storage.getValue("ad_clickid", value));
            // 86400000 is 24 × 3600 × 1000 milliseconds. A click saved 25 hours ago is removed,
            // while one saved 23 hours ago is sent.
            long time = clickJson.optLong(com.mivaro.sastatistics.tools.ParamKeys.ClickKeys.timeKey);
            // click info is only kept for one day
            if (java.lang.System.currentTimeMillis() - time > 86400000L) {
                this.info.extras.remove("ad_clickid");
            } else {
                this.info.extras.put("ad_clickid", clickJson.optString(com.mivaro.sastatistics.tools.ParamKeys.ClickKeys.infoKey));
            }
        } catch (java.lang.Throwable th) {
        }
        if (this.dirty) {
            this.dirty = false;
        }
        return this.info;
    }

    private java.lang.String generateSessionId() {
        // Hashes the current time, a random number and the vendor id, so each call gives a new id.
        // Before the first getInfo the vendor id is unset and is hashed as absent.
        return com.mivaro.sastatistics.tools.HashUtils.generateRandomId(this.info.vendorId);
    }

    public final void updateSessionId() {
        com.mivaro.sastatistics.tools.Logger.info("StatisticsSystem", "update session id ");
        this.dirty = true;
        this.info.sessionId = generateSessionId();
    }

    public final void refreshBssid() {
        this.dirty = true;
        this.info.extras.put("bssid", this.hardwareInfo.getBssid());
    }

    public final void refreshNetworkType() {
        this.dirty = true;
        this.info.networkType = this.hardwareInfo.getNetworkType();
    }

    /**
     * The IP is kept both in the record and in storage, with null turned into an empty string, so
     * the constructor restores it after a restart.
     */
    public final void setIp(java.lang.String ip) {
        this.dirty = true;
        this.info.downloadIp = nullToEmpty(ip);
        this.storage.put("ip", nullToEmpty(ip));
    }

    public final void setYxTokenId(java.lang.String yxtokenId) {
        this.dirty = true;
        this.info.extras.put("yxtokenid", nullToEmpty(yxtokenId));
    }

    /**
     * Uses the stored IMEI first, then a hardware IMEI, which is saved for later calls. If neither
     * exists, it returns the device unique id, which is not saved and is fetched again on each
     * call.
     */
    private java.lang.String getImei() {
        java.lang.String imei = this.storage.getValue("imeiID", "");
        if (!android.text.TextUtils.isEmpty(imei)) {
            return imei;
        }
        java.lang.String hardwareImei = this.hardwareInfo.getImei();
        if (!android.text.TextUtils.isEmpty(hardwareImei)) {
            this.storage.put("imeiID", hardwareImei);
            this.info.extras.put("imei_id", hardwareImei);
            return hardwareImei;
        }
        return this.hardwareInfo.getDeviceUniqueId();
    }

    private java.lang.String getUtmParameter() {
        java.lang.String utmParams = "";
        try {
            // The current format is one JSON object holding the utm value and its time, and values
            // older than one day give an empty string. An empty or unreadable value throws and
            // falls through to the separate keys.
            java.lang.String jsonString = this.storage.getValue("utm", utmParams);
            org.json.JSONObject jsonObject = new org.json.JSONObject(jsonString);
            long utmTime = jsonObject.optLong(com.mivaro.sastatistics.tools.ParamKeys.UtmKeys.timeKey);
            if (java.lang.System.currentTimeMillis() - utmTime > 86400000L) {
                return utmParams;
            }
            return jsonObject.optString(com.mivaro.sastatistics.tools.ParamKeys.UtmKeys.infoKey);
        } catch (Throwable th) {
            // fall back to the older separately stored utm values
            long utmTime2 = this.storage.getValue("utmTime", 0L).longValue();
            // A missing utmTime reads as 0, which is far more than a day in the past, so without a
            // stored time the result is empty.
            if (java.lang.System.currentTimeMillis() - utmTime2 > 86400000L) {
                return utmParams;
            }
            return this.storage.getValue("utmParameter", utmParams);
        }
    }

    @Override
    public final void onIdsAvailable(boolean support, java.lang.String oaid, java.lang.String vaid, java.lang.String aaid) {
        // When support is false nothing changes. Otherwise only non-empty ids replace what is in
        // extras and storage, so an empty id keeps the previous value, and one commit saves all
        // three.
        if (support) {
            java.util.Map<java.lang.String, java.lang.String> extras = this.info.extras;
            if (!android.text.TextUtils.isEmpty(oaid)) {
                extras.put("oaid", oaid);
                this.storage.putDeferred("oaid", oaid);
            }
            if (!android.text.TextUtils.isEmpty(vaid)) {
                extras.put("vaid", vaid);
                this.storage.putDeferred("vaid", vaid);
            }
            if (!android.text.TextUtils.isEmpty(aaid)) {
                extras.put("aaid", aaid);
                this.storage.putDeferred("aaid", aaid);
            }
            this.storage.commit();
        }
    }

    /**
     * Compares the app version with one kept in system settings under the package name. On the
     * first run it returns N when none is stored, F when it matches and S when it differs. On
     * later runs it returns U when the version changed, rewriting the setting, and - when it did
     * not. Any throwable is logged and gives an empty string.
     */
    private java.lang.String getUserVersionFlag() {
        java.lang.String version = "";
        try {
            android.content.ContentResolver cr = this.context.getContentResolver();
            java.lang.String br = this.context.getPackageName();
            java.lang.String sig = android.provider.Settings.System.getString(cr, br);
            java.lang.String si = this.hardwareInfo.getAppVersionName();
            // isFirstIn is cleared before the settings calls, so if they throw, the first-run
            // branch is not taken again.
            if (this.storage.getValue("isFirstIn", java.lang.Boolean.valueOf(true)).booleanValue()) {
                this.storage.put("isFirstIn", java.lang.Boolean.valueOf(false));
                if (android.text.TextUtils.isEmpty(sig)) {
                    version = "N";
                } else if (sig.equals(si)) {
                    version = "F";
                } else {
                    version = "S";
                }
                android.provider.Settings.System.putString(cr, br, si);
            } else if (!si.equals(sig)) {
                version = "U";
                android.provider.Settings.System.putString(cr, br, si);
            } else {
                version = "-";
            }
        } catch (java.lang.Throwable t) {
            com.mivaro.sastatistics.tools.Logger.error("StatisticsSystem", "user version throwable " + t.toString());
        }
        return version;
    }

    private static java.lang.String nullToEmpty(java.lang.String value) {
        if (value == null) {
            return "";
        }
        return value;
    }
}
