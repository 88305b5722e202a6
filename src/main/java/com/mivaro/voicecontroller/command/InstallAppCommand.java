package com.mivaro.voicecontroller.command;

import com.mivaro.voicecontroller.bean.AppInfo;
import java.util.List;

/**
 * Asks the user to install one of the listed apps.
 */
public class InstallAppCommand extends Command {
    /**
     * Returned by getCommandType; this string tells the command kind apart.
     */
    public static final String COMMAND_TYPE = "InstallApp";
    /**
     * Null after the no-argument constructor.
     */
    private List<AppInfo> appInfos;

    public InstallAppCommand() {
    }

    public InstallAppCommand(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public void setAppInfos(List<AppInfo> appInfos) {
        this.appInfos = appInfos;
    }

    @Override
    public String getCommandType() {
        return COMMAND_TYPE;
    }
}
