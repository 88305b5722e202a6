/*
 * Wraps SharedPreferences reads and writes for the chat module across four preference files. One
 * holds per-conversation draft and queued-message text plus per-channel line-up flags. Another
 * holds settings, timestamps, on/off switches and the last push token. A third holds the
 * push-notify switch opened in multi-process mode, and the fourth holds per-channel robot
 * first-message times. Key builders join an appKey or uid with channelId and userId to form the
 * message keys, and timestamps the class stamps itself come from DataUtils.getStepMessageTime().
 * On a null context, getters return fixed defaults and setters do nothing; some writers commit
 * synchronously and others apply in the background.
 */
package com.mivaro.mobile.yunxin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

/**
 * 使用sharedPreferences来保存一些应用的少量信息
 *
 */
public class YunxinPreferenceUtil {
    private static final String TAG = "YunxinPreferenceUtil";
    /*** 保存 用户退出聊天前缓存的消息 */
    private static final String SHAREDPER_NAME_MSG = "yunxin_temp_msg";
    /*** 保存 用户配置信息 */
    private static final String SHAREDPER_NAME_INFO = "yunxin_info";
    /*** 保存 消息接收配置信息 */
    private static final String SP_NAME = "pushedMsgs";

    /** 保存 机器人第一句话数据加载时间 */
    private static final String SP_NAME_ROBOT_LOAD = "robot_first_load";

