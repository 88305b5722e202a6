/*
 * Abstract fragment base that ties itself to a host activity implementing BackHandledInterface,
 * registers as that host's selected fragment on each start, and keeps the chat service running
 * while visible. onCreate resolves mActivity, using the constructor argument first and the host
 * otherwise, and finishes the host when it cannot act as a back handler. onStart then hands this
 * fragment to that handler. onResume turns pop-up messages off and onPause turns them back on,
 * both through the config bound to mActivity. MyHandler forwards messages to handleMessage while
 * holding the fragment only weakly.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.ui.utils.ActivityJumpUtils;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;
import com.mivaro.service.ebuy.service.statistics.StatisticsFragment;

import java.lang.ref.WeakReference;

/**
 * Base for chat fragments. The hosting activity must implement BackHandledInterface and is reached
 * only through mActivity, which the one-argument constructor sets or onCreate takes from the host.
 */
public abstract class YunxinBaseFragment extends StatisticsFragment {

    protected SuningBaseActivity mActivity;
    /**
     * Set in onCreate only when mActivity is a BackHandledInterface; it stays null otherwise, and
     * onStart then skips registration.
     */
    protected BackHandledInterface mBackHandledInterface;

    public YunxinBaseFragment() {
    }

    public YunxinBaseFragment(SuningBaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.e("YunxinBaseFragment", "Fragment = " + getClass().getName());
        // mActivity is taken from the host when the no-argument constructor was used. If it is
        // still not a BackHandledInterface, the host activity is finished.
        if (mActivity == null && getActivity() instanceof SuningBaseActivity) {
            mActivity = (SuningBaseActivity) getActivity();
        }
        if (!(mActivity instanceof BackHandledInterface) || mActivity == null) {
            SuningLog.e("YunxinBaseFragment", "Hosting Activity must implement BackHandledInterface");
            getActivity().finish();
        } else {
            this.mBackHandledInterface = (BackHandledInterface) mActivity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBackHandledInterface != null)
            mBackHandledInterface.setSelectedFragment(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pop-up messages are off only between this call and the matching one in onPause, so the
        // two calls must stay paired.
        YunxinChatConfig.getInstance(mActivity).setShowPopMessage(false);
        // 未连接或聊天服务未启动时启动聊天服务
        if (!ConnectionManager.getInstance().isConnected()) {
            startChatService();
        } else {
            if (YXBaseChatService.getInstance() == null) {
                startChatService();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YunxinChatConfig.getInstance(mActivity).setShowPopMessage(true);
    }

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract boolean onBackPressed();

    public abstract String getStatisticsTitle();

    public void doRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // A null title returns the parent's statistics data unchanged; an empty title still sets
        // the page name and layers but skips layer4.
        String title = getStatisticsTitle();
        if (title == null) {
            return super.getPageStatisticsData();
        }
        StatisticsData data = super.getPageStatisticsData();
        data.setPageName(title);
        data.setLayer1("10009");
        data.setLayer3("100044" + "/" + "null");
        if (!TextUtils.isEmpty(title)) {
            // Example: a title "A_B" becomes "A/B" in layer4; the second replace also turns a
            // fixed prefix ending in a dash into the same prefix ending in a slash.
            title = title.replace("_", "/").replace("云信消息-", "云信消息/");
            data.setLayer4(title);
        }
        return data;

    }

    protected void startChatService() {
        try {
            // Nothing is started when no activity is bound or it is finishing; any exception from
            // the start call is dropped.
            if (mActivity != null && !mActivity.isFinishing()) {
                ActivityJumpUtils.startChatService(mActivity.that);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty by default; subclasses override it to receive the messages posted through MyHandler.
     */
    protected void handleMessage(Message msg) {
    }

    public static class MyHandler extends Handler {

        /**
         * Weak, so a pending message does not keep the fragment reachable; messages that arrive
         * after it is collected are ignored.
         */
        private final WeakReference mHandlerReference;

        public MyHandler(YunxinBaseFragment baseFragment) {
            mHandlerReference = new WeakReference(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            YunxinBaseFragment baseFragment = (YunxinBaseFragment) mHandlerReference.get();
            if (baseFragment != null) {
                baseFragment.handleMessage(msg);
            }
        }
    }

}
