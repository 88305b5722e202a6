package com.mivaro.voicecontroller.bean.card;

/**
 * Air quality card.
 */
public class AirQualityInfo implements CardInfo {

    /**
     * Carries no fields; only the class tells this card kind apart.
     */
    public AirQualityInfo() {
    }
}
