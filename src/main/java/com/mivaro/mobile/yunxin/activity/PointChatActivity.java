/*
 * Hosts one PointChatFragment in a container layout and passes activity-level events to it.
 * onCreate reuses a fragment the FragmentManager already restored into the container, or else adds
 * a new one. That fragment then receives activity results and permission results, and it gets the
 * first chance at back presses. Each forward checks mPointChatFragment for null, because a failure
 * while setting up the fragment is only logged.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.fragment.PointChatFragment;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;

public class PointChatActivity extends SuningBaseActivity implements BackHandledInterface {
    private static final String TAG = "PointChatActivity";
    private PointChatFragment mPointChatFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window format and background are set before the content view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_window);
        SuningLog.i(TAG, "onCreate");
        // The soft keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 强制隐藏键盘
        setContentView(R.layout.chat_frag_continer, true);

        try {
            FragmentManager fm = this.getFragmentManager();
            // After recreation the manager has already restored the fragment into
            // R.id.fragment_id; reusing it avoids adding a second copy.
            Fragment existing = fm.findFragmentById(R.id.fragment_id);
            if (existing instanceof PointChatFragment) {
                mPointChatFragment = (PointChatFragment) existing;
            } else {
                FragmentTransaction mFt = fm.beginTransaction();
                mPointChatFragment = new PointChatFragment(this);
                mFt.add(R.id.fragment_id, mPointChatFragment);
                // commitAllowingStateLoss does not throw if the activity state was already saved,
                // though the add can then be lost on restore.
                mFt.commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            SuningLog.e(TAG, "onCreate add fragment occurred exception");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        SuningLog.i(TAG, "_fun#onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class runs first, then the fragment receives the same result.
        if (mPointChatFragment != null) {
            mPointChatFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        SuningLog.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // The result goes only to the fragment's own handler, and only when both arrays are
        // non-null.
        if (mPointChatFragment != null && permissions != null && grantResults != null) {
            mPointChatFragment.doRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The plugin manager flag is set before the fragment is asked.
            DLPluginManager.getInstance(that).shieldBackPressed = true;
            // A true from the fragment consumes the press; otherwise default back handling runs.
            // Any exception is logged.
            if (mPointChatFragment != null && mPointChatFragment.onBackPressed()) {
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun_onBackPressed ex=" + e.getMessage());
        }

    }

    /**
     * Intentionally empty; required by BackHandledInterface.
     */
    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {
    }

    @Override
    public boolean isPointChatActivity() {
        // Always true for this class and any subclass.
        return (this instanceof PointChatActivity);
    }

    @Override
    public String getStatisticsTitle() {
        return "\u4e91\u4fe1\u6d88\u606f-\u597d\u53cb\u804a\u5929";
    }

}
