/*
 * Holds one address as flat strings, with B2C, PD and MDM codes plus a name for each of province,
 * city, district, town and store, and some extra district and town codes. The constructors that
 * take a location model chain upward: Town and Store call the District constructor, which calls
 * City, which calls Province. Each level fills its own fields after its parent has run, and any
 * level never reached stays an empty string. The same 24 fields travel through JSON (getSNAddress
 * and toJSON) and through a Parcel (writeToParcel and CREATOR) with matching key names and field
 * order. correctPCDCode can later overwrite the upper-level codes from another address whose names
 * match.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址信息，包含省、市、区、镇及商圈各级的编码与名称
 *
 */
public class SNAddress implements Parcelable {

    private String provinceB2CCode;
    private String provincePDCode;
    private String provinceMDMCode;
    private String provinceName;

    private String cityB2CCode;
    private String cityPDCode;
    private String cityMDMCode;
    private String cityName;

    private String districtB2CCode;
    private String districtPDCode;
    private String districtMDMCode;
    private String districtName;
    private String districtlesCode;
    private String districtstreetCode;

    private String townB2CCode;
    private String townPDCode;
    private String midTownCode;
    private String townMDMCode;
    private String townName;
    private String surportToVillage;

    private String storeB2CCode;
    private String storePDCode;
    private String storeMDMCode;
    private String storeName;

    /**
     * Sets every field to an empty string, so addresses built through the chained constructors
     * return "" rather than null for the levels they do not fill.
     */
    public SNAddress() {
        provinceB2CCode = "";
        provincePDCode = "";
        provinceMDMCode = "";
        provinceName = "";
        cityB2CCode = "";
        cityPDCode = "";
        cityMDMCode = "";
        cityName = "";
        districtB2CCode = "";
        districtPDCode = "";
        districtMDMCode = "";
        districtName = "";
        districtlesCode = "";
        districtstreetCode = "";
        townB2CCode = "";
        townPDCode = "";
        midTownCode = "";
        townMDMCode = "";
        townName = "";
        storeB2CCode = "";
        storePDCode = "";
        storeMDMCode = "";
        storeName = "";
        surportToVillage = "";
    }

    /**
     * Base of the constructor chain. It runs this() first, so everything except the four province
     * fields stays empty.
     */
    public SNAddress(Province province) {
        this();
        this.provinceName = province.getName();
        this.provinceB2CCode = province.getB2cCode();
        this.provincePDCode = province.getPdCode();
        this.provinceMDMCode = province.getMdmCode();
    }

    public SNAddress(City city) {
        // Province fields come from the city's own parent province, so a city address always
        // carries the province the city belongs to.
        this(city.getProvince());
        this.cityName = city.getName();
        this.cityB2CCode = city.getB2cCode();
        this.cityPDCode = city.getPdCode();
        this.cityMDMCode = city.getMdmCode();
    }

    public SNAddress(District district) {
        // The les and street codes are filled only here, so a city or province address leaves them
        // empty.
        this(district.getCity());
        this.districtName = district.getName();
        this.districtB2CCode = district.getB2cCode();
        this.districtPDCode = district.getPdCode();
        this.districtMDMCode = district.getMdmCode();
        this.districtlesCode = district.getLesCode();
        this.districtstreetCode = district.getStreetCode();
    }

    public SNAddress(Town town) {
        // Builds through District, so province, city and district are filled and the store fields
        // stay empty. The town's smTownCode is stored in the surportToVillage field.
        this(town.getDistrict());
        this.townName = town.getName();
        this.townB2CCode = town.getB2cCode();
        this.townPDCode = town.getPdCode();
        this.midTownCode = town.getMidTownCode();
        this.townMDMCode = town.getMdmCode();
        this.surportToVillage = town.getSmTownCode();
    }

    public SNAddress(Store store) {
        // Chains to District, not Town, so a store address leaves every town field and
        // surportToVillage empty.
        this(store.getDistrict());
        this.storeName = store.getName();
        this.storeB2CCode = store.getB2cCode();
        this.storePDCode = store.getPdCode();
        this.storeMDMCode = store.getMdmCode();
    }

