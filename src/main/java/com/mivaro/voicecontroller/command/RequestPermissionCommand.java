package com.mivaro.voicecontroller.command;

/**
 * Asks the user for the permissions a command needs, with a message that says why.
 */
public class RequestPermissionCommand extends Command {
    public static final String COMMAND_TYPE = "RequestPermission";
    /**
     * Permission names to ask for; null until set. massage holds the text shown with the request.
     */
    private String[] permissions;
    private String massage;

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String getMassage() {
        return massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
