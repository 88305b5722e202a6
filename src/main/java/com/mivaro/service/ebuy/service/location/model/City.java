/*
 * Maps a city row for ORMLite, keyed by its B2C code and linked to its Province by a foreign
 * column. A city can be built from a JSON object, from explicit values, or by copying another city
 * under a given province. getType returns 2, between Province's 1 and District's 3.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONObject;

@DatabaseTable(tableName = "table_city")
public class City implements Area {

    /**
     * As a foreign field, only the province's id, its b2cCode, is stored in this column, and it
     * must be set before saving.
     */
    @DatabaseField(columnName = "provinceB2CCode", foreign = true, canBeNull = false)
    private Province province;

    /**
     * Primary key, so two cities with the same code map to the same row.
     */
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
    private City() {

    }

    /**
     * optString yields an empty string for a missing key, so a missing code gives an empty id
     * rather than null. The name is read from "cName", and updateTime is in milliseconds.
     */
    public City(Province province, JSONObject object, long updateTime) {
        this.province = province;
        this.b2cCode = object.optString("b2cCode");
        this.pdCode = object.optString("pdCode");
        this.mdmCode = object.optString("mdmCode");
        this.name = object.optString("cName");
        this.updateTime = new Date(updateTime);
    }

    public City(Province province, String name, String b2cCode, String pdCode, String mdmCode, long updateTime) {
        super();
        this.province = province;
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        this.updateTime = new Date(updateTime);
    }

    /**
     * Copies the values under a different province; the same Date object is shared with the source
     * city.
     */
    public City(Province province, City city) {
        this.province = province;
        this.name = city.getName();
        this.b2cCode = city.getB2cCode();
        this.pdCode = city.getPdCode();
        this.mdmCode = city.getMdmCode();
        this.updateTime = city.getUpdateTime();
    }

    public Province getProvince() {
        return province;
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
        return 2;
    }

}
