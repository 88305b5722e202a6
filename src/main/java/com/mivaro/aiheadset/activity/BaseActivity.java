package com.mivaro.aiheadset.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.mivaro.statistic.Page;

/**
 * Base of the app's own screens: counts the live screens (LoginWatcherReceiver asks whether any is
 * open) and closes on the EXIT_APP broadcast like SNBaseActivity.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Rises in every subclass's onCreate and falls in its onDestroy, so it counts screens created
     * and not yet destroyed.
     */
    private static int instanceCount = 0;

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static int getInstanceCount() {
        return instanceCount;
    }

    /**
     * The statistics page this screen records its clicks under; screens that have one override it.
     */
    public Page getPage() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instanceCount++;
        // Every live screen finishes on EXIT_APP. The receiver is unregistered in onDestroy, or
        // the activity would leak.
        registerReceiver(exitReceiver, new IntentFilter("com.mivaro.aiheadset.action.EXIT_APP"));
    }

    @Override
    protected void onDestroy() {
        // Undoes both of onCreate's steps before the framework's own teardown.
        unregisterReceiver(exitReceiver);
        instanceCount--;
        super.onDestroy();
    }
}