    /**
     * 保存 用户退出聊天前缓存的消息
     */
    public static void saveDraftMsg(Context context, String key, String value) {
        // commit() writes to disk on the calling thread before returning. Its boolean result is
        // ignored and exceptions are swallowed, so the caller gets no signal that a save failed.
        try {
            if (context == null) {
                return;
            }
            Editor editor = context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 读取 用户退出聊天前缓存的文字消息
     */
    public static String getDraftText(Context context, String key) {
        // A null context, a missing key and a read error all return the empty string, so an absent
        // draft looks the same as an empty one.
        if (context == null) {
            return "";
        }
        String value = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE);
            value = prefs.getString(key, "");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 保存 排队消息内容
     */
    public static void saveQueueMsg(Context context, String key, String value) {
        try {
            if (context == null) {
                return;
            }
            // Same message file and synchronous commit as saveDraftMsg, with the key supplied by
            // the caller.
            Editor editor = context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 获取 排队消息内容
     */
    public static String getQueueMsg(Context context, String key) {
        if (context == null) {
            return "";
        }
        String value = "";
        try {
            // Same empty-string fallback as getDraftText.
            SharedPreferences prefs = context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE);
            value = prefs.getString(key, "");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 清除缓存的排队消息内容
     */
    public static void clearQueueMsg(Context context, String key, String channelId) {
        try {
            if (context == null) {
                return;
            }
            // The queued text is removed first. Then saveShowLineUp, in a second commit, sets the
            // channel's line-up flag back to true under the bare channelId. If the first step
            // throws, the flag is left unchanged.
            Editor editor = context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.commit();
            saveShowLineUp(context, channelId, true);
        } catch (Exception e) {
        }
    }

    /**
     * 清除缓存的消息数据
     */
    public static void clearMsg(Context context, String key) {
        try {
            if (context == null) {
                return;
            }
            Editor editor = context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE).edit();
            // Removes the key rather than writing an empty value, so later reads fall back to
            // their own default.
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 获取 缓存草稿消息数据key
     */
    public static String getMsgKey(String appKey, String channelId, String userId) {
        // Any empty part yields the empty string instead of a partial key. Otherwise the parts
        // join with underscores, e.g. ("k1", "c2", "u3") gives "k1_c2_u3".
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)) {
            return "";
        } else {
            return appKey + "_" + channelId + "_" + userId;
        }
    }

    /**
     * 获取 记录用户聊天窗口保留的数据key
     */
    public static String getContactKey(String uid, String channelId, String userId) {
        // Same rule as getMsgKey but led by uid, e.g. ("9", "c2", "u3") gives "9_c2_u3".
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)) {
            return "";
        } else {
            return uid + "_" + channelId + "_" + userId;
        }
    }

    /**
     * 获取 缓存排队消息数据缓存key
     */
    public static String getQueueMsgKey(String appKey, String channelId, String userId) {
        // Same format and empty-input rule as getMsgKey.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId) || TextUtils.isEmpty(userId)) {
            return "";
        } else {
            return appKey + "_" + channelId + "_" + userId;
        }
    }

    /**
     * 保存 最新接收消息时间
     */
    public static void saveLastupdate(Context context, String channelId) {
        try {
            if (context == null) {
                return;
            }
            Editor editor = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).edit();
            // The key is the channel id plus a suffix, e.g. channel "c2" is stored under
            // "c2_lastupdate", with the time taken at the moment of the call.
            editor.putLong(channelId + "_lastupdate", DataUtils.getStepMessageTime());
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * 清除 保存的最新接收消息时间
     */
    public static void clearLastupdate(Context context, String channelId) {
        // The log runs before the null check, so a call with a null context is still logged.
        SuningLog.i(TAG,
                "clearLastupdate channelId = " + channelId + ", current = " + DataUtils.getStepMessageTime());
        try {
            if (context == null) {
                return;
            }
            Editor editor = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).edit();
            // Writes 0 rather than removing the key; getLastupdate returns 0 for a missing key
            // too, so a cleared time and one never saved read alike.
            editor.putLong(channelId + "_lastupdate", 0);
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取 保存的最新接收消息时间
     */
    public static long getLastupdate(Context context, String channelId) {
        // 0 covers never saved, cleared, null context and a read error alike.
        long value = 0;
        try {
            if (context == null) {
                return value;
            }
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong(channelId + "_lastupdate", value);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 获取 应用当前版本号
     */
    public static String getVersion(Context context) {
        String serversion = "";
        try {
            // There is no null check. A null context throws inside the try and, like a
            // NameNotFoundException, is logged, leaving the empty string as the result. Flag 0
            // requests no extra package data.
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            serversion = packInfo.versionName;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getVersion:" + e);
        }
        return serversion;
    }

    /**
     * 获取 对应联系人 发送消息 状态
     */
    public static boolean getTabContactMsgReadState(final Context context, final String id) {
        boolean state = false;
        if (context == null || TextUtils.isEmpty(id)) {
            return state;
        }
        return state;
    }

    /**
     * 设置 对应联系人 消息已读状态
     */
    public static void setTabContactMsgReadState(Context context, String id, boolean state) {
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        } else {
            // The key joins a fixed prefix with the id, e.g. id "42" gives
            // "tab_contact_readstate_42". Unlike most setters here there is no try/catch, so any
            // failure reaches the caller.
            SharedPreferences prefs = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putBoolean("tab_contact_readstate_" + id, state);
            editor.commit();
        }
    }

    /**
     * 获取语音模式状态
     */
    public static boolean getVoiceMode(Context context, boolean defBool) {
        // A null context returns true regardless of defBool.
        if (context == null) {
            return true;
        }
        // defBool applies only when "isNomal" was never written. With no try/catch, a read failure
        // here reaches the caller.
        return context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getBoolean("isNomal", defBool);
    }

    /**
     * 设置语音模式状态
     */
    public static void setVoiceMode(Context context, boolean isNomal) {
        if (context == null) {
            return;
        }
        SharedPreferences mSharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
        Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isNomal", isNomal);
        editor.commit();
    }

    /**
     * 获取推送通知设置状态
     */
    public static boolean getPushNotifySwitch(Context context) {
        boolean pushMode = true;
        if (context != null) {
            try {
                // Reads a separate file opened with MODE_MULTI_PROCESS, which asks the platform to
                // recheck the file for changes made by another process. A null context, a missing
                // key and an error all yield true.
                SharedPreferences prefs = context.getSharedPreferences(YunxinPreferenceUtil.SP_NAME, Context.MODE_MULTI_PROCESS);
                pushMode = prefs.getBoolean("push_msg_select_whole", true);

            } catch (Exception e) {
                return true;
            }
        }
        return pushMode;
    }


    /**
     * 判断Tab栏聊天小图标是否需要新
     */
    public static boolean getToolsNew(Context context) {
        boolean result = true;
        if (context != null) {
            // Reads true until saveToolsNew stores false; a null context also yields true.
            result = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getBoolean("chat_tool_new", result);
        }
        return result;
    }

    /**
     * 存储聊天工具是否需要显示新信息
     */
    public static void saveToolsNew(Context context, boolean hasNew) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            if (sp != null) {
                // commit() is chained directly, so the write happens synchronously on the calling
                // thread.
                sp.edit().putBoolean("chat_tool_new", hasNew).commit();
            }
        }
    }

    public static boolean getShowLineUp(Context context, String channelId) {
        // Reads the boolean kept in the message file under the bare channelId. A null context, a
        // missing key, or a ClassCastException because that key holds a non-boolean value all
        // yield true.
        if (context == null) {
            return true;
        }
        try {
            return context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE).getBoolean(channelId, true);
        } catch (Exception e) {
            return true;
        }
    }

    public static void saveShowLineUp(Context context, String channelId, boolean showLineUp) {
        try {
            if (context == null) {
                return;
            }
            // Committed synchronously; clearQueueMsg calls this with true after removing queued
            // text.
            Editor editor = context.getSharedPreferences(SHAREDPER_NAME_MSG, Context.MODE_PRIVATE).edit();
            editor.putBoolean(channelId, showLineUp);
            editor.commit();
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取 最后启动云信的时间
     */
    public static long getLastStartUpTime(Context context) {
        if (context == null) {
            return 0;
        }
        // 0 when never saved or cleared, the same value returned for a null context.
        return context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong("last_start_up_time", 0);
    }

    /**
     * 保存 最后启动云信的时间
     */
    public static void saveLastStartUpTime(Context context) {
        if (context == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).edit();
        editor.putLong("last_start_up_time", DataUtils.getStepMessageTime());
        editor.commit();
    }

    /**
     * 获取 启动云信时的登录状态
     */
    public static int getLastStartUpLoginStatus(Context context) {
        if (context == null) {
            return 0;
        }
        // A missing or cleared entry reads -1, while a null context returns 0, so the two
        // fallbacks differ.
        return context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getInt("last_start_up_login_status", -1);
    }

    /**
     * 保存 启动云信时的登录状态
     */
    public static void saveLastStartUpLoginStatus(Context context, int loginStatus) {
        if (context == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).edit();
        editor.putInt("last_start_up_login_status", loginStatus);
        editor.commit();
    }


    /**
     * 清除 启动云信时的登录状态
     */
    public static void clearLastStartUpLoginStatus(Context context) {
        if (context == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).edit();
        // Writes -1 rather than removing the key, matching the getter's missing-key default.
        editor.putInt("last_start_up_login_status", -1);
        editor.commit();
    }

    /**
     * 清除 最后启动云信的时间
     */
    public static void clearLastStartUpTime(Context context) {
        if (context == null) {
            return;
        }
        Editor editor = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).edit();
        // Writes 0, the getter's default, so a cleared time reads like one never saved.
        editor.putLong("last_start_up_time", 0);
        editor.commit();
    }

    /**
     * 获取机器人第一句话上一次刷新的时间
     */
    public static long getLastRobotFirstUpdate(Context context, String channelId) {
        long value = 0;
        try {
            if(context == null){
                return value;
            }
            // Kept in its own file, keyed by the bare channelId, separate from the channel-keyed
            // entries in the info and message files.
            value = context.getSharedPreferences(SP_NAME_ROBOT_LOAD, Context.MODE_PRIVATE).getLong(channelId, value);
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * 保存机器人第一句话上一次刷新的时间
     */
    public static void saveLastRobotFirstUpdate(Context context, String channelId) {
        try {
            if(context == null){
                return;
            }
            Editor editor = context.getSharedPreferences(SP_NAME_ROBOT_LOAD, Context.MODE_PRIVATE).edit();
            editor.putLong(channelId, DataUtils.getStepMessageTime());
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // read right after sees the new time even before it is saved to disk.
            editor.apply();
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取 最后上传设备信息时间
     */
    public static long getLastDevicePushInfoTime(Context context) {
        long value = 0;
        try {
            if(context == null) {
                return value;
            }
            // 0 when never saved, on a null context or on error; errors are printed, not rethrown.
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong("last_upload_push_time", value);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 保存 最后上传设备信息时间
     */
    public static void saveLastDevicePushInfoTime(Context context) {
        try {
            if(context == null){
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putLong("last_upload_push_time", DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取 打点聊天联系人信息时间
     */
    public static long getLastPointChatContactInfoTime(Context context, String channelId) {
        long value = 0;
        try {
            if(context == null) {
                return value;
            }
            // Keyed by the bare channelId in the info file, while getLastupdate appends
            // "_lastupdate", so the two times for one channel stay separate.
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong(channelId, value);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 保存 打点聊天联系人信息时间
     */
    public static void saveLastPointChatContactInfoTime(Context context, String channelId) {
        try {
            if(context == null) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putLong(channelId, DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取 是否显示会话入口的引导图层
     */
    public static boolean isShowSessionGuideView(Context context) {
        boolean isShow = false;
        try {
            if(context == null){
                return isShow;
            }
            // Defaults to false, unlike the tool flag, so it reads true only after
            // saveShowSessionGuideView(true) has run.
            isShow = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getBoolean("is_show_session_guide_view", isShow);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return isShow;
    }

    /**
     * 保存 是否显示会话入口的引导图层
     */
    public static void saveShowSessionGuideView(Context context, boolean isShowSessionGuideView) {
        try {
            if(context == null){
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putBoolean("is_show_session_guide_view", isShowSessionGuideView);
            editor.apply();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取 上一次初始化楼层信息的时间
     */
    public static long getLastFloorInfoTime(Context context) {
        long value = 0;
        try {
            if(context == null) {
                return value;
            }
            // Same 0 fallback as the other stored times.
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong("last_floor_info_time", value);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 保存 上一次初始化楼层信息的时间
     */
    public static void saveLastFloorInfoTime(Context context) {
        try {
            if(context == null) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putLong("last_floor_info_time", DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 获取 上一次的推送Token
     */
    public static String getLastPushToken (Context context) {
        String value = "";
        try {
            if(context == null) {
                return value;
            }
            // Empty string when no token was saved, on a null context or on error.
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getString("last_upload_push_token", value);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 保存 上一次的推送Token
     */
    public static void saveLastPushToken(Context context, String lastPushToken) {
        try {
            if(context == null) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putString("last_upload_push_token", lastPushToken);
            editor.apply();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * 纪录降级通道的创建时间
     *
     */
    public static void saveDowngradeLastTime(Context context){
        if(context == null) return;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            // Stamps the current time itself, while saveDowngradeStartTime and
            // saveDowngradeEndTime store values the caller supplies.
            editor.putLong("downgrade_http_last_time", DataUtils.getStepMessageTime());
            editor.apply();
        } catch (Exception ex){}
    }

    public static void saveDowngradeStartTime(Context context, long startTime) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            // Stores the caller's value unchanged; a failure is swallowed silently.
            editor.putLong("downgrade_start_time", startTime);
            editor.apply();
        }catch (Exception ex){}
    }

    public static void saveDowngradeEndTime(Context context, long endTime) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putLong("downgrade_end_time", endTime);
            editor.apply();
        }catch (Exception ex){}
    }

    /**
     * 纪录前次降级通道创建时间
     *
     * @return 默认0,时间戳
     */
    public static long getDowngradeLastTime(Context context){
        long value = 0;
        try {
            if(context == null) return value;
            // 0 when unset, on a null context or on error, with errors swallowed silently.
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong("downgrade_http_last_time", value);
        }catch (Exception ex){}
        return value;
    }

    public static long getDowngradeStartTime(Context context){
        long value = 0;
        try {
            if (context == null) return value;
            // Same 0 fallback as getDowngradeLastTime, read from its own key.
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong("downgrade_start_time", value);
        } catch (Exception ex) {
        }
        return value;
    }

    public static long getDowngradeEndTime(Context context){
        long value = 0;
        try {
            if (context == null) return value;
            value = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getLong("downgrade_end_time", value);
        } catch (Exception ex) {
        }
        return value;
    }

    public static boolean getVoiceSwitch(Context context) {
        boolean isOpen = false;
        try {
            if (context == null) {
                return isOpen;
            }
            // A key never written reads true, but a null context or an error returns false, so the
            // switch is on by default only when the preferences can be read.
            isOpen = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE)
                    .getBoolean("last_voice_switch", true);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return isOpen;
    }

    public static void saveVoiceSwitch(Context context, boolean isOpen) {
        try {
            if (context == null) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            // Stored with apply(), so the in-memory value changes at once and the disk write
            // follows in the background.
            editor.putBoolean("last_voice_switch", isOpen);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean getVibrateSwitch(Context context) {
        boolean isOpen = false;
        try {
            if (context == null) {
                return isOpen;
            }
            // Same defaults as getVoiceSwitch: true for an absent key, false on a null context or
            // error.
            isOpen = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getBoolean("last_vibrate_switch", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOpen;
    }

    public static void saveVibrateSwitch(Context context, boolean isOpen) {
        try {
            if (context == null) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putBoolean("last_vibrate_switch", isOpen);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean getServerMsgSwitch(Context context) {
        boolean isOpen = false;
        try {
            if (context == null) {
                return isOpen;
            }
            // Same defaults as getVoiceSwitch: true for an absent key, false on a null context or
            // error.
            isOpen = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE)
                    .getBoolean("last_server_msg_switch", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOpen;
    }

    public static void saveServerMsgSwitch(Context context, boolean isOpen) {
        try {
            if (context == null) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            editor.putBoolean("last_server_msg_switch", isOpen);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean getPushSwitch(Context context) {
        boolean isOpen = false;
        try {
            if (context == null) {
                return isOpen;
            }
            // Separate from getPushNotifySwitch. It uses the info file and a different key, and it
            // returns false rather than true on a null context.
            isOpen = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE).getBoolean("last_push_switch", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isOpen;
    }

    public static void savePushSwitch(Context context, boolean isOpen) {
        try {
            if (context == null) {
                return;
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHAREDPER_NAME_INFO, Context.MODE_PRIVATE);
            Editor editor = sharedPreferences.edit();
            // Written to the info file only, so the multi-process value that getPushNotifySwitch
            // reads stays unchanged.
            editor.putBoolean("last_push_switch", isOpen);
            editor.apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
