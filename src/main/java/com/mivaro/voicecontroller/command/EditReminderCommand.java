/*
 * Command with no fields of its own whose type string is always "EditReminder".
 */
package com.mivaro.voicecontroller.command;

public class EditReminderCommand extends Command {
    public static final String COMMAND_TYPE = "EditReminder";
    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
