package com.mivaro.voicecontroller.bean.card;

/**
 * One life index of a weather report (car wash, clothes, ultraviolet, influenza).
 */
public class LifeInfo implements CardInfo {
    /**
     * The four life indexes a weather report can carry.
     */
    public enum QueryType {
        CAR_WASH, CLOTHES, ULTRAVIOLET, INFLUENZA
    }

    private String city;
    /**
     * Null until set; readers must check before switching on it, since a switch on a null enum
     * throws.
     */
    private QueryType queryType;
    /**
     * 0 when unset; no range is checked here.
     */
    private int level;
    private String description;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public QueryType getQueryType() {
        return queryType;
    }

    public void setQueryType(QueryType queryType) {
        this.queryType = queryType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
