package com.mivaro.voicecontroller.bean.card;

import java.util.ArrayList;

/**
 * Weather of one city over several days.
 */
public class WeatherList extends ArrayList<WeatherInfo> implements CardInfo {
    /**
     * This class is itself the list of days, since it extends ArrayList; these fields add the
     * city, text and link for the whole forecast.
     */
    private String city;
    private String description;
    private String url;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
