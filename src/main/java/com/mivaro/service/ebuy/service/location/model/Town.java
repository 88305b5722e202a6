/*
 * Maps one town row of the ORMLite table "table_town", linked to its District through the
 * districtB2CCode foreign column and keyed by b2cCode. In the JSON constructor that key holds the
 * townNo value, the PD code comes from "townCode" and the MDM code is empty. SNAddress(Town) later
 * copies smTownCode into its surportToVillage field.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import org.json.JSONObject;

/**
 * 乡镇
 *
 */

@DatabaseTable(tableName = "table_town")
public class Town implements Area {
    @DatabaseField(columnName = "districtB2CCode", foreign = true, canBeNull = false)
    private District district;
    @DatabaseField(canBeNull = false, id = true)
    private String b2cCode;//这是NO  废掉了
    @DatabaseField
    private String townNo;
    @DatabaseField
    private String pdCode;
    @DatabaseField
    private String mdmCode;
    @DatabaseField
    private String midTownCode;
    @DatabaseField
    private String smTownCode;
    @DatabaseField(canBeNull = false)
    private String name;
    @DatabaseField
    private Date updateTime;

    /**
     * ORMLite needs a no-argument constructor to create the object before filling its fields from
     * a row.
     */
    private Town() {
    }

    public Town(District district, JSONObject json, long updateTime) {
        this.district = district;
        this.townNo = json.optString("townNo");
        // The primary key reuses townNo, so two JSON towns with the same townNo get the same row
        // id.
        this.b2cCode = townNo;
        this.pdCode = json.optString("townCode");
        this.midTownCode = json.optString("midTownCode");
        this.smTownCode = json.optString("smTownCode");
        this.mdmCode = "";
        this.name =  json.optString("townName");
        this.updateTime = new Date(updateTime);
    }

    public Town(District district, String name, String b2cCode, String pdCode, String mdmCode, long updateTime) {
        this.district = district;
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateTime = new Date(updateTime);
        // The explicit-value path has no town number, mid code or sm code, so they are set to ""
        // rather than left null, and SNAddress gets an empty surportToVillage.
        this.townNo = "";
        this.midTownCode = "";
        this.smTownCode="";
    }

    @Deprecated
    public String getTownNo() {
        return townNo;
    }

    public String getMidTownCode() {
        return midTownCode;
    }

    public String getSmTownCode() {
        return smTownCode;
    }

    public District getDistrict() {
        return district;
    }

    @Deprecated
    public String getB2cCode() {
        return b2cCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    @Override
    public String getName() {
        return name;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getType() {
        // Fixed type value for towns, distinct from the 5 that Store returns.
        return 4;
    }
}
