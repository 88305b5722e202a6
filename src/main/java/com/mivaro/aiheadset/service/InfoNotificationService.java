/*
 * Listens for posted notifications and, while the current Bluetooth device reports connected,
 * rebroadcasts each one's source package and its title and text as a broadcast limited to this
 * app. When no device is connected the notification is only logged. A static helper checks whether
 * this listener runs in the app's own process and, if it does not, cycles the component's enabled
 * state.
 */
package com.mivaro.aiheadset.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.mivaro.bluetooth.BluetoothDeviceManager;

import java.util.List;

/**
 * 通知监听服务：耳机连接时转发通知内容
 *
 */
@SuppressLint("OverrideAbstract")
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class InfoNotificationService extends NotificationListenerService {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

      Log.i("tmorris", "onNotificationPosted");
        // The connection state is read for each notification, so notifications posted while
        // disconnected are dropped, not queued.
        if(BluetoothDeviceManager.getInstance().isCurrentDeviceConnected()){
            String pkg = sbn.getPackageName();
            Notification nf = sbn.getNotification();
            // Notification.extras and the title and text keys read below need API 19, so on older
            // releases nothing is broadcast even when connected.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){

                Intent intent = new Intent();
                intent.setAction("com.mivaro.aiheadset.action.RECEIVER_NOTIFICATION");
                // Limiting the broadcast to this package keeps notification contents away from
                // other apps' receivers.
                intent.setPackage(getPackageName());
                Bundle extras = nf.extras;
                Log.i("tmorris","title-----" + extras.getCharSequence(Notification.EXTRA_TITLE));
                Log.i("tmorris","内容-----" + extras.getCharSequence(Notification.EXTRA_TEXT));
                intent.putExtra("packageName", pkg);
                // String concatenation turns a missing title or text into the word null, e.g. a
                // text-only notification yields "null，Hello".
                intent.putExtra("text", extras.getCharSequence(Notification.EXTRA_TITLE) + "，" + extras.getCharSequence(Notification.EXTRA_TEXT));
                sendBroadcast(intent);
            }

        }else{
            Log.i("tmorris","is connected to earphone: "+BluetoothDeviceManager.getInstance().isCurrentDeviceConnected());
        }
    }
    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        Log.i("tmorris","已连接------");
    }

    public static boolean isServiceRunning(Context context){
        boolean isRunning = false;
        Class<InfoNotificationService> serviceClass = InfoNotificationService.class;
        ComponentName name = new ComponentName(context, serviceClass);

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager or a null list both count as not running, and this early return
        // skips the component toggle.
        List<ActivityManager.RunningServiceInfo> list = am != null ? am.getRunningServices(Integer.MAX_VALUE) : null;
        if (list == null) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo info : list) {
            //上面我们获得了组件名称对象，这里可以通过方法直接进行判断
            if (info.service.equals(name) && info.pid == android.os.Process.myPid()) {
                isRunning = true;
            }
        }
        if(!isRunning){
            toggleComponent(context);
        }
        return isRunning;
    }

    /**
     * Disables this component and then enables it, both without killing the app; the second call
     * is what leaves the component enabled.
     */
    private static void toggleComponent(Context context) {
        ComponentName thisComponent = new ComponentName(context, InfoNotificationService.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(
                thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );

        pm.setComponentEnabledSetting(
                thisComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

}
