package com.mivaro.voicecontroller.bean.card;

/**
 * Text card.
 */
public class TextCardInfo implements CardInfo {

    /**
     * Carries no fields; only the class tells this card kind apart.
     */
    public TextCardInfo() {
    }
}
