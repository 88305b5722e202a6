package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served): one position and its place names. locType is
 * 61 (GPS fix), 161 (network fix) or 62 (no fix).
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;

    public static final int TypeCriteriaException = 62;

    public static final int TypeNetWorkLocation = 161;

    int locType = TypeCriteriaException;

    double latitude;

    double longitude;

    String province;

    String city;

    String district;

    String street;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
