/*
 * Maps a district row for ORMLite, keyed by its B2C code and linked to its City by a foreign
 * column. Besides the full PD code it keeps the code's two parts, a five-character les code and a
 * street code, so that pdCode equals lesCode followed by streetCode whenever the split is known.
 * getType returns 3.
 */
package com.mivaro.service.ebuy.service.location.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import org.json.JSONObject;

@DatabaseTable(tableName = "table_district")
public class District implements Area {

    /**
     * Stores only the city's b2cCode in this column.
     */
    @DatabaseField(columnName = "cityB2CCode", foreign = true, canBeNull = false)
    private City city;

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

    @DatabaseField
    private String streetCode;

    @DatabaseField
    private String lesCode;

    private District() {

    }

    /**
     * Here the JSON "pdCode" holds only the les part, and the full code is joined from it: "12345"
     * with street "02" gives "1234502". A missing street code becomes "", so pdCode then equals
     * the les code. mdmCode is always empty from JSON.
     */
    public District(City city, JSONObject object, long updateTime) {
        this.city = city;
        this.b2cCode = object.optString("b2cCode");
        this.lesCode = object.optString("pdCode");
        this.name = object.optString("dName");
        this.streetCode = object.optString("streetCode");
        this.pdCode = lesCode + streetCode;
        this.updateTime = new Date(updateTime);
        mdmCode = "";
    }

    public District(City city, String name, String b2cCode, String lesCode, String mdmCode, long updateTime) {
        super();
        this.city = city;
        this.name = name;
        this.b2cCode = b2cCode;
        this.mdmCode = mdmCode;
        // Split by length: "12345" gets street "01" and pdCode "1234501"; "1234502" splits into
        // "12345" and "02"; any other length is kept only as pdCode, with les and street codes
        // null. A null or empty value leaves all three null.
        if (!TextUtils.isEmpty(lesCode)) {
            if (lesCode.length() == 5) {
                this.lesCode = lesCode;
                streetCode = "01";
                this.pdCode = lesCode + streetCode;
            } else if (lesCode.length() == 7) {
                this.pdCode = lesCode;
                this.lesCode = lesCode.substring(0, 5);
                streetCode = lesCode.substring(5);
            } else {
                this.pdCode = lesCode;
            }
        }
        this.updateTime = new Date(updateTime);
    }

    /**
     * Copies every field, including both parts of the PD code, under the given city.
     */
    public District(City city, District district) {
        super();
        this.city = city;
        this.name = district.getName();
        this.b2cCode = district.getB2cCode();
        this.pdCode = district.getPdCode();
        this.mdmCode = district.getMdmCode();
        this.updateTime = district.getUpdateTime();
        this.streetCode = district.getStreetCode();
        this.lesCode = district.getLesCode();
    }

    public City getCity() {
        return city;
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

    public String getStreetCode() {
        return streetCode;
    }

    public String getLesCode() {
        return lesCode;
    }

    @Override
    public int getType() {
        return 3;
    }

}
