package com.mivaro.voicecontroller.bean.card;

/**
 * Image card.
 */
public class ImageCardInfo implements CardInfo {

    /**
     * Carries no fields; only the class tells this card kind apart.
     */
    public ImageCardInfo() {
    }
}
