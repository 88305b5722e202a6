/*
 * Base activity that sets up shared per-screen state: it records the screen size, forces font
 * scaling to match display density, listens for an app-wide exit broadcast that finishes it, and
 * registers with EventBus. Dialog creation and dialog saved state are handed to a DialogManager.
 * onDestroy unregisters the exit receiver and the EventBus registration and drops the manager.
 */
package com.mivaro.smarthome;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.bumptech.glide.e_2;
import com.mivaro.smarthome.commonlib.R;
import com.mivaro.smarthome.commonlib.swipeback.SwipeBackActivity;
import com.mivaro.smarthome.utils.AppContextHolder;
import com.mivaro.smarthome.utils.LogX;
import com.mivaro.smarthome.view.dialog.DialogManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBaseActivity extends SwipeBackActivity {
    protected Context context;

    /**
     * Created in the constructor with this activity. onDestroy sets it to null, which is why each
     * dialog hook checks for null first.
     */
    DialogManager dialogManager;

    private BroadcastReceiver dynamicReceiver = null;

    public int screenWidth;

    public int screenHeight;

    /**
     * The field is cleared after unregistering, so a second call does nothing instead of
     * unregistering again.
     */
    public void unregisterDynamicReceiver() {
        if (dynamicReceiver != null) {
            unregisterReceiver(dynamicReceiver);
            dynamicReceiver = null;
        }
    }

    /**
     * Any broadcast matching the exit action closes this activity, so one broadcast finishes every
     * instance created and not yet destroyed.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public MyBaseActivity() {
        dialogManager = new DialogManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Stays registered from creation until onDestroy.
        registerReceiver(exitReceiver, new IntentFilter("android.intent.action.SUNINGEXIT"));
        syncScaledDensity();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        syncScaledDensity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int size = AppContextHolder.getInstance().getList().size();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDynamicReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogX.d("===============>", "destroy....");
        // Unregistered before the field is nulled, since unregisterReceiver needs the same
        // instance that was registered.
        unregisterReceiver(exitReceiver);
        dialogManager = null;
        dynamicReceiver = null;
        exitReceiver = null;
        e_2.a((Context) this).f();
        super.onDestroy();
        // Checked first so the unregister is skipped if the registration from onCreate is not in
        // place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setTitleColor(int resources) {
        // Looks up a view with id title in the current layout, and screens without one are left
        // unchanged. The argument is a color resource id, not a color value.
        TextView titleTv = (TextView) findViewById(R.id.title);
        if (null != titleTv) {
            titleTv.setTextColor(getResources().getColor(resources));
        }
    }

    // 实现dialog处理功能
    @Override
    protected Dialog onCreateDialog(int id) {
        // Falls back to the default once onDestroy has dropped the manager.
        return dialogManager != null ? dialogManager.onCreateDialog(id) : super.onCreateDialog(id);
    }

    // 实现dialog处理功能
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialogManager != null) {
            dialogManager.prepareDialog(id, dialog);
        }
        super.onPrepareDialog(id, dialog);
    }

    // 实现dialog处理功能
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dialogManager != null) {
            dialogManager.saveState(outState);
        }
        LogX.i(this, "begin to save the bean=======>");
    }

    // 实现dialog处理功能
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (dialogManager != null) {
            dialogManager.restoreState(savedInstanceState);
        }
    }

    // 实现对DPI和字体的统一处理
    private void syncScaledDensity() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Setting scaledDensity equal to density makes sp units size like dp, so the user's system
        // font size no longer enlarges text.
        displayMetrics.scaledDensity = displayMetrics.density;
    }

    /********************************** Event bus *******************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {

    }

    /********************************** Event bus *******************************************************/
}
