package com.mivaro.voicecontroller.bean.card;

import java.util.List;

/**
 * Weather of one city on one day.
 */
public class WeatherInfo implements CardInfo {
    /**
     * One day for one city; WeatherList groups several of these for a forecast.
     */
    private String city;
    private String date;
    private String atmosphere;
    private String description;
    private String power;
    /**
     * high, low and currentTemp are ints that default to 0 when unset, so a real reading of 0
     * cannot be told apart from a missing one.
     */
    private int high;
    private int low;
    private int currentTemp;
    private String airQuality;
    /**
     * AQI is numeric while airQuality and pm25 are strings; none of them is derived from or
     * checked against the others here.
     */
    private int AQI;
    private String pm25;
    private String url;
    /**
     * The life indexes for this day; null until set, so readers must check it before iterating.
     */
    private List<LifeInfo> lifeInfos;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAtmosphere() {
        return atmosphere;
    }

    public void setAtmosphere(String atmosphere) {
        this.atmosphere = atmosphere;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getHigh() {
        return high;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public int getLow() {
        return low;
    }

    public void setLow(int low) {
        this.low = low;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getAirQuality() {
        return airQuality;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public int getAQI() {
        return AQI;
    }

    public void setAQI(int AQI) {
        this.AQI = AQI;
    }

    public String getPm25() {
        return pm25;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<LifeInfo> getLifeInfos() {
        return lifeInfos;
    }

    public void setLifeInfos(List<LifeInfo> lifeInfos) {
        this.lifeInfos = lifeInfos;
    }
}
