package com.mivaro.voicecontroller.bean.card;

/**
 * Stock card.
 */
public class StockInfo implements CardInfo {

    /**
     * Carries no fields; only the class tells this card kind apart.
     */
    public StockInfo() {
    }
}
