/*
 * Hosts the chat screen as one fragment in the fragment_id container, and by the end of every path
 * through showPageByType that fragment is chatFragment. onCreate and onNewIntent both send the
 * current intent through showPageByType, which reads routing extras and may write specialService
 * "1" into that same intent before switching. switchFragment records the shown fragment in
 * mCurrentFragment, and back presses, activity results, permission results, statistics title and
 * talk-state queries are all forwarded to it. showSelectChannelFragment swaps in a bare intent and
 * a fresh ChatFragment, so the chat page is rebuilt in special-service mode.
 */
package com.mivaro.mobile.yunxin.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.WindowManager;

import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.fragment.ChatFragment;
import com.mivaro.mobile.yunxin.activity.fragment.SaleAfterChannelFragment;
import com.mivaro.mobile.yunxin.ui.activity.IChatActivityHandleFragment;
import com.mivaro.mobile.yunxin.ui.base.BackHandledInterface;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YunxinBaseFragment;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.HashMap;
import java.util.Set;

public class ChatActivity extends SuningBaseActivity implements IChatActivityHandleFragment, BackHandledInterface {
    private String TAG = "ChatActivity";
    ChatFragment chatFragment;
    SaleAfterChannelFragment mSaleAfterChannelFragment;
    private YunxinBaseFragment mCurrentFragment;     //当前被选中的Fragment

