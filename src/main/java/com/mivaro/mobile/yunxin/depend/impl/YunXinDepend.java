/*
 * Connects the chat module to the host app. init keeps the application context, and login, token
 * refresh, route and background checks rely on it. logout instead uses the context the caller
 * passes, so it works before init. Login, logout and token refresh all start ChatService with an
 * intent whose "source" extra, or lack of one, tells the service what to do. route hands incoming
 * messages to YunXinUtils.parseMessage.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mivaro.cloud.token.TokenManager;
import com.mivaro.mobile.yunxin.depend.YunXinUtils;
import com.mivaro.mobile.yunxin.service.ChatService;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class YunXinDepend {

    public static final String TAG = "YunXinDepend";

    /**
     * Created lazily inside getInstance, which is synchronized on the class, so concurrent first
     * calls get one object.
     */
    private static YunXinDepend instance;

    private Context mContext;

    public synchronized static YunXinDepend getInstance() {
        if (instance == null) {
            instance = new YunXinDepend();
        }
        return instance;
    }

    private YunXinDepend() {

    }

    public void init(Context context) {
        // Keeping the application context means the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 启动聊天服务登录
     */
    public void login() {
        // Before init this does nothing and gives no signal to the caller.
        if (mContext != null) {
            Log.d(TAG, "login");
            Intent intent = new Intent();
            intent.putExtra("source", "login");
            intent.setClass(mContext, ChatService.class);
            mContext.startService(intent);
        }
    }

    /**
     * 登出
     */
    public void logout(Context context, String isTaskRoot) {
        if (context != null) {
            Log.d(TAG, "logout = " + isTaskRoot);
            Intent intent = new Intent();
            intent.putExtra("source", "logout");
            // The isTaskRoot argument travels to ChatService under the "userId" key.
            intent.putExtra("userId", isTaskRoot);
            intent.setClass(context, ChatService.class);
            context.startService(intent);
        }
    }

    public void thirdTokenInvalid() {
        if (mContext != null) {
            Log.d(TAG, "thirdTokenInvalid");
            // The stored token is cleared first; the listener then updates YunXinConfig before
            // restarting ChatService, so the service reads the new token. This restart intent
            // carries no "source" extra.
            TokenManager.getInstance().clearToken();
            TokenManager.getInstance().addListener(new TokenManager.TokenListener() {
                @Override
                public void onTokenUpdated(String newToken, Date expiredTime) {
                    YunXinConfig.getInstance().updateThirdToken(newToken);
                    Intent intent = new Intent(mContext, ChatService.class);
                    mContext.getApplicationContext().startService(intent);
                }
            });
        }
    }

    /**
     * 解析消息并跳转
     *
     * @param source             消息来源
     * @param adTypeCode         行为ID
     * @param additionalTypeCode 资源位ID
     * @param params             消息额外信息
     */
    public void route(int source, String adTypeCode, String additionalTypeCode, Bundle params) {
        if (mContext != null) {
            // params may be null: ActivityJumpUtils' int-code routes (the order card's 1033) pass none.
            Log.d(TAG, "route source= " + source + " adTypeCode= " + adTypeCode + " adId= " + additionalTypeCode + " params= " + params);
            YunXinUtils.parseMessage(mContext, source, adTypeCode, additionalTypeCode, params);
        }
    }


    public void statisticsErrorLog(Context context, String errorType, String logMsg, String errorMsg, String extra) {

    }
    ;

    public void statisticsErrorLog(Context context, String errorType, String clickinfo, String asyncinfo,
                                   String pageId, String logMsg) {

    }

    public void setPageHidePoint(Context context, String pageName){

    }

    public void setPageHidePoint(Context context, StatisticsData detail){

    }

    public void setClickEvent(String pageName){

    }

    public void setCustomEvent(String eventID, String key, String value){

    }

    public boolean getAppIsBackground() {
        // Requires init first, since isBackground calls getSystemService on the stored context.
        return isBackground(mContext);
    }

    public boolean yunxinNewPushMessage(Map<String, ?> events) {
        return false;
    }

    /**
     * Finds the process whose name equals the package name and reports background for any
     * importance other than FOREGROUND, so a visible but unfocused app counts as background; if no
     * such process is listed, it returns false.
     */
    private boolean isBackground ( Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService (Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses ();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if ( appProcess.processName.equals(context.getPackageName ())) {
                Log.i(context.getPackageName (), "此appimportace ="
                        +appProcess.importance
                        +",context.getClass().getName()="+context.getClass().getName());
                if ( appProcess.importance != ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND ) {
                    Log.i(context.getPackageName (),"处于后台"
                            +appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName (),"处于前台"
                            +appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
