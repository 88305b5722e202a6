package com.mivaro.aiheadset.vui.bean;

/**
 * One day's weather; content is the JSON of a voicecontroller WeatherInfo.
 */
public class WeatherResponseItem extends BaseResponseItem {
    /**
     * Raw JSON for one day. It is null with the no-argument constructor.
     */
    private String content;

    public WeatherResponseItem() {
        super(ResponseType.WEATHER);
    }

    public WeatherResponseItem(String content) {
        super(ResponseType.WEATHER);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
