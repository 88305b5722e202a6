/*
 * Shows chat and push messages as system notifications, or plays an in-app sound or vibration
 * instead, based on user switches kept in preferences and on the device's ringer mode. Chat lists
 * go through notifyicationMessage or notifyicationGroupMessage. These skip the tray for non-push
 * channels when the app is in front, and call voiceOrVibrateNotice instead. Otherwise each entry
 * becomes a notification whose id is its channel id's hashCode, and only the last entry gets sound
 * and vibration. Push messages go through noticePushMsg, which posts at once or hands the builder
 * to PushNotifyAsyncTask when an image must be downloaded first. Below API 26 sound and vibration
 * are written onto the Notification; from 26 they are set on a NotificationChannel.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.BitmapUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.galvedor.lib.GalveDorManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeUtil {

    /**
     * Length of the single vibration in milliseconds, passed to Vibrator.vibrate(long).
     */
    private final static long NOTICE_VIBRATOR_DEFAULT_TIME = 500;
    private static final String TAG = "NoticeUtil";
    /**
     * Preference key for the switch read by isShowTrSmallIcon; only the stored string "1" lets the
     * brand check run.
     */
    public static final String YX_NOTIFY_ICON_SWITCH = "yx_notify_icon_switch";
    /**
     * Preference key for the brand list read by isShowTrSmallIcon: either "*" for every device, or
     * one or more comma-separated brand prefixes.
     */
    public static final String YX_NOTIFY_ICON_VALUE = "yx_notify_icon_value";
    /**
     * When true and the plugin manager reports a positive alternate small icon id,
     * notifyicationGroupMessage uses that icon; nothing in this class assigns the flag.
     */
    public static boolean isAdapterNotifyIcon;
    /**
     * SharedPreferences file holding the push_msg_select_whole flag read by
     * getNewMessageRemindSwitch and written by setNewMessageRemindSwitch.
     */
    public static final String SP_NAME = "pushedMsgs";

    /**
     * A push message's sound name must equal this exactly for the bundled raw sound to be
     * requested.
     */
    public static final String DEFAULT_PUSH_SOUND = "snyxpush.wav";
    /**
     * Raw resource name looked up by getRawResourcesId; it is the sound file name without its
     * extension.
     */
    public static final String DEFAULT_PUSH_SOUND_NAME = "snyxpush";

    /**
     * 振动提示
     */
    public static void vibratorNotice(Context context) {
        // A null context returns silently, so callers need not check it.
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(NOTICE_VIBRATOR_DEFAULT_TIME);
        }
    }

    /**
     * 声音提示
     */
    public static void voiceNotice(Context context) {
        if (context == null) {
            return;
        }
        // Declared outside the try so the catch block can release the player if setup fails
        // partway.
        MediaPlayer player = null;
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);// 通知声音的url
            player = new MediaPlayer();
            // Each call creates its own MediaPlayer, and this listener frees it once playback
            // ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.setDataSource(context, uri);
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // If getSystemService returned null, the resulting NullPointerException is caught
            // below and the player is released.
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {// 静音时不播放声音
                player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                // prepare() is synchronous, so the sound loads on the calling thread before
                // start().
                player.prepare();
                player.start();
            } else {
                player.release();
            }
        } catch (Exception e) {
            // Any failure, such as a missing default notification sound, is only logged.
            SuningLog.e(TAG, "_fun#voiceNotice: " + e);
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Gets the device-info service from the chat service singleton, or null when that singleton is
     * absent. The two sound-setup methods treat null as a reason to leave the notification or
     * channel untouched.
     */
    private static DeviceInfoService getDeviceInfoService(){
        YXBaseChatService chatService = YXBaseChatService.getInstance();
        if(chatService == null) {
            SuningLog.w(TAG,"_fun#getDeviceInfoService:not found YXBaseChatService");
            return null;
        }

        return chatService.getDeviceInfoService();
    }

    /**
     * 声音或者振动提示
     */
    public static void voiceOrVibrateNotice(Context context) {

        // Both switches default to true in the preferences store when never set.
        boolean voiceNotice = getVoiceRemindSwitch();
        boolean vibrateNotice = getVibrateRemindSwitch();
        SuningLog.i(TAG,"_fun#voiceOrVibrateNotice:voiceNotice = " + voiceNotice + ",vibrateNotice=" + vibrateNotice);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Both branches vibrate under the same condition: ringer mode is vibrate or normal and the
        // vibrate switch is on. The voice switch only decides whether the sound plays first.
        // Example: voice off, vibrate on, ringer normal gives vibration only; in silent mode
        // nothing vibrates.
        if (voiceNotice) {

            voiceNotice(context);

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateNotice) {

                vibratorNotice(context);
            }

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && vibrateNotice) {

                vibratorNotice(context);
            }
        } else {

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateNotice) {

                vibratorNotice(context);
            }

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL && vibrateNotice) {

                vibratorNotice(context);
            }
        }
    }

    /**
     * Sets sound and vibration fields on a Notification for API levels below 26, from the switches
     * and the ringer mode. With checkInfoService false both switches count as on and the
     * device-info service is not consulted. With it true, a missing service leaves the
     * notification as built. hasCustomSound requests the bundled raw sound in place of the system
     * default.
     */
    public static void setNotificationVoiceOrVibrate(Context context,Notification notification,boolean hasCustomSound,boolean checkInfoService){

        if(context == null || notification == null){
            SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:params is empty!");
            return;
        }

        // Defaults used when checkInfoService is false.
        boolean voiceNotice = true;
        boolean vibrateNotice = true;

        if(checkInfoService){

            // Returning here leaves the notification with no defaults and no sound set.
            if(getDeviceInfoService() == null){
                SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:not found infoService");
                return;
            }
            voiceNotice = getVoiceRemindSwitch();
            vibrateNotice = getVibrateRemindSwitch();
        }

        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if(audioManager == null){
            SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:audio is null");
            return;
        }

        // Every path assigns notification.defaults outright, replacing earlier flags rather than
        // adding to them.
        if (voiceNotice) {

            try {

                // In vibrate mode only vibration is requested; in silent mode neither check
                // matches, so nothing is set.
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateNotice) {

                    notification.defaults = Notification.DEFAULT_VIBRATE;
                }

                // Normal ringer mode: choose between the bundled sound and the system sound, and
                // add vibration when the vibrate switch is on.
                if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                    if (vibrateNotice) {

                        if (hasCustomSound) {

                            // A result of 0 means the raw resource was not found, so DEFAULT_ALL
                            // falls back to the system sound plus vibration.
                            int resid = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG,"raw resource id = " + resid);
                            if (resid > 0) {
                                // The URI refers to the resource by its numeric id. defaults then
                                // carries only DEFAULT_VIBRATE, because a DEFAULT_SOUND flag would
                                // make the platform use the system sound instead of this field.
                                notification.sound = Uri.parse("android.resource://com.mivaro.mobile.ebuy/" + resid);
                                notification.defaults = Notification.DEFAULT_VIBRATE;
                            } else {
                                notification.defaults = Notification.DEFAULT_ALL;
                            }
                        } else {
                            notification.defaults = Notification.DEFAULT_ALL;
                        }

                    } else {

                        // Vibrate switch off: use the bundled sound alone, or DEFAULT_SOUND when
                        // it is not requested or not found.
                        if (hasCustomSound) {

                            int resid = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG,"raw resource id = " + resid);
                            if (resid > 0) {
                                // defaults is not assigned here, so it keeps the value the
                                // notification was built with.
                                notification.sound = Uri.parse("android.resource://com.mivaro.mobile.ebuy/" + resid);
                            } else {
                                notification.defaults = Notification.DEFAULT_SOUND;
                            }
                        } else {
                            notification.defaults = Notification.DEFAULT_SOUND;
                        }
                    }
                }

            } catch (Exception e) {
                // An exception stops the branch, and fields already assigned stay as they are.
                SuningLog.w(TAG,"_fun#setNotifycationVoiceOrVibrate:occurred exception");
            }

        } else {

            // Voice switch off: vibration is requested in vibrate or normal mode, never in silent
            // mode.
            if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE||audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                if(vibrateNotice){

                    notification.defaults = Notification.DEFAULT_VIBRATE;
                }
            }
        }
    }

    /**
     * Looks up a raw resource id by name in the package given by the app config. It returns 0 for
     * a null context, an empty name, missing resources or any lookup exception. getIdentifier
     * itself also returns 0 when no such resource exists.
     */
    private static int getRawResourcesId(Context context,String fileName){

        if(context == null || TextUtils.isEmpty(fileName)){
            return 0;
        }

        Context applicationContext = context.getApplicationContext();
        if(applicationContext == null){
            return 0;
        }

        if(applicationContext.getResources() == null){
            return 0;
        }
        try {
            return applicationContext.getResources().getIdentifier(fileName,"raw", YunXinConfig.getInstance().getConfigAppPackage());
        } catch (Exception e){
            SuningLog.e(TAG,"_fun#getRawResourcesId: occurred exception");
        }

        return 0;
    }

    /**
     * 通知栏消息展示
     */
    public static void notifyicationMessage(Context context, List<NoticeMsgEntity> msgList, String channelId) {
        // Posts one notification per entry that has a channel id, titled with the configured app
        // name. The notification id and the PendingIntent request code are both the channel id's
        // hashCode, so a new list replaces earlier notifications for the same channel instead of
        // stacking. The foreground check runs before the remind switches, the reverse of
        // notifyicationGroupMessage.
        SuningLog.i(TAG, "_fun#notifyicationMessage:outter app channelId = " + channelId);
        SuningLog.i(TAG, "_fun#notifyicationMessage:outter app channelId = " + channelId);
        // Null or empty input returns without logging anything.
        if (context == null || msgList == null || msgList.isEmpty()) {

            return;
        }

        try {

            if (NoticeUtil.isInnerApp(context)) { // 判断是否在前台

                // In the foreground only push channels continue on to the tray; other channels
                // just get the in-app sound or vibration.
                if(!PushUtils.isPushChannel(channelId)) {
                    NoticeUtil.voiceOrVibrateNotice(context);// 如果是前台则不作通知栏消息显示
                    return;
                }
            }

            // Both the chat switch from the preferences store and the new-message flag from the
            // SP_NAME file must be on; each defaults to true.
            boolean isNotify = NoticeUtil.getChatMessageRemindSwitch() && NoticeUtil.getNewMessageRemindSwitch(context);
            SuningLog.i(TAG, "_fun#notifyicationMessage:outter app isNotify = " + isNotify);
            if (!isNotify) {
                return;
            }
            // A non-positive drawable id gives a null bitmap, and the notification then has no
            // large icon.
            Bitmap iconBitmap = NoticeUtil.getNoticeLargeIcon(context, DLPluginManager.getLargeNotifDrawableId());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                // A missing notification manager is reported to the statistics logger before
                // returning.
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                        "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息管理器生成异常");
                return;
            }
            int size = msgList.size();
            if (size == 0) {

                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                        "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息数为零");
                return;
            }

            for (int i = 0; i < size; i++) {

                NoticeMsgEntity msg = msgList.get(i);
                // Entries that are null or have no channel id are reported as failures, and the
                // loop carries on with the rest.
                if (msg != null && !TextUtils.isEmpty(msg.getChannelId())) {

                    // The action and package come from config. The extras tell the receiving
                    // activity that this came from a chat list, and which channel and last message
                    // to open.
                    Intent intent = new Intent();// 跳转至首页
                    intent.putExtra("isMsgFromYunxin", true);
                    intent.putExtra("isGeneralPushMessage", false);
                    intent.putExtra("messageType", String.valueOf(0));
                    intent.putExtra("type", "1");
                    intent.setAction(YunXinConfig.getInstance().getConfigAppInitialActivity());
                    intent.setPackage(YunXinConfig.getInstance().getConfigAppPackage());
                    intent.putExtra("pushChannelId", msg.getChannelId());
                    intent.putExtra("pushLastMsgId", msg.getLastMsgId());
                    // CLEAR_TOP brings an existing instance of the target activity to the top
                    // instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_UPDATE_CURRENT with a per-channel request code means a repeated channel
                    // reuses one PendingIntent and refreshes its extras, such as pushLastMsgId.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, msg.getChannelId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Text is count, channel name and last message. Example: msgCount 3, channel
                    // name A and content hi give "[3条]A: hi" as content text and "A: hi" as
                    // ticker.
                    Notification.Builder notificationBuilder = new Notification.Builder(context).setContentTitle(YunXinConfig.getInstance().getConfigAppName())
                            .setContentText("[" + msg.getMsgCount() + "条]" + msg.getChannelName() + ": " + msg.getLastMsgContent()).setContentIntent(pendingIntent)
                            .setAutoCancel(true).setTicker(msg.getChannelName() + ": " + msg.getLastMsgContent()).setLargeIcon(iconBitmap)
                            .setWhen(System.currentTimeMillis());
                    notificationBuilder.setSmallIcon(YunXinConfig.getInstance().getNotifySmallIcon());

                    Notification notification = notificationBuilder.build();

                    // Only the last entry gets sound and vibration, so a batch alerts once. For
                    // size 3 only i = 2 is configured.
                    if (Build.VERSION.SDK_INT < 26) {

                        if (i == (size - 1)) {

                            SuningLog.i(TAG, "_fun#notifyicationMessage:outter app, not slient time and is last notice");
                            // checkInfoService true makes the user's voice and vibrate switches
                            // apply; nothing is set when the device-info service is absent.
                            NoticeUtil.setNotificationVoiceOrVibrate(context, notification, false, true);
                        }
                    }

                    // The previous notification for this channel is removed before the new one is
                    // posted under the same id.
                    notificationManager.cancel(msg.getChannelId().hashCode());
                    if (Build.VERSION.SDK_INT >= 26) {

                        // Every iteration builds a channel with the same fixed id. The platform
                        // keeps the sound and vibration of a channel that already exists, so these
                        // settings take effect only when the channel is first created.
                        NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);

                        if (i == (size - 1)) {
                            // Follows the pre-26 rule: only the last entry configures the
                            // channel's sound and vibration.
                            NoticeUtil.setNotificationVoiceOrVibrateWhileSDK26(context, notificationChannel, false, true);
                        }

                        notificationManager.createNotificationChannel(notificationChannel);
                        notificationBuilder.setChannelId("com.mivaro.mobile.yunxin");
                    }

                    // This id matches the cancel call above and the id computed by cancelNotice.
                    notificationManager.notify(msg.getChannelId().hashCode(), notification);
                } else {

                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                            "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息没有通道Id");
                }
            }
        } catch (Exception exp) {
            // Any runtime exception ends the remaining entries; it is logged and reported along
            // with its message.
            SuningLog.e(TAG, "_fun#notifyicationMessage:" + exp);

            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                    "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息生成异常" + exp.getMessage());

        }
    }

    /**
     * 通知栏消息展示
     */
    public static void notifyicationGroupMessage(Context context, List<NoticeMsgEntity> msgList, String channelId) {

        // Same flow as notifyicationMessage with three differences: the remind switches are
        // checked before the foreground test, the title comes from each entry's getTitle, and the
        // small icon can be the alternate drawable.
        if (context == null || msgList == null || msgList.isEmpty()) {

            return;
        }

        try {

            boolean isNotify = NoticeUtil.getChatMessageRemindSwitch()
                    && NoticeUtil.getNewMessageRemindSwitch(context);
            SuningLog.i(TAG, "_fun#notifyicationMessage:outter app isNotify = " + isNotify);
            if (!isNotify) {

                return;
            }

            // This is reached only when the switches are on. So in the foreground, a non-push
            // channel gets sound or vibration only if notifications are enabled.
            if (NoticeUtil.isInnerApp(context)) { // 判断是否在前台

                if(!PushUtils.isPushChannel(channelId)) {
                    NoticeUtil.voiceOrVibrateNotice(context);// 如果是前台则不作通知栏消息显示
                    return;
                }
            }

            Bitmap iconBitmap = NoticeUtil.getNoticeLargeIcon(context, DLPluginManager.getLargeNotifDrawableId());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {

                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                        "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息管理器生成异常");
                return;
            }
            int size = msgList.size();
            if (size == 0) {

                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                        "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息数为零");
                return;
            }

            for (int i = 0; i < size; i++) {

                NoticeMsgEntity msg = msgList.get(i);
                if (msg != null && !TextUtils.isEmpty(msg.getChannelId())) {

                    Intent intent = new Intent();// 跳转至首页
                    intent.putExtra("isMsgFromYunxin", true);
                    intent.putExtra("isGeneralPushMessage", false);
                    intent.putExtra("messageType", String.valueOf(0));
                    intent.putExtra("type", "1");
                    intent.setAction(YunXinConfig.getInstance().getConfigAppInitialActivity());
                    intent.setPackage(YunXinConfig.getInstance().getConfigAppPackage());
                    intent.putExtra("pushChannelId", msg.getChannelId());
                    intent.putExtra("pushLastMsgId", msg.getLastMsgId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, msg.getChannelId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Notification.Builder notificationBuilder = new Notification.Builder(context).setContentTitle(msg.getTitle())
                            .setContentText("[" + msg.getMsgCount() + "条]" + msg.getChannelName() + ": " + msg.getLastMsgContent()).setContentIntent(pendingIntent)
                            .setAutoCancel(true).setTicker(msg.getChannelName() + ": " + msg.getLastMsgContent()).setLargeIcon(iconBitmap)
                            .setWhen(System.currentTimeMillis());
                    // The alternate small icon is used only when isAdapterNotifyIcon is true and
                    // the plugin manager returns a positive id; otherwise the default small
                    // drawable is used.
                    if(isAdapterNotifyIcon && DLPluginManager.getSmallNotifDrawableTrId() > 0){
                        notificationBuilder.setSmallIcon(DLPluginManager.getSmallNotifDrawableTrId());
                    } else {
                        notificationBuilder.setSmallIcon(DLPluginManager.getSmallNotifDrawableId());
                    }

                    Notification notification = notificationBuilder.build();

                    // As in notifyicationMessage, only the entry at i == size - 1 gets sound and
                    // vibration.
                    if (Build.VERSION.SDK_INT < 26) {
                        if (i == (size - 1)) {

                            SuningLog.i(TAG, "_fun#notifyicationMessage:outter app, not slient time and is last notice");
                            NoticeUtil.setNotificationVoiceOrVibrate(context, notification, false, true);
                        }
                    }
                    // Removes the channel's earlier notification before reposting under the same
                    // hashCode id.
                    notificationManager.cancel(msg.getChannelId().hashCode());
                    if (Build.VERSION.SDK_INT >= 26) {

                        NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);

                        if (i == (size - 1)) {
                            NoticeUtil.setNotificationVoiceOrVibrateWhileSDK26(context, notificationChannel, false, true);
                        }

                        notificationManager.createNotificationChannel(notificationChannel);
                        notificationBuilder.setChannelId("com.mivaro.mobile.yunxin");
                    }

                    notificationManager.notify(msg.getChannelId().hashCode(), notification);

                } else {

                    LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                            "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息没有通道Id");
                }
            }
        } catch (Exception exp) {
            SuningLog.e(TAG, "_fun#notifyicationMessage:" + exp);
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信通知栏",
                    "", LogStatisticsUtils.getLogCode("appyxnotification", "2100019"), "通知栏消息生成异常" + exp.getMessage());
        }
    }

    /**
     * 加载Notification的展示图片
     */
    public static Bitmap getNoticeLargeIcon(Context context, int resourceId) {

        // An id of 0 or below means no icon; it returns null without touching resources.
        if (resourceId <= 0) {

            return null;
        }

        try {

            // Any failure, such as a missing resource or a null context, is logged and returns
            // null.
            return BitmapUtils.convertDrawableToBitmap(context.getResources().getDrawable(resourceId));
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getNoticeLargeIcon:" + e);
        }

        return null;
    }

    /**
     * 取消通知
     */
    public static void cancelNotice(Context context, String pushChannelIdYxYunsp) {

        // The id to cancel is the string's hashCode, the same id the chat notify methods derive
        // from a channel id.
        if (context == null || TextUtils.isEmpty(pushChannelIdYxYunsp)) {

            return;
        }

        try {

            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Any Throwable, including one from a null manager, is swallowed, so callers never see
            // a failure.
            notificationManager.cancel(pushChannelIdYxYunsp.hashCode());
        } catch (Throwable e) {
        }
    }

    /**
     * 判断是否在前台，如果是前台则不做通知栏消息显示
     */
    public static boolean isInnerApp(Context context) {
        // Reports the app as in front when the top activity of the most recent task has a class
        // name under the app's package prefix.
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Requests at most one task, the most recent one.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // No task, a null task entry or a null top activity all count as not in front.
        if (tasks != null && !tasks.isEmpty()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
            if (runningTaskInfo == null) {
                return false;
            }
            ComponentName cn = runningTaskInfo.topActivity;
            if (cn == null) {
                return false;
            }
            SuningLog.i(TAG, "_fun#isInnerApp : activity name = " + cn.getClassName());
            return !TextUtils.isEmpty(cn.getClassName()) && cn.getClassName().startsWith("com.mivaro");
        }
        return false;
    }

    /**
     * 通知Push消息
     */
    public static void noticePushMsg(Context context, PushMsgEntity pushMsg,int messageType,int categoryType) {

        // Both the channel id and the message id must be non-empty. The message id's hashCode is
        // used as the notification id and request code, so each push message gets its own entry
        // instead of replacing its channel's.
        if (context == null || pushMsg == null || TextUtils.isEmpty(pushMsg.getChannelId()) || TextUtils.isEmpty(pushMsg.getMsgId())) {

            SuningLog.w(TAG, "_fun#noticePushMsg:invalid push msg");
            return;
        }

        try {

            // Push messages are gated only by the new-message flag; the chat switch and foreground
            // state are not consulted.
            boolean isNotify = NoticeUtil.getNewMessageRemindSwitch(context);
            SuningLog.i(TAG, "_fun#noticePushMsg:outter app isNotify = " + isNotify);
            if (!isNotify) {

                return;
            }

            Bitmap iconBitmap = NoticeUtil.getNoticeLargeIcon(context, YunXinConfig.getInstance().getNotifyLargeIcon());
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent();// 跳转至首页
            intent.putExtra("isMsgFromYunxin", true);
            intent.putExtra("isGeneralPushMessage", false);
            intent.putExtra("type", "1");
            intent.setAction(YunXinConfig.getInstance().getConfigAppInitialActivity());
            intent.setPackage(YunXinConfig.getInstance().getConfigAppPackage());
            // Unlike chat notifications, messageType and categoryType come from the caller and are
            // sent as strings, along with a link taken from the push message.
            intent.putExtra("messageType", String.valueOf(messageType));
            intent.putExtra("categoryType", String.valueOf(categoryType));
            SuningLog.i(TAG,"messageType = " + messageType + ",categoryType=" + categoryType);
            intent.putExtra("pushChannelId", pushMsg.getChannelId());
            intent.putExtra("pushLastMsgId", pushMsg.getMsgId());
            intent.putExtra("href",PushUtils.getHrefFromPushMsg(pushMsg));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // userData is added only when the message is flagged as not displayed or its contact
            // type is 1.
            if (PushUtils.isNoDisplay(pushMsg.getIsDisplay()) || 1 == pushMsg.getPushContactType()) {
                intent.putExtra("userData", PushUtils.getNoDisplayPushMsgUserData(pushMsg));
            }
            // Push content is preferred; the message title fills in when the content is empty.
            String content = (TextUtils.isEmpty(pushMsg.getPushContent())) ? pushMsg.getMsgTitle() : pushMsg.getPushContent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, pushMsg.getMsgId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The title falls back to the configured app name when the push title is empty.
            Notification.Builder notificationBuilder = new Notification.Builder(context)
                    .setContentTitle((!TextUtils.isEmpty(pushMsg.getPushTitle())) ? pushMsg.getPushTitle() : YunXinConfig.getInstance().getConfigAppName())
                    .setContentText(content)
                    .setTicker(content)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setLargeIcon(iconBitmap)
                    .setWhen(System.currentTimeMillis());
            notificationBuilder.setSmallIcon(YunXinConfig.getInstance().getNotifySmallIcon());
            // Without an image the notification is posted now; with one, the builder goes to a
            // background task that downloads the image first.
            if (TextUtils.isEmpty(pushMsg.getPushImage())) {

                Notification notification = notificationBuilder.build();
                // The bundled sound is requested only when the message's sound name equals
                // DEFAULT_PUSH_SOUND exactly; an empty name means system sounds.
                boolean hasCustomSound = TextUtils.isEmpty(pushMsg.getMsgSound()) ? false : (pushMsg.getMsgSound().equals(DEFAULT_PUSH_SOUND));
                if (Build.VERSION.SDK_INT >= 26) {

                    NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
                    // checkInfoService is true on this path but false on the pre-26 path below, so
                    // before 26 push messages ignore the voice and vibrate switches.
                    NoticeUtil.setNotificationVoiceOrVibrateWhileSDK26(context, notificationChannel, hasCustomSound, true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationBuilder.setChannelId("com.mivaro.mobile.yunxin");
                } else {

                    NoticeUtil.setNotificationVoiceOrVibrate(context, notification, hasCustomSound, false);
                }
                notificationManager.notify(pushMsg.getMsgId().hashCode(), notification);
            } else { // 异步加载图片

                // The task keeps the context and builder until it runs; doInBackground never reads
                // the argument passed to execute.
                PushNotifyAsyncTask asyncTask = new PushNotifyAsyncTask(context, notificationBuilder, pushMsg);
                asyncTask.execute(1);
            }

        } catch (Exception exp) {

            // Exceptions, including a null notification manager on the immediate path, are only
            // logged.
            SuningLog.e(TAG, "_fun#noticePushMsg:" + exp);
        }
    }

    /**
     * Decides from two stored values whether the alternate small icon applies, and only on API 21
     * and up. The switch must be "1". The list is then either "*" or brand prefixes matched
     * case-insensitively against Build.BRAND. Example: list "AB,cd" and brand "CDx" give true,
     * because "cdx" starts with "cd".
     */
    public static boolean isShowTrSmallIcon(Context context){

        if(context == null){
            return false;
        }

        try {
            if(Build.VERSION.SDK_INT >= 21){
                SuningSP suningSP = SuningSP.getInstance();
                String showSwitch = suningSP.getPreferencesVal(YX_NOTIFY_ICON_SWITCH,"0");
                SuningLog.i(TAG,"isShowTrSmallIcon showSwitch = " + showSwitch);
                if(!"1".equals(showSwitch)){
                    return false;
                }

                String showList = suningSP.getPreferencesVal(YX_NOTIFY_ICON_VALUE,"");
                SuningLog.i(TAG,"isShowTrSmallIcon showList = " + showList);
                if(!TextUtils.isEmpty(showList)){

                    if("*".equals(showList.trim())){
                        return true;
                    }

                    showList = showList.toLowerCase();
                    String currentBrand = Build.BRAND;
                    if(currentBrand != null){
                        currentBrand = currentBrand.toLowerCase();

                        // A list with no comma is treated as a single prefix. Entries are not
                        // trimmed, so a space after a comma becomes part of the next prefix.
                        if(showList.contains(",")){

                            String[] brands = showList.split(",");
                            if(brands != null && brands.length > 0){
                                for (String brand : brands){

                                    if(currentBrand.startsWith(brand)){
                                        return true;
                                    }
                                }
                            }
                        } else {

                            if(currentBrand.startsWith(showList)){
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            // Any exception makes the answer false.
            SuningLog.e(TAG,"isShowTrSmallIcon occurred exception ");
        }

        return false;
    }

    /**
     * Downloads the push image off the main thread and attaches it as a big-picture style when
     * decoding succeeds. It then builds and posts the notification the same way noticePushMsg does
     * without an image. A failed download still posts the plain notification.
     */
    public static class PushNotifyAsyncTask extends AsyncTask {

        private Context context;
        private PushMsgEntity pushMsg;
        private Notification.Builder builder;

        public PushNotifyAsyncTask(Context context, Notification.Builder builder, PushMsgEntity pushMsg) {

            this.context = context;
            this.pushMsg = pushMsg;
            this.builder = builder;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Missing inputs end the task without posting anything.
            if (context == null || pushMsg == null || builder == null) {

                return null;
            }

            if (builder != null) {
                SuningLog.i(TAG,"image = " + pushMsg.getPushImage());
                // Blocking network call; it returns null on any status other than 200 or on any
                // error.
                Bitmap image = NoticeUtil.getNotificationImage(pushMsg.getPushImage());
                SuningLog.i(TAG,"image1 = " + image);
                if (image != null) {

                    Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                    // The expanded title and summary use the same fallbacks as the collapsed title
                    // and text.
                    bigPictureStyle.setBigContentTitle(!TextUtils.isEmpty(pushMsg.getPushTitle()) ? pushMsg.getPushTitle() : YunXinConfig.getInstance().getConfigAppName());
                    bigPictureStyle.setSummaryText((TextUtils.isEmpty(pushMsg.getPushContent())) ? pushMsg.getMsgTitle() : pushMsg.getPushContent());
                    bigPictureStyle.bigPicture(image);
                    builder.setStyle(bigPictureStyle);
                }
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Built after the style is set, so the expanded view includes the image.
            Notification notification = builder.build();
            boolean hasCustomSound = TextUtils.isEmpty(pushMsg.getMsgSound()) ? false : (pushMsg.getMsgSound().equals(DEFAULT_PUSH_SOUND));
            if (Build.VERSION.SDK_INT >= 26) {

                NotificationChannel notificationChannel = new NotificationChannel("com.mivaro.mobile.yunxin", "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
                NoticeUtil.setNotificationVoiceOrVibrateWhileSDK26(context, notificationChannel, hasCustomSound, true);
                notificationManager.createNotificationChannel(notificationChannel);
                builder.setChannelId("com.mivaro.mobile.yunxin");
            } else {

                NoticeUtil.setNotificationVoiceOrVibrate(context, notification, hasCustomSound, false);
            }

            // Same id as the immediate path, the message id's hashCode.
            notificationManager.notify(pushMsg.getMsgId().hashCode(), notification);
            return null;
        }
    }

    /**
     * @param imagePath http://** 把一个字符串url解析成图片.
     */
    public static Bitmap getNotificationImage(String imagePath) {

        // An empty path returns null without making a request.
        if (TextUtils.isEmpty(imagePath)) {

            SuningLog.w(TAG, "getNotificationImage: empty image url");
            return null;
        }

        Bitmap bmp = null;
        InputStream mInputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            URL mURL = new URL(imagePath);
            HttpURLConnection mHttpConn = (HttpURLConnection) mURL.openConnection();
            mHttpConn.setDoInput(true);
            mHttpConn.setDoOutput(false);
            mHttpConn.setRequestMethod("GET");
            // Only the connect timeout is set; reads keep the connection's default timeout.
            mHttpConn.setConnectTimeout(3 * 1000);
            mHttpConn.setUseCaches(true);
            mHttpConn.connect();
            int code = mHttpConn.getResponseCode();
            // Any status other than 200 leaves bmp null without reading the body.
            if (code == HttpURLConnection.HTTP_OK) {
                mInputStream = mHttpConn.getInputStream();
                bos = new ByteArrayOutputStream();
                // Copies the body into memory in 1024-byte chunks, then decodes the whole array;
                // decodeByteArray returns null for data it cannot decode.
                byte[] buff = new byte[1024];
                int len = -1;
                while ((len = mInputStream.read(buff)) != -1) {
                    bos.write(buff, 0, len);
                }
                bos.flush();
                byte[] datas = bos.toByteArray();
                bmp = BitmapFactory.decodeByteArray(datas, 0, datas.length);
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "getNotificationImage: Exception = " + e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                if (mInputStream != null) {
                    mInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    /**
     * Channel version of setNotificationVoiceOrVibrate for API 26 and up. It makes the same switch
     * and ringer-mode choices and applies them through enableVibration, setVibrationPattern and
     * setSound. Branches that only call getAudioAttributes read the channel without changing it,
     * so they leave the channel's default sound in place.
     */
    @TargetApi(26)
    public static void setNotificationVoiceOrVibrateWhileSDK26(Context context, NotificationChannel notification, boolean hasCustomSound, boolean checkInfoService) {

        if (context == null || notification == null) {

            SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:params is empty!");
            return;
        }

        boolean voiceNotice = true;
        boolean vibrateNotice = true;

        if (checkInfoService) {

            if (getDeviceInfoService() == null) {
                SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:not found infoService");
                return;
            }
            voiceNotice = getVoiceRemindSwitch();
            vibrateNotice = getVibrateRemindSwitch();
        }

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:audio is null");
            return;
        }

        if (voiceNotice) {

            try {

                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && vibrateNotice) {

                    notification.enableVibration(true);
                    // In the platform's pattern format, values alternate off and on durations in
                    // milliseconds, starting with a delay.
                    notification.setVibrationPattern(new long[]{100, 100, 200});
                }

                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                    if (vibrateNotice) {

                        if (hasCustomSound) {

                            int resid = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG, "raw resource id = " + resid);
                            if (resid > 0) {
                                // Sets the bundled sound by resource id with null audio
                                // attributes, and keeps vibration on.
                                notification.setSound(Uri.parse("android.resource://com.mivaro.mobile.msd/raw/" + resid), null);
                                notification.enableVibration(true);
                                notification.setVibrationPattern(new long[]{100, 100, 200});
                            } else {

                                notification.enableVibration(true);
                                notification.getAudioAttributes();
                                notification.setVibrationPattern(new long[]{100, 100, 200});
                            }
                        } else {

                            notification.enableVibration(true);
                            notification.setVibrationPattern(new long[]{100, 100, 200});
                            notification.getAudioAttributes();
                        }

                    } else {

                        if (hasCustomSound) {

                            int resid = getRawResourcesId(context, DEFAULT_PUSH_SOUND_NAME);
                            SuningLog.i(TAG, "raw resource id = " + resid);
                            if (resid > 0) {
                                // Vibrate switch off, yet vibration is still enabled when the
                                // bundled sound is found.
                                notification.setSound(Uri.parse("android.resource://com.mivaro.mobile.msd/raw/" + resid), null);
                                notification.enableVibration(true);
                            } else {

                                notification.getAudioAttributes();
                            }
                        } else {

                            notification.getAudioAttributes();
                        }
                    }
                }

            } catch (Exception e) {
                SuningLog.w(TAG, "_fun#setNotifycationVoiceOrVibrate:occurred exception");
            }

        } else {

            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                if (vibrateNotice) {

                    notification.getAudioAttributes();
                }
            }
        }
    }

    /**
     * Reads push_msg_select_whole from the SP_NAME file; a null context or a null preferences
     * object both give true.
     */
    public static boolean getNewMessageRemindSwitch(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NoticeUtil.SP_NAME, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                return sharedPreferences.getBoolean("push_msg_select_whole", true);
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * apply() writes asynchronously; a null context does nothing.
     */
    public static void setNewMessageRemindSwitch(Context context, boolean selectWhole) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(NoticeUtil.SP_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("push_msg_select_whole", selectWhole);
            editor.apply();
        }
    }

    /**
     * Chat notifications count as on unless stored as false.
     */
    public static boolean getChatMessageRemindSwitch() {
        return SuningSP.getInstance().getPreferencesVal("is_service_message_enabled", true);
    }

    public static void setChatMessageRemindSwitch(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal("is_service_message_enabled", enabled);
    }

    /**
     * Read and written here, but no notification path in this class consults it.
     */
    public static boolean getPopRemindSwitch() {
        return SuningSP.getInstance().getPreferencesVal("is_pop_enabled",true);
    }

    public static void setPopRemindSwitch(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal("is_pop_enabled",enabled);
    }

    /**
     * Read by voiceOrVibrateNotice and, when checkInfoService is true, by both sound-setup
     * methods; defaults to true.
     */
    public static boolean getVoiceRemindSwitch() {
        return SuningSP.getInstance().getPreferencesVal("is_voice_enabled", true);
    }

    /**
     * Also passes the value on through setYXMessagePlaySound, so the other sound setting follows
     * this switch.
     */
    public static void setVoiceRemindSwitch(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal("is_voice_enabled", enabled);
        GalveDorManager.setYXMessagePlaySound(enabled);
    }

    public static boolean getVibrateRemindSwitch() {

        return SuningSP.getInstance().getPreferencesVal("is_vibrate_enabled", true);
    }

    public static void setVibrateRemindSwitch(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal("is_vibrate_enabled", enabled);
        // Also passes the value on through setYXMessagePlayVibrate, so the other vibrate setting
        // follows this switch.
        GalveDorManager.setYXMessagePlayVibrate(enabled);
    }

    // 消息免打扰
    public static String getNightDisturbToken() {
        // The token is only stored and returned; nothing in this class reads it.
        return SuningSP.getInstance().getPreferencesVal("yx_night_disturb_token", "");
    }

    public static void setNightDisturbToken(String token) {
        SuningSP.getInstance().putPreferencesVal("yx_night_disturb_token", token);
    }

    /**
     * The main switch and the second switch both default to false, so quiet hours stay off until
     * both are set.
     */
    public static boolean getNightDisturbMainSwitch() {
        return SuningSP.getInstance().getPreferencesVal("yx_night_disturb_main_switch", false);
    }

    public static void setNightDisturbMainSwitch(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal("yx_night_disturb_main_switch", enabled);
    }

    public static boolean getNightDisturbSwitch() {
        return SuningSP.getInstance().getPreferencesVal("yx_night_disturb_switch", false);
    }

    public static void setNightDisturbSwitch(boolean enabled) {
        SuningSP.getInstance().putPreferencesVal("yx_night_disturb_switch", enabled);
    }

    public static String getNightDisturbStartTime() {
        // Times are stored as hour:minute strings; the defaults give a window from 23:00 to 07:00.
        return SuningSP.getInstance().getPreferencesVal("yx_night_disturb_start_time", "23:00");
    }

    public static void setNightDisturbStartTime(String startTime) {
        SuningSP.getInstance().putPreferencesVal("yx_night_disturb_start_time", startTime);
    }

    public static String getNightDisturbEndTime() {
        return SuningSP.getInstance().getPreferencesVal("yx_night_disturb_end_time", "07:00");
    }

    public static void setNightDisturbEndTime(String endTime) {
        SuningSP.getInstance().putPreferencesVal("yx_night_disturb_end_time", endTime);
    }

    /**
     * Quiet hours apply only when both switches are on and the current time falls inside the
     * window.
     */
    public static boolean isNightDisturb() {
        return getNightDisturbMainSwitch() && getNightDisturbSwitch() && isBtStartAndEnd();
    }

    /**
     * Checks whether the time from DataUtils.getStepMessageTime lies in the stored window, both
     * ends inclusive, by comparing minutes since midnight. A start later than the end wraps past
     * midnight. With 23:00 to 07:00 (1380 and 420), 23:30 is 1410 >= 1380 and 06:00 is 360 <= 420,
     * so both are inside, while 12:00 (720) is outside.
     */
    private static boolean isBtStartAndEnd() {
        String begin = getNightDisturbStartTime();
        String end = getNightDisturbEndTime();
        if (TextUtils.isEmpty(begin) && TextUtils.isEmpty(end) && begin.equals(end)) {
            return false;
        }
        int timeStart = getMinutes(begin);
        int timeEnd = getMinutes(end);
        // A time string that does not split into at least two parts gives -1, which turns quiet
        // hours off.
        if (timeStart < 0 || timeEnd < 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(DataUtils.getStepMessageTime()));
        int timeNow = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);

        if (timeStart > timeEnd) {
            return timeNow >= timeStart || timeNow <= timeEnd;
        } else {
            // Equal start and end give a window of that single minute.
            return timeNow >= timeStart && timeNow <= timeEnd;
        }
    }

    /**
     * Converts hour:minute to minutes since midnight; for example "07:30" gives 7 * 60 + 30 = 450.
     * Anything after the second part is ignored, and a string without a colon gives -1.
     */
    private static int getMinutes(String timeStr) {
        if (!TextUtils.isEmpty(timeStr)) {
            String[] time = timeStr.split(":");
            if (time.length > 1) {
                return StringUtils.parseIntValue(time[0]) * 60 + StringUtils.parseIntValue(time[1]);
            }
        }
        return -1;
    }
}
