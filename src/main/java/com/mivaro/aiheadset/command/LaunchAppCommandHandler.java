/*
 * Resolves a spoken app name to an installed package and opens it, or offers candidates when the
 * name is ambiguous. Resolution tries the given package-and-class first, then LocalAppLoader name
 * lookups. Only if all of these fail does it fall back to a fuzzy search. Each branch writes a
 * spoken reply into the command and shows it on the card. At the end the listener gets onSuccess,
 * or onFailure with a not-found reply.
 */
package com.mivaro.aiheadset.command;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.aiheadset.recognition.RecognitionService;
import com.mivaro.aiheadset.recognition.VuiCardListener;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LocalAppLoader;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.command.LaunchAppCommand;
import com.mivaro.voicecontroller.command.chat.ExecuteListener;
import com.mivaro.voicecontroller.command.chat.LaunchAppExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LaunchAppCommandHandler extends LaunchAppExecutor {
    private VuiCardListener responder;
    private Context appContext;

    /**
     * The RecognitionService serves as the card listener, and only the application context is
     * kept.
     */
    public LaunchAppCommandHandler(Context context, RecognitionService service) {
        appContext = context.getApplicationContext();
        responder = service;
    }

    @Override
    public boolean launchApp(LaunchAppCommand command, String appName, String packageAndClass, ExecuteListener response) {
        LogUtils.debug("appName = " + appName);

        List<AppInfo> appInfoList = new ArrayList<>();
        String packageName = packageAndClass;
        // Name lookups go exact, then lower-case, then upper-case, stopping at the first non-null
        // package. For "Notes" the tries are "Notes", "notes", "NOTES".
        if (packageName == null) {
            packageName = LocalAppLoader.getInstance().getPackageName(appName);
        }
        if (packageName == null) {
            packageName = LocalAppLoader.getInstance().getPackageName(appName.toLowerCase());
        }
        if (packageName == null) {
            packageName = LocalAppLoader.getInstance().getPackageName(appName.toUpperCase());
        }
        LogUtils.debug("packageName = " + packageName);
        boolean launched = false;
        if (packageName != null) {
            // A value like "pkg/Cls" names a component: the part before the slash is the package
            // and the part after is the activity class.
            if (packageName.contains("/")) {
                String[] packageAndClassName = packageName.split("/");
                // If that activity is already in front, the method replies that it is open and
                // returns at once, without showing the card.
                if (AppUtils.isTopActivity(appContext, packageAndClassName[0], packageAndClassName[1])) {
                    command.setRecommendOutput(appName + "已打开");
                    if (response != null) {
                        response.onSuccess(command);
                    }
                    return true;
                } else {
                    launched = AppUtils.startActivityByComponent(appContext, packageAndClassName[0], packageAndClassName[1]);
                }
            } else {
                // A package already in front counts as launched, so the user still hears the
                // opening reply.
                if (AppUtils.isTopActivity(appContext, packageName, null)) {
                    launched = true;
                } else {
                    launched = AppUtils.launchPackage(appContext, packageName);
                }
            }
        }
        if (launched) {
            command.setRecommendOutput("好的，正在为您打开" + appName);
            responder.showText(command.getRecommendOutput());
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(packageName);
            appInfo.setName(appName);
            // The card shows one candidate built from the resolved value, with its icon looked up
            // by that value.
            appInfo.setImage(LocalAppLoader.getAppIcon(appContext, packageName));
            appInfoList.add(appInfo);
            responder.showAppCandidates(appInfoList);
        }
        // The fuzzy search runs only when no package was resolved. Its map goes from display name
        // to package.
        if (TextUtils.isEmpty(packageName)) {
            Map<String, String> results = LocalAppLoader.getInstance().searchApps(appName);
            // Several matches are shown for the user to pick from, and this counts as success even
            // though nothing was launched.
            if (results.size() > 1) {
                LogUtils.debug("找到了很多相似应用" + results);
                command.setRecommendOutput("为您找到多个结果，请选择");
                responder.showText(command.getRecommendOutput());

                for (Map.Entry<String, String> entry : results.entrySet()) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setPackageName(entry.getValue());
                    appInfo.setName(entry.getKey());
                    appInfo.setImage(LocalAppLoader.getAppIcon(appContext, entry.getValue()));
                    appInfoList.add(appInfo);
                }
                responder.showAppCandidates(appInfoList);
                launched = true;
            } else if (results.size() == 1) {
                for (Map.Entry<String, String> entry : results.entrySet()) {
                    // With exactly one match, an app already in front gets the already-open reply
                    // and an early return. Otherwise it is launched by package.
                    if (AppUtils.isTopActivity(appContext, entry.getValue(), null)) {
                        command.setRecommendOutput(appName + "已打开");
                        responder.showText(command.getRecommendOutput());
                        if (response != null) {
                            response.onSuccess(command);
                        }
                        return true;
                    } else {
                        launched = AppUtils.launchPackage(appContext, entry.getValue());
                        if (launched) {
                            command.setRecommendOutput("好的，正在为您打开" + appName);
                            responder.showText(command.getRecommendOutput());
                        }
                    }
                }
            }
        }
        if (response != null) {
            if (launched) {
                response.onSuccess(command);
            } else {
                // On failure the reply is replaced with a not-found, please-install message before
                // onFailure is called.
                command.setRecommendOutput("抱歉，没有找到" + appName + "，请安装后再试。");
                response.onFailure(command);
            }
        }

        return true;
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }
}
