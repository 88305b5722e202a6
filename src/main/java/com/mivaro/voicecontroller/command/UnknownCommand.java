/*
 * Command with no fields of its own whose type string is always "Unknown".
 */
package com.mivaro.voicecontroller.command;

public class UnknownCommand extends Command {
    public static final String COMMAND_TYPE = "Unknown";


    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
