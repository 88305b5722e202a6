package com.mivaro.aiheadset.vui.bean;

/**
 * Several days' weather; content is the JSON of a voicecontroller WeatherList.
 */
public class WeatherResponseListItem extends BaseResponseItem {
    /**
     * The whole list's JSON is kept as one string. It is null until set.
     */
    private String content;

    public WeatherResponseListItem() {
        super(ResponseType.WEATHER_LIST);
    }

    public WeatherResponseListItem(String content) {
        super(ResponseType.WEATHER_LIST);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
