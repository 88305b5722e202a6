/*
 * Base screen for the shop pages. It closes itself when the app-wide exit broadcast arrives and
 * wires an optional back button. It routes the activity's managed-dialog callbacks and saved state
 * through one DialogHelper, and gives subclasses loading and login helpers. The receiver is
 * registered in onCreate and unregistered in onDestroy, which also nulls the helper, so every
 * later dialog call checks it for null first.
 */
package com.mivaro.aiheadset.biushop.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.ui.view.dialog.DialogHelper;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.commonlib.swipeback.SwipeBackActivity;
import com.mivaro.mobile.login.commonlib.utils.DebugLog;
import com.mivaro.service.ebuy.service.user.LoginListener;

public class ShopBaseActivity extends SwipeBackActivity {
    private Context appContext;

    private View backButton;
    private TextView titleView;

    /**
     * Built with this activity at construction; onDestroy sets it to null, which is why each use
     * below is guarded.
     */
    DialogHelper dialogHelper = new DialogHelper(this);
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
                finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getApplicationContext();
        registerReceiver(exitReceiver, new IntentFilter("com.mivaro.aiheadset.action.EXIT_APP"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views are looked up on every resume rather than in onCreate, so views a subclass
        // inflates after calling super.onCreate are still found; a layout without btn_back simply
        // gets no click handler.
        initViews();
        bindBackClick();

    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.title);
    }

    private void bindBackClick() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
    }

    protected void closeActivity() {
        finish();
    }

    protected void setBackVisible(boolean visible) {
        View back = findViewById(R.id.btn_back);
        if (back != null) {
            back.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(exitReceiver);
        exitReceiver = null;
        dialogHelper = null;
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // Falls back to the platform only after onDestroy has cleared the helper; otherwise the
        // helper builds the dialog for this id.
        return dialogHelper != null ? dialogHelper.getDialog(id) : super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialogHelper != null) {
            // Gives the helper the instance the platform is about to show for this id.
            dialogHelper.setDialog(id, dialog);
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dialogHelper != null) {
            dialogHelper.saveState(outState);
        }
        DebugLog.info(this, "begin to save the bean=======>");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (dialogHelper != null) {
            dialogHelper.restoreState(savedInstanceState);
        }
    }


    //加载框
    public void showLoading(String text) {
        if (dialogHelper != null) {
            dialogHelper.showProgress(text);
        }

    }

    public void hideLoading() {
        if (dialogHelper != null) {
            dialogHelper.hideProgress();
        }
    }

    //登录判断
    public synchronized void requireLogin(LoginListener listener) {
        // When logged out, the login screen opens and the listener is never called from here; when
        // logged in, the listener receives 1.
        if (!isLoggedIn()) {
            this.startActivity(new Intent(this, LoginActivity.class));
        } else {
            //事件处理监听
            if (listener != null) {
                listener.onLoginResult(1);
            }

        }
    }

    public boolean isLoggedIn() {
        return LoginManager.getInstance().isLoggedIn() ? true : false;
    }

}
