/*
 * Hosts the group chat full screen, putting a GroupChatFragment made in onCreate into the fragment
 * container on creation and again on each new intent. The current-fragment field receives back
 * presses, activity results, permission results and the statistics title request. It is set when
 * the fragment is shown and read by those callbacks.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

public class GroupChatActivity extends SuningBaseActivity implements BackHandledInterface {
    private static final String TAG = "GroupChatActivity";
    /**
     * Fragment the activity callbacks are forwarded to; null until showFragment runs or a restored
     * fragment is found in the container.
     */
    private YunxinBaseFragment mCurrentFragment;
    private GroupChatFragment mGroupFragment = null;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that
        // started the activity.
        setIntent(intent);
        SuningLog.d(this, "---onNewIntent--intent--" + intent);
        // mCurrentFragment is already set by now, so this takes the replace branch with the same
        // fragment instance made in onCreate.
        showFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(this, "--GroupChatActivity----onCreate---");
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_window);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_chat_full_screen, false);
        YXSystemUIUtils.setTransparentForWindow(that);
        InputManagerUtils.getInstance().initViewLayoutListener(findViewById(android.R.id.content));

        // Logs every extra of the launching intent, one warning line per key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                SuningLog.w(TAG, "key:" + key + " value:" + bundle.get(key));
            }
        }

        mGroupFragment = new GroupChatFragment(GroupChatActivity.this);
        // a fragment restored into the container is replaced rather than covered
        mCurrentFragment = (YunxinBaseFragment) getFragmentManager().findFragmentById(R.id.fragment_id);
        showFragment();


    }

    private void showFragment() {
        if (mGroupFragment == null) {
            return;
        }
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFragment == null) {
            // commitAllowingStateLoss lets the commit run even after state was saved; the change
            // is then lost if the activity is later restored from that state.
            ft.add(R.id.fragment_id, mGroupFragment).commitAllowingStateLoss();
            mCurrentFragment = mGroupFragment;
        } else {
            ft.replace(R.id.fragment_id, mGroupFragment).commitAllowingStateLoss();
            mCurrentFragment = mGroupFragment;
        }

    }

    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {

    }

    @Override
    public void onBackPressed() {
        try {
            // The manager's shieldBackPressed flag is set before the fragment or the default
            // handling sees the press.
            DLPluginManager.getInstance(that).shieldBackPressed = true;
            // A fragment returning true has consumed the press, so the default back handling,
            // which normally finishes the activity, is skipped.
            if (mCurrentFragment != null && mCurrentFragment.onBackPressed()) {
                // 返回键已由当前Fragment处理
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "onBackPressed ex=" + e.getMessage());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentFragment != null) {
            // The fragment sees the result before the base activity handles it.
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            SuningLog.i(TAG, "onSaveInstanceState not restore fragments state");
            // The marker goes in before super saves the bundle; the log line states that fragment
            // state is not to be restored.
            outState.putBoolean("UnRestoreFragmentsState", true);
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    public String getStatisticsTitle() {
        SuningLog.i(TAG, "getStatisticsTitle ----- ");
        if (mCurrentFragment != null) {
            SuningLog.i(TAG, "getStatisticsTitle ----- " + mCurrentFragment.getStatisticsTitle());
            return mCurrentFragment.getStatisticsTitle();
        } else {
            return "";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        SuningLog.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        if (mCurrentFragment != null) {
            // Results are passed on only when both arrays are present; otherwise, as with no
            // current fragment, they are dropped.
            if (permissions != null && grantResults != null) {
                mCurrentFragment.doRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public YunxinBaseFragment getCurrentFragment(){
        return mCurrentFragment;
    }

    @Override
    public boolean isGroupChatFragment() {
        // Returns true only when the current fragment is a GroupChatFragment.
        if(this instanceof GroupChatActivity) {
            YunxinBaseFragment baseFragment = getCurrentFragment();
            if (baseFragment != null && baseFragment instanceof GroupChatFragment) {
                GroupChatFragment groupFragment = (GroupChatFragment) baseFragment;
                if (groupFragment != null) {
                    return true;
                }
            }
        }
        return false;
    }

}
