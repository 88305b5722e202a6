package com.mivaro.aiheadset.location;

import java.io.Serializable;

/**
 * A place: its address (as asked and as the geocoder formats it), city and province, and its
 * coordinates as text in the given coordinate system.
 */
public class Location implements Serializable {
    public enum LocationType {
        WGS84, GCJ02
    }

    private String address;
    private String formattedAddress;
    private String requestAddress;
    private String province;
    private String city;
    private String latitude;
    private String longitude;
    private LocationType locationType;

    /**
     * The name a map app shows for this place: the address it was looked up by.
     */
    public String getName() {
        return address;
    }

    /**
     * The search keyword for a map app when the coordinates are unknown.
     */
    public String getKeyword() {
        return address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getRequestAddress() {
        return requestAddress;
    }

    public void setRequestAddress(String requestAddress) {
        this.requestAddress = requestAddress;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public LocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }
}
