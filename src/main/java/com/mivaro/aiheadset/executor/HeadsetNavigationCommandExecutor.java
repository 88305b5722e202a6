/*
 * Handles navigation voice commands by handing the route to one of two map apps, each detected by
 * package name. When both are installed, the default stored through PreferenceUtils selects
 * amapNavigation if it is NAVI_AMAP and baiduNavigation otherwise. When only one is installed,
 * that one is used. Each path calls a NavigationUtils starter and passes its boolean result to
 * notifyResult, and a command that still needs more listening succeeds without launching anything.
 */
package com.mivaro.aiheadset.executor;

import android.content.Context;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.aiheadset.utils.PreferenceUtils;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.NavigationCommandExecutor;

public class HeadsetNavigationCommandExecutor extends NavigationCommandExecutor {
    private Context context;

    public HeadsetNavigationCommandExecutor(Context context) {
        this.context = context;
    }

    @Override
    protected boolean navigation(NavigationCommand command, Location start, Location end, NavigationUtils.NaviType type,
                                 CommandExecuteListener listener) {
        // A command still waiting for more speech is reported as succeeded; no installation check
        // runs and no app is started.
        if (command.isNeedContinueListening()) {
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            }
            return false;
        }

        // Installation is checked on every call, so installing or removing either app takes effect
        // on the next command.
        boolean isInstalledGaoDeApp = AppUtils.isPackageInstalled(context, "com.autonavi.minimap");
        boolean isInstalledBaiduApp = AppUtils.isPackageInstalled(context, "com.baidu.BaiduMap");

        if (isInstalledGaoDeApp && isInstalledBaiduApp) {
            // The stored preference matters only when both apps are present; any value other than
            // NAVI_AMAP selects baiduNavigation.
            if (PreferenceUtils.getDefaultNaviApp(context) == NavigationUtils.NaviApp.NAVI_AMAP) {
                amapNavigation(command, start, end, type, listener);
            } else {
                baiduNavigation(command, start, end, type, listener);
            }
        } else if (isInstalledGaoDeApp) {
            amapNavigation(command, start, end, type, listener);
        } else if (isInstalledBaiduApp) {
            baiduNavigation(command, start, end, type, listener);
        } else {
            notifyResult(listener, command, false);
        }
        // If neither app is installed the listener is told the command failed, and true is still
        // returned whenever a listener exists.
        return listener != null;
    }

    /**
     * Sends only each location's address text, not the Location objects; a null start or end
     * becomes a null address.
     */
    private void baiduNavigation(NavigationCommand command, Location start, Location end, NavigationUtils.NaviType type,
                                 CommandExecuteListener listener) {
        String startCity = null;
        String endCity = null;
        if (start != null) {
            startCity = start.getAddress();
        }
        if (end != null) {
            endCity = end.getAddress();
        }
        boolean result = NavigationUtils.startBaiduNavigation(context, startCity, endCity, type);
        notifyResult(listener, command, result);
    }

    private void amapNavigation(NavigationCommand command, Location start, Location end, NavigationUtils.NaviType type,
                                CommandExecuteListener listener) {
        // Passes the Location objects unchanged, nulls included, and reports the starter's result.
        boolean result = NavigationUtils.startAmapNavigation(context, start, end, type);
        notifyResult(listener, command, result);
    }

    /**
     * Returns true only when a listener exists; navigation() ignores this return value and
     * computes its own.
     */
    private boolean notifyResult(CommandExecuteListener listener, Command command, boolean success) {
        if (listener != null) {
            if (success)
                listener.onSuccess(command);
            else
                listener.onFailed(command);
            return true;
        }
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
