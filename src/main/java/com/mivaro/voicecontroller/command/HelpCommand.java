/*
 * Help command naming which kind of help is asked for. The no-argument constructor defaults the
 * operation to CAN_DO, and the type string is always "Help".
 */
package com.mivaro.voicecontroller.command;

public class HelpCommand extends Command {
    public static final String COMMAND_TYPE = "Help";
    public enum HelpOperation{
        CAN_DO,
        HOW_CONNECT,
        HOW_USE
    }
    private HelpOperation operation;

    public HelpCommand() {
        this(HelpOperation.CAN_DO);
    }

    /**
     * Stores the operation as given; passing null leaves the command with no operation.
     */
    public HelpCommand(HelpOperation operation) {
        this.operation = operation;
    }

    public HelpOperation getOperation() {
        return operation;
    }

    public void setOperation(HelpOperation operation) {
        this.operation = operation;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
