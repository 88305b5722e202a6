package com.mivaro.aiheadset.initial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.initial.mvp.presenter.InitialPresenter;
import com.mivaro.aiheadset.initial.mvp.view.IInitialView;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.widget.InitialPermissionStatementDialog;

/**
 * The launcher (action INITIAL): loads the config, asks for consent on the first start, marks the
 * app set up, opens the main screen.
 * A push (PushManager2) comes in as INITIAL_ACTIVITY_MAIN_*, and the main screen gets MAIN_* with
 * the same extras.
 */
public class InitialActivity extends Activity implements IInitialView {

    private static final String ACTION_PREFIX = "com.mivaro.aiheadset.action.";
    private static final String INITIAL_ACTIVITY_PREFIX = ACTION_PREFIX + "INITIAL_ACTIVITY_";
    private static final String MAIN_ACTIVITY = "com.mivaro.aiheadset.activity.MainActivity";

    private InitialPresenter mInitialPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInitialPresenter = new InitialPresenter(this);
        mInitialPresenter.getConfig(this);
    }

    /**
     * On the first start the permission statement is shown; agreeing opens the main screen,
     * refusing (or back) leaves the app.
     */
    @Override
    public void onGetConfigOver() {
        if (!HeadsetPrefs.isFirstInitialDialog(this)) {
            openMain();
            return;
        }
        InitialPermissionStatementDialog dialog = new InitialPermissionStatementDialog(this, R.style.tips_dialog);
        // Back and outside touches do not dismiss the dialog; only its own buttons close it.
        dialog.setCancelable(false);
        dialog.setAllowOnClickListener(new InitialPermissionStatementDialog.OnAllowClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are stored before leaving, so the next start skips the dialog.
                HeadsetPrefs.setFirstInitialDialog(InitialActivity.this, false);
                HeadsetPrefs.setPrivacyPolicyAgreed(InitialActivity.this, true);
                openMain();
            }
        });
        dialog.show();
        dialog.setTitle(getString(R.string.initial_statement_title));
        dialog.setDialogContent(getString(R.string.initial_statement_content));
    }

    private void openMain() {
        // This is set before the main screen starts, so it already sees the app as set up.
        HeadsetApplication.isInitialized = true;
        Intent from = getIntent();
        String action = from.getAction();
        // Example: "com.mivaro.aiheadset.action.INITIAL_ACTIVITY_MAIN_X" becomes
        // "com.mivaro.aiheadset.action.MAIN_X". A null or other action becomes
        // "com.mivaro.aiheadset.action.MAIN".
        Intent intent = new Intent(action != null && action.startsWith(INITIAL_ACTIVITY_PREFIX)
                ? ACTION_PREFIX + action.substring(INITIAL_ACTIVITY_PREFIX.length())
                : ACTION_PREFIX + "MAIN");
        // The target is named by string and is the same whatever the action is.
        intent.setClassName(this, MAIN_ACTIVITY);
        // Extras are copied only when the launching intent has some.
        if (from.getExtras() != null) {
            intent.putExtras(from.getExtras());
        }
        startActivity(intent);
        // Finishing removes this screen, so back from the main screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity is torn down.
        mInitialPresenter.destroy();
        super.onDestroy();
    }
}
