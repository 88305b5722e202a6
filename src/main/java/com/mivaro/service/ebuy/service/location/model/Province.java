/*
 * Maps a province row for ORMLite, keyed by its B2C code; City rows refer to it through their
 * foreign column, and getType returns 1. It is built either from a JSON object that may use either
 * of two key spellings, or from explicit values.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONObject;

@DatabaseTable(tableName = "table_province")
public class Province implements Area {

    @DatabaseField(canBeNull = false, id = true)
    private String b2cCode;

    @DatabaseField
    private String pdCode;

    @DatabaseField
    private String mdmCode;

    @DatabaseField(canBeNull = false)
    private String name;

    @DatabaseField
    private Date updateTime;

    /**
     * Needed by ORMLite to create instances when reading rows.
     */
    private Province() {

    }

    public Province(JSONObject object, long updateTime) {
        // The long key wins when present; if neither spelling exists, optString gives an empty
        // code.
        if (object.has("provinceCode")) {
            this.b2cCode = object.optString("provinceCode");
        } else {
            this.b2cCode = object.optString("provCode");
        }
        if (object.has("provinceName")) {
            this.name = object.optString("provinceName");
        } else {
            this.name = object.optString("provName");
        }
        this.updateTime = new Date(updateTime);
        // JSON carries no PD or MDM code, so both are set to empty strings rather than left null.
        pdCode = "";
        mdmCode = "";
    }

    public Province(String name, String b2cCode, String pdCode, String mdmCode, long updateTime) {
        super();
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateTime = new Date(updateTime);
    }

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
        return 1;
    }

}
