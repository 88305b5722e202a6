package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.card.CardInfo;

/**
 * Shows a result card.
 */
public class ShowCardCommand<T extends CardInfo> extends Command {
    /**
     * Subclasses such as ShowPoemCommand override getCommandType, so a ShowCardCommand does not
     * always report ShowCard.
     */
    public static final String COMMAND_TYPE = "ShowCard";
    private T cardInfo;

    public ShowCardCommand() {
    }

    public ShowCardCommand(T cardInfo) {
        this.cardInfo = cardInfo;
    }

    public T getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(T cardInfo) {
        this.cardInfo = cardInfo;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
