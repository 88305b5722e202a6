/*
 * Maps one store row of the ORMLite table "table_store", keyed by its B2C code and linked to its
 * District through the districtB2CCode foreign column. Rows are built from a JSON object or from
 * explicit values, each with an update time in milliseconds, and SNAddress(Store) copies the name
 * and codes into an address.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import org.json.JSONObject;

/**
 * 商圈
 *
 */
@DatabaseTable(tableName = "table_store")
public class Store implements Area {

    @DatabaseField(columnName = "districtB2CCode", foreign = true, canBeNull = false)
    private District district;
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
     * ORMLite needs a no-argument constructor to create the object before filling its fields from
     * a row.
     */
    private Store() {
    }

    public Store(District district, JSONObject json, long updateTime) {
        this.district = district;
        b2cCode = json.optString("shopCode");
        name = json.optString("shopName");
        // Replaces only the first space, and only when it is not the first character. For example,
        // "A B C" becomes "A\nB C", while " AB" is unchanged.
        if (name.indexOf(" ") > 0) {
            name = name.replaceFirst(" ", "\n");
        }
        this.updateTime = new Date(updateTime);
        // The JSON carries no PD or MDM code, so both are set to "" rather than left null.
        pdCode = "";
        mdmCode = "";
    }

    public Store(District district, String name, String b2cCode, String pdCode, String mdmCode, long updateTime) {
        this.district = district;
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateTime = new Date(updateTime);
    }

    public District getDistrict() {
        return district;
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
        // Fixed type value for stores, distinct from the 4 that Town returns.
        return 5;
    }


}
