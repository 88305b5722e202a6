package com.mivaro.voicecontroller.bean.card;

/**
 * Date and time card.
 */
public class DateTimeCardInfo implements CardInfo {

    /**
     * Carries no fields; only the class tells this card kind apart.
     */
    public DateTimeCardInfo() {
    }
}
