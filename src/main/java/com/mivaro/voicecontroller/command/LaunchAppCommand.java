package com.mivaro.voicecontroller.command;

/**
 * Opens an installed app.
 */
public class LaunchAppCommand extends Command {
    /**
     * Returned by getCommandType; this string tells the command kind apart.
     */
    public static final String COMMAND_TYPE = "LaunchApp";
    private String appName;
    /**
     * appName and packageName are both null after the no-argument constructor, and neither is
     * checked.
     */
    private String packageName;

    public LaunchAppCommand() {
    }

    public LaunchAppCommand(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
