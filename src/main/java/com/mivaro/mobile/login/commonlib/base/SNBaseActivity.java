/*
 * Base swipe-back activity that gives subclasses a progress dialog that cannot be cancelled,
 * closes itself when the app-wide exit action is broadcast, and wires the back button and title
 * bar when the layout has them. The exit receiver is registered in onCreate and unregistered in
 * onDestroy, so the two calls must stay paired. Views are looked up again on every resume rather
 * than once.
 */
package com.mivaro.mobile.login.commonlib.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.commonlib.swipeback.SwipeBackActivity;

public class SNBaseActivity extends SwipeBackActivity {
    private Context appContext;
    private TextView titleView;
    private View backButton;
    protected ProgressDialog2 progressDialog;
    /**
     * Each live instance has its own receiver, so one exit broadcast finishes every screen built
     * on this base that is still registered.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SNBaseActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = getApplicationContext();
        progressDialog = new ProgressDialog2(this);
        // Not cancelable, so the back key cannot dismiss it while a subclass shows it.
        progressDialog.setCancelable(false);

        registerReceiver(exitReceiver, new IntentFilter("com.mivaro.aiheadset.action.EXIT_APP"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the layout has no btn_back, backButton stays null and no click listener is attached.
        initViews();
        bindBackListener();
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.title);
    }

    private void bindBackListener() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    /**
     * Subclasses can override this to change what the back button does.
     */
    protected void goBack() {
        finish();
    }

    /**
     * Shows or hides the screen's title bar (the view with id title_bar, where the layout has one).
     */
    protected void setTitleBarVisible(boolean visible) {
        View titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(exitReceiver);
        exitReceiver = null;

    }

}