    /**
     * 城市和区县名称一致时，用传入地址的省、市、区编码覆盖本地址的编码
     */
    public void correctPCDCode(SNAddress location) {
        // A null source leaves this address unchanged.
        if (location == null) {
            return;
        }
        // Both the city name and the district name must match; the province name is not compared.
        // Only codes are copied. Names, districtstreetCode and all town and store fields keep this
        // address's values.
        if (LocationUtil.isAddressNameEquals(this.cityName, location.getCityName())
                && LocationUtil.isAddressNameEquals(this.districtName, location.getDistrictName())) {
            this.provinceB2CCode = location.getProvinceB2CCode();
            this.provincePDCode = location.getProvincePDCode();
            this.provinceMDMCode = location.getProvinceMDMCode();
            this.cityB2CCode = location.getCityB2CCode();
            this.cityPDCode = location.getCityPDCode();
            this.cityMDMCode = location.getCityMDMCode();
            this.districtB2CCode = location.getDistrictB2CCode();
            this.districtPDCode = location.getDistrictPDCode();
            this.districtMDMCode = location.getDistrictMDMCode();
            this.districtlesCode = location.getDistrictlesCode();
        }
    }

    public String getProvinceB2CCode() {
        return provinceB2CCode;
    }

    public String getProvincePDCode() {
        return provincePDCode;
    }

    public String getProvinceMDMCode() {
        return provinceMDMCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityB2CCode() {
        return cityB2CCode;
    }

    public String getCityPDCode() {
        return cityPDCode;
    }

    public String getCityMDMCode() {
        return cityMDMCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictB2CCode() {
        return districtB2CCode;
    }

    public String getDistrictPDCode() {
        return districtPDCode;
    }

    public String getDistrictMDMCode() {
        return districtMDMCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getDistrictlesCode() {
        return districtlesCode;
    }

    public String getDistrictstreetCode() {
        return districtstreetCode;
    }

    /**
     * The Town b2c code it returns equals the town number when the Town was built from JSON.
     */
    @Deprecated
    public String getTownB2CCode() {
        return townB2CCode;
    }

    public String getTownPDCode() {
        return townPDCode;
    }

    public String getMidTownCode() {
        return midTownCode;
    }

    public String getTownMDMCode() {
        return townMDMCode;
    }

    public String getTownName() {
        return townName;
    }

    public String getStoreB2CCode() {
        return storeB2CCode;
    }

    public String getStorePDCode() {
        return storePDCode;
    }

    public String getStoreMDMCode() {
        return storeMDMCode;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getSurportToVillage() {
        return surportToVillage;
    }

    /**
     * Returns null for null or empty text, and for text that is not a JSON object after logging
     * the parse error. Otherwise it delegates to the JSONObject overload.
     */
    public static SNAddress getSNAddress(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return getSNAddress(new JSONObject(json));
        } catch (JSONException e) {
            SuningLog.e("SNAddress getSNAddress", e);
        }
        return null;
    }

    public static SNAddress getSNAddress(JSONObject json) {
        // Both null and an object with no keys give null rather than an all-empty address.
        if (json != null && json.length() != 0) {
            return new SNAddress(json);
        }
        return null;
    }

    /**
     * optString gives "" for absent keys, so a partial object yields empty strings for missing
     * levels. The les code uses the key "districtLesCode" with a capital L, the same key toJSON
     * writes, so it survives a round trip.
     */
    private SNAddress(JSONObject json) {
        provinceB2CCode = json.optString("provinceB2CCode");
        provincePDCode = json.optString("provincePDCode");
        provinceMDMCode = json.optString("provinceMDMCode");
        provinceName = json.optString("provinceName");
        cityB2CCode = json.optString("cityB2CCode");
        cityPDCode = json.optString("cityPDCode");
        cityMDMCode = json.optString("cityMDMCode");
        cityName = json.optString("cityName");

        districtB2CCode = json.optString("districtB2CCode");
        districtPDCode = json.optString("districtPDCode");
        districtMDMCode = json.optString("districtMDMCode");
        districtName = json.optString("districtName");
        districtlesCode = json.optString("districtLesCode");
        districtstreetCode = json.optString("districtstreetCode");

        townB2CCode = json.optString("townB2CCode");
        townPDCode = json.optString("townPDCode");
        midTownCode = json.optString("midTownCode");
        townMDMCode = json.optString("townMDMCode");
        townName = json.optString("townName");
        storeB2CCode = json.optString("storeB2CCode");
        storePDCode = json.optString("storePDCode");
        storeMDMCode = json.optString("storeMDMCode");
        storeName = json.optString("storeName");
        surportToVillage = json.optString("surportToVillage");
    }

    /**
     * Writes each field under the key the JSON constructor reads. A JSONException is only logged,
     * and the object built so far is still returned, never null.
     */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("provinceB2CCode", provinceB2CCode);
            json.put("provincePDCode", provincePDCode);
            json.put("provinceMDMCode", provinceMDMCode);
            json.put("provinceName", provinceName);
            json.put("cityB2CCode", cityB2CCode);
            json.put("cityPDCode", cityPDCode);
            json.put("cityMDMCode", cityMDMCode);
            json.put("cityName", cityName);
            json.put("districtB2CCode", districtB2CCode);
            json.put("districtPDCode", districtPDCode);
            json.put("districtMDMCode", districtMDMCode);
            json.put("districtName", districtName);
            json.put("districtLesCode", districtlesCode);
            json.put("districtstreetCode", districtstreetCode);
            json.put("townB2CCode", townB2CCode);
            json.put("townPDCode", townPDCode);
            json.put("midTownCode", midTownCode);
            json.put("townMDMCode", townMDMCode);
            json.put("townName", townName);
            json.put("storeB2CCode", storeB2CCode);
            json.put("storePDCode", storePDCode);
            json.put("storeMDMCode", storeMDMCode);
            json.put("storeName", storeName);
            json.put("surportToVillage",surportToVillage);
        } catch (JSONException e) {
            SuningLog.e("SNAddress toJSONString", e);
        }
        return json;
    }

    /**
     * Its output can be passed to getSNAddress(String) to rebuild an address.
     */
    public String toJSONString() {
        return toJSON().toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceB2CCode);
        dest.writeString(provincePDCode);
        dest.writeString(provinceMDMCode);
        dest.writeString(provinceName);
        dest.writeString(cityB2CCode);
        dest.writeString(cityPDCode);
        dest.writeString(cityMDMCode);
        dest.writeString(cityName);
        dest.writeString(districtB2CCode);
        dest.writeString(districtPDCode);
        dest.writeString(districtMDMCode);
        dest.writeString(districtName);
        dest.writeString(districtlesCode);
        dest.writeString(districtstreetCode);
        dest.writeString(townB2CCode);
        dest.writeString(townPDCode);
        dest.writeString(midTownCode);
        dest.writeString(townMDMCode);
        dest.writeString(townName);
        dest.writeString(storeB2CCode);
        dest.writeString(storePDCode);
        dest.writeString(storeMDMCode);
        dest.writeString(storeName);
        dest.writeString(surportToVillage);

    }

