package com.mivaro.voicecontroller.command;

/**
 * Shows and speaks an answer text.
 */
public class ShowChatCommand extends Command {
    public static final String COMMAND_TYPE = "ShowChat";
    /**
     * The answer to show and speak; null after the no-argument constructor.
     */
    private String answer;

    public ShowChatCommand() {
    }

    public ShowChatCommand(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
