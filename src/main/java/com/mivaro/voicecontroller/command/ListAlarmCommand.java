package com.mivaro.voicecontroller.command;

/**
 * Shows the alarms, with a spoken tip.
 */
public class ListAlarmCommand extends Command {
    public static final String COMMAND_TYPE = "ListAlarm";
    /**
     * Tip text to speak; null after the no-argument constructor.
     */
    private String tips;

    public ListAlarmCommand() {
    }

    public ListAlarmCommand(String tips) {
        this.tips = tips;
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
