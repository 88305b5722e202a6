/*
 * Carries out voice navigation requests by launching one of two installed map apps, found by
 * package name. navigate picks the app and hands the request to a private launcher, which reports
 * whether the launch worked to the listener through notifyResult.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;

import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.NavigationUtils;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.NavigationCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.NavigationExecutor;

public class NavigationHandler extends NavigationExecutor {

    private Context context;

    public NavigationHandler(Context ctx) {
        context = ctx;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    protected boolean navigate(NavigationCommand command, Location src, Location dest,
                            NavigationUtils.NaviType type, ExecuteListener listener) {
        // A command that still needs more listening is reported as success at once, and no app is
        // launched.
        if (command.isNeedContinueListening()){
            if (listener != null) {
                listener.onSuccess(command);
                return true;
            } else {
                return false;
            }
        }

        boolean amapInstalled = AppUtils.isPackageInstalled(context,
                "com.autonavi.minimap");
        boolean baiduInstalled = AppUtils.isPackageInstalled(context,
                "com.baidu.BaiduMap");
        // With both apps present the saved default decides; any value other than NAVI_AMAP, null
        // included, goes to Baidu.
        if (amapInstalled && baiduInstalled) {
            NavigationUtils.NaviApp naviApp = HeadsetPrefs.getDefaultNaviApp(context);
            if (naviApp == NavigationUtils.NaviApp.NAVI_AMAP) {
                navigateAmap(command, src, dest, type, listener);
            } else {
                navigateBaidu(command, src, dest, type, listener);
            }
        } else if (amapInstalled) {
            navigateAmap(command, src, dest, type, listener);
        } else if (baiduInstalled) {
            navigateBaidu(command, src, dest, type, listener);
        } else {
            notifyResult(listener, command, false);
        }
        // When neither app is installed, failure is reported to the listener. The return value depends only
        // on whether a listener was passed.
        return listener != null;
    }

    /**
     * Baidu receives only the location names, null where a location is missing, while the Amap
     * path receives the full Location objects.
     */
    private void navigateBaidu(NavigationCommand command, Location src,
                                      Location dest, NavigationUtils.NaviType type,
                                      ExecuteListener listener) {
        String start = src != null ? src.getName() : null;
        String end = dest != null ? dest.getName() : null;
        boolean rtn = NavigationUtils.startBaiduNavigation(context, start, end, type);
        notifyResult(listener, command, rtn);
    }

    private void navigateAmap(NavigationCommand command, Location src,
                                     Location dest, NavigationUtils.NaviType type,
                                     ExecuteListener listener) {
        boolean rtn = NavigationUtils.startAmapNavigation(context, src, dest, type);
        notifyResult(listener, command, rtn);
    }


    /**
     * The result goes to onSuccess or onFailure; the return value shows only whether a listener
     * existed.
     */
    private boolean notifyResult(ExecuteListener listener, Command command,
                                    boolean success) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(command);
            } else {
                listener.onFailure(command);
            }
            return true;
        } else {
            return false;
        }
    }
}
