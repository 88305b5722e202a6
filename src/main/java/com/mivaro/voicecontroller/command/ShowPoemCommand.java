package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.card.AncientPoemList;

/**
 * Shows the poems found, with a tip text.
 */
public class ShowPoemCommand extends ShowCardCommand<AncientPoemList> {
    /**
     * This command reports ShowPoem instead of ShowCard, even though it still carries a card.
     */
    public static final String COMMAND_TYPE = "ShowPoem";
    private String tips;

    public ShowPoemCommand() {
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
