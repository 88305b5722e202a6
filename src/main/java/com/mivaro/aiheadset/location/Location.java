package com.mivaro.aiheadset.location;

/**
 * A place: its name or search keyword, the address parts, and coordinates (as the map services
 * write them, in text) with their coordinate system.
 */
public class Location {

    /** Coordinate systems: GPS (WGS84) and the one the Chinese map services use (GCJ02). */
    public enum LocationType {
        WGS84, GCJ02
    }

    private String name;
    private String keyword;
    private String province;
    private String city;
    private String address;
    private String formattedAddress;
    private String requestAddress;
    private String latitude;
    private String longitude;
    private LocationType locationType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    /** The same as {@link #setLocationType}. */
    public void setType(LocationType type) {
        this.locationType = type;
    }

    @Override
    public String toString() {
        return "Location{" + name + ", " + province + city + address + ", " + latitude + "," + longitude
                + " " + locationType + "}";
    }
}