    /**
     * Android uses this creator to rebuild an SNAddress from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<SNAddress> CREATOR = new Parcelable.Creator<SNAddress>() {
        @Override
        public SNAddress createFromParcel(Parcel source) {
            return new SNAddress(source);
        }

        @Override
        public SNAddress[] newArray(int size) {
            return new SNAddress[size];
        }
    };

    /**
     * Reads the fields back in writeToParcel order. Unlike the other constructors it does not call
     * this(), so a field written as null comes back as null instead of "".
     */
    private SNAddress(Parcel in) {
        provinceB2CCode = in.readString();
        provincePDCode = in.readString();
        provinceMDMCode = in.readString();
        provinceName = in.readString();
        cityB2CCode = in.readString();
        cityPDCode = in.readString();
        cityMDMCode = in.readString();
        cityName = in.readString();
        districtB2CCode = in.readString();
        districtPDCode = in.readString();
        districtMDMCode = in.readString();
        districtName = in.readString();
        districtlesCode = in.readString();
        districtstreetCode = in.readString();
        townB2CCode = in.readString();
        townPDCode = in.readString();
        midTownCode = in.readString();
        townMDMCode = in.readString();
        townName = in.readString();
        storeB2CCode = in.readString();
        storePDCode = in.readString();
        storeMDMCode = in.readString();
        storeName = in.readString();
        surportToVillage=in.readString();
    }

}
