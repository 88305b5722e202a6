package com.mivaro.service.ebuy.service.location.localization;

/**
 * The device's last position: coordinates, the place names from the locator and the shop's city
 * codes found for it.
 */
public class EBuyLocation {

    public long locateTimeMillion;

    public double latitude;

    public double longitude;

    public String province;

    public String cityName;

    public String snCityName;

    public String district;

    public String street;

    /**
     * cityId and cityCodePd are the shop's codes; cityCodePd is the code that
     * postStoreDistanceList takes.
     */
    public String cityId;

    public String cityCodePd;
}