    private boolean mIsCStore;
    private boolean mIsSWL;
    private String mComeFromPage;
    private String mContactType;

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent runs before showPageByType so getIntent() returns this new intent, the object
        // whose extras showPageByType may change.
        super.onNewIntent(intent);
        this.setIntent(intent);
        SuningLog.d(this, "---onNewIntent--intent--" + intent);
        showPageByType(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(this, "--ChatActivity----onCreate---");
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_window);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  //隐藏软键盘
        setContentView(R.layout.activity_chat_full_screen, false);
        YXSystemUIUtils.setTransparentForWindow(that); //透明状态栏
        InputManagerUtils.getInstance().initViewLayoutListener(findViewById(android.R.id.content));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            // Every extra is logged with its value before any routing decision is made.
            for (String key : keySet) {
                Object val = bundle.get(key);
                SuningLog.w(TAG, "key:" + key + " value:" + val);
            }
        }
        // Both fragments are built up front; routing only decides which one is switched in.
        chatFragment = new ChatFragment(this);
        mSaleAfterChannelFragment = new SaleAfterChannelFragment(this);
        // a fragment restored into the container is replaced rather than covered
        mCurrentFragment = (YunxinBaseFragment) getFragmentManager().findFragmentById(R.id.fragment_id);
        showPageByType(intent);
    }

    /**
     * 显示页面类型
     */
    private void showPageByType(Intent intent) {
        if (intent != null) {
            mIsCStore = intent.getBooleanExtra("isCStore", false);
            mIsSWL = intent.getBooleanExtra("isSWL", false);
            mComeFromPage = intent.getStringExtra("comeFrompage");
            // A "map" extra overrides the isCStore flag: contactType "2", or no contactType at all
            // (which defaults to "2"), gives mIsCStore true, and any other value such as "1" gives
            // false even when the isCStore extra was true.
            HashMap<String, Object> params = (HashMap<String, Object>) intent.getSerializableExtra("map");
            if (params != null) {
                if (params.get("contactType") != null) {
                    mContactType = params.get("contactType").toString();
                } else {
                    mContactType = "2";
                }
                mIsCStore = "2".equals(mContactType);
            }
        }
        SuningLog.i(TAG, "comeFromPage:" + mComeFromPage + "-isCStore:" + mIsCStore + "-isSWL:" + mIsSWL);
        // Every branch ends in showChatFragment; the branches differ only in the extras they put
        // into the intent first. For example, comeFrompage "kefuyun" clears isCStore and sets
        // specialService "1". A CStore page that is not SWL, or any intent with a non-empty gId,
        // opens chat unchanged. Anything else falls through to specialService "1".
        if ("default".equals(mComeFromPage)) {
            showChatFragment();
        } else if ("fourGoodpage".equals(mComeFromPage)) {
            showChatFragment();
        } else if ("kefuyun".equals(mComeFromPage)) {
            intent.putExtra("isCStore", false);
            intent.putExtra("specialService", "1");
            showChatFragment();
        } else if (mIsCStore && !mIsSWL) {
            showChatFragment();
        } else if (!TextUtils.isEmpty(intent == null ? "" : intent.getStringExtra("gId"))) {
            showChatFragment();
        } else {
            intent.putExtra("specialService", "1");
            showChatFragment();
        }
    }

    @Override
    public void showChatFragment() {
        switchFragment(chatFragment);
    }

    @Override
    public void showSelectChannelFragment() {
        // The new intent carries only specialService, so every earlier extra, such as the map or
        // gId, is dropped for the rebuilt chat page.
        Intent intent = new Intent();
        intent.putExtra("specialService", "1");
        setIntent(intent);
        if (that != null) {
            that.setIntent(intent);
        }
        // A new instance is never equal to mCurrentFragment, so switchFragment replaces the
        // container contents instead of only re-sending hidden callbacks.
        chatFragment = new ChatFragment(this);
        showChatFragment();
    }

    @Override
    public YunxinBaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setSelectedFragment(YunxinBaseFragment selectedFragment) {
        this.mCurrentFragment = selectedFragment;
    }

    /**
     * With nothing shown the fragment is added, and a different fragment replaces the current one.
     * When the same instance is passed again, no transaction is made and it only gets
     * hidden-changed callbacks. A null argument is ignored and mCurrentFragment keeps its value.
     */
    public void switchFragment(YunxinBaseFragment selectFragment) {
        if (selectFragment == null) {
            return;
        }
        FragmentManager fManager = getFragmentManager();
        // 开启Fragment事务
        FragmentTransaction fTransaction = fManager.beginTransaction();
        if (mCurrentFragment == null) {
            // commitAllowingStateLoss lets the switch proceed even after the activity state was
            // saved, as can happen when onNewIntent arrives, instead of throwing.
            fTransaction.add(R.id.fragment_id, selectFragment).commitAllowingStateLoss();
            mCurrentFragment = selectFragment;
        } else if (selectFragment != mCurrentFragment) {
            fTransaction.replace(R.id.fragment_id, selectFragment).commitAllowingStateLoss();
            mCurrentFragment = selectFragment;
        } else {
            hideCurrAndShowSelectFrag(selectFragment);
            mCurrentFragment = selectFragment;
        }
    }

    private void addSaleAfterFlag(YunxinBaseFragment selectFragment) {
        if (mCurrentFragment instanceof SaleAfterChannelFragment && selectFragment != null) {
            Bundle bundle = mCurrentFragment.getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("title", "示例客服");
            selectFragment.setArguments(bundle);
        }
    }

    private void hideCurrAndShowSelectFrag(YunxinBaseFragment selectFragment) {
        // This only calls the callbacks; the view's visibility is not touched. The fragment's last
        // notification is hidden=false.
        selectFragment.onHiddenChanged(true);
        selectFragment.onHiddenChanged(false);
    }

    @Override
    public void onBackPressed() {
        try {
            // The plugin flag is set before the fragment is asked. The fragment gets first claim
            // on the back press, and the default handling runs only when no fragment is shown or
            // it returns false. Any exception is logged and the press is otherwise dropped.
            DLPluginManager.getInstance(that).shieldBackPressed = true;
            if (mCurrentFragment == null || !mCurrentFragment.onBackPressed()) {
                super.onBackPressed();
            }
        } catch (Exception ex) {
            SuningLog.i(TAG, "#fun_onBackPressed ex=" + ex.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentFragment != null) {
            // The current fragment sees the result before the superclass does.
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            SuningLog.i(TAG, "onSaveInstanceState not restore fragments state");
            // The flag is written before super saves its state, so it is part of the saved bundle.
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
        }
        // With no fragment shown the title is the empty string.
        return "";
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        SuningLog.i(TAG, "onRequestPermissionsResult requestCode = " + requestCode);
        // The result reaches the fragment only when both arrays are present, and super is not
        // called, so nothing else receives it.
        if (mCurrentFragment != null && permissions != null && grantResults != null) {
            mCurrentFragment.doRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public boolean isChatFragment() {
        // Both this and isShowReadState give true only when the current fragment is a ChatFragment
        // reporting isNormalTalk.
        if (this instanceof ChatActivity) {
            YunxinBaseFragment fragment = this.getCurrentFragment();
            if (fragment != null && fragment instanceof ChatFragment) {
                return ((ChatFragment) fragment).isNormalTalk();
            }
        }
        return false;
    }

    @Override
    public boolean isShowReadState() {
        if (this instanceof ChatActivity) {
            YunxinBaseFragment fragment = this.getCurrentFragment();
            if (fragment != null && fragment instanceof ChatFragment) {
                return ((ChatFragment) fragment).isNormalTalk();
            }
        }
        return false;
    }

}
