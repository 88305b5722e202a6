/*
 * Base screen for the chat module that other screens extend. It wraps a screen's layout in an
 * optional shared frame, lays a hidden, touch-blocking loading overlay over it, and shows standard
 * chat dialogs through the fragment manager. Local broadcasts are used to open login and to close
 * screens. Lifecycle callbacks turn the pop-message flag on and off and unregister those
 * receivers. It also resolves the current user's info in a fixed order: a cached config value,
 * then the user service's map, then a remote query, and finally a local database row looked up by
 * cust num.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseOpenHelper;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.PopMessageActivity;
import com.mivaro.mobile.yunxin.ui.service.runnable.ChatTransferRunnable;
import com.mivaro.mobile.yunxin.ui.view.common.LoadingView;
import com.mivaro.mobile.yunxin.ui.view.dialog.AddNickNameDialog;
import com.mivaro.mobile.yunxin.ui.view.dialog.ChatMessageDialog;
import com.mivaro.mobile.yunxin.ui.view.dialog.ListItemsDialog;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;

import java.util.HashMap;

public class SuningBaseActivity extends SuningDLBaseActivity {
    private static final String TAG = "SuningBaseActivity";
    public static final String INTENT_ACTION_YUNXIN_LOGIN = "intent.action.suning.yunxin.login";
    /**
     * Guards addInnerLoadView so the overlay is attached to the window at most once, however many
     * times setContentView(int, boolean) runs.
     */
    private boolean isAddInnerLoadView = false;

    public View titleLayout;
    /** 原始Activity */
    protected Activity mThat;
    private TextView titleView;
    private View mLoadView;
    /**
     * True only between onResume and onPause; cleared again in onDestroy.
     */
    private boolean isMyResumed;
    /**
     * Set once the login receiver is registered in onCreate; onDestroy unregisters only when it is
     * true.
     */
    private boolean isLoginRegisted = false;
    /**
     * Set only by registerBackReceiver; without it onDestroy leaves the back receiver alone, so
     * screens that never opted in do not unregister anything.
     */
    private boolean isDestoryRegisted = false;

    /**登录广播接收器*/
    private BroadcastReceiver mLoginReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or blank action is ignored before the action is compared.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (INTENT_ACTION_YUNXIN_LOGIN.equals(intent.getAction())) {
                gotoLogin();
            }
        }
    };

    /**
     * 跳转登录
     */
    public void gotoLogin(YXUserService.LoginResultListener loginResultListener) {
       // Hands this activity and the caller's listener to the user service, which owns the login
       // flow and reports its result through the listener.
       YXUserService.getInstance().goToLogin(SuningBaseActivity.this,loginResultListener);
    }

    /**关闭界面广播接收者*/
    private BroadcastReceiver mBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if ("intent.action.yunxin.activity.destory".equals(intent.getAction())){
                finish();
            }
        }
    };

    /**
     * Subclasses can override this to supply their own receiver, or return null to opt out;
     * registerBackReceiver and onDestroy both go through it.
     */
    public BroadcastReceiver getBackReceiver() {
        return mBackReceiver;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The overlay is inflated here, before any content is set, so that addInnerLoadView and
        // the display/hide methods always find a non-null mLoadView after onCreate.
        mLoadView = getLayoutInflater().inflate(R.layout.innerloading, null);
        // Returning true consumes every touch, so while the overlay is visible the content beneath
        // it cannot be tapped or scrolled.
        mLoadView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mThat = that;
        IntentFilter intentFilter = new IntentFilter(INTENT_ACTION_YUNXIN_LOGIN);
        // Registration uses `that` rather than `this`; onDestroy unregisters through the same
        // context.
        LocalBroadcastManager.getInstance(that).registerReceiver(mLoginReciver, intentFilter);
        isLoginRegisted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        SuningLog.i(TAG, "onResume");
        isMyResumed = true;
        // Pop messages are suppressed while any of these screens is in the foreground.
        YunxinChatConfig.getInstance(this).setShowPopMessage(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(TAG, "onPause");
        isMyResumed= false;
        // The exact class is compared, not a subclass check, so only PopMessageActivity itself
        // leaves the flag off when it pauses; every other screen re-enables pop messages.
        if (SuningBaseActivity.this.getClass() != PopMessageActivity.class) {
            YunxinChatConfig.getInstance(this).setShowPopMessage(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isMyResumed = false;
        if (mLoginReciver != null && that!= null && isLoginRegisted) {
            LocalBroadcastManager.getInstance(that).unregisterReceiver(mLoginReciver);
        }
        // If an override returns null, no back receiver was ever registered, so the method returns
        // early.
        final BroadcastReceiver backReceiver = getBackReceiver();
        if (null == backReceiver){
            return;
        }
        if (mBackReceiver != null && that!= null && isDestoryRegisted) {
            LocalBroadcastManager.getInstance(that).unregisterReceiver(backReceiver);
        }
    }

    /**
     * Lets other code check whether this screen is currently between onResume and onPause.
     */
    public boolean isMyResumed(){
        return isMyResumed;
    }
    /**
     * 通过这个方法来设置界面的内容，然后在这个方法中会调用super.setContentView， 为界面增加内存加载view，用于内部界面跳转的内容加载
     *
     * @param layoutResId 布局资源id
     * @param isEncapsulated 是否封装原来的base界面
     */
    public void setContentView(int layoutResId, boolean isEncapsulated) {
        // When true, the layout is placed inside the shared yx_activity_main frame; when false, it
        // becomes the whole content view. Either way the loading overlay is then added on top.
        if (isEncapsulated) {
            final View layoutView = generateContentView(layoutResId);
            setContentView(layoutView);
        }else{
            final View contentView = getLayoutInflater().inflate(layoutResId, null);
            setContentView(contentView);
        }
        addInnerLoadView();
    }

    @Override
    public void setContentView(View layoutView) {
        super.setContentView(layoutView);
    }

    private View generateContentView(int layoutResId) {
        // The shared frame supplies the views later looked up by id, such as the title and back
        // button. Non-encapsulated layouts only get these if they declare them.
        final View contentView = getLayoutInflater().inflate(R.layout.yx_activity_main, null);
        final FrameLayout contentROOTLayout = (FrameLayout)contentView.findViewById(R.id.content_container);
        // Passing the container as root attaches the inflated layout to content_container right
        // away, so the returned frame already holds it.
        getLayoutInflater().inflate(layoutResId, contentROOTLayout);
        return contentView;
    }
    /**
     * 为界面增加内存加载view，用于内部界面跳转的内容加载
     */
    protected synchronized void addInnerLoadView() {
        if (isAddInnerLoadView) {
            return;
        }
        // A full-size RelativeLayout wraps the overlay so it can be centred. addContentView stacks
        // it above the existing content instead of replacing it.
        RelativeLayout relativeLayout = new RelativeLayout(that);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(mLoadView, params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(params2);
        SuningLog.i(TAG, "addInnerLoadView");
        addContentView(relativeLayout, params2);
        // The overlay starts out hidden; display/hide calls only toggle its visibility afterwards.
        mLoadView.setVisibility(View.GONE);
        isAddInnerLoadView = true;
    }

    /**
     * 显示内部跳转的加载页面，无提示文字
     */
    public synchronized void displayInnerLoadView() {
        // A null tip makes the single-argument overload call the loading view's show() with no
        // message.
        displayInnerLoadView(null);
    }

    /** 显示内部跳转的加载页面 */
    public synchronized void displayInnerLoadView(String msgLoading, String tag) {
        if (null == mLoadView) {
            SuningLog.i(TAG, "_fun#displayInnerLoadView: is null");
            return;
        }
        displayInnerLoadView(msgLoading);
        if (!TextUtils.isEmpty(tag)) {
            // The tag is only set when non-empty. hideInnerLoadView resets it to an empty string,
            // so a stale tag does not outlive the overlay.
            mLoadView.setTag(tag);
        }
    }

    public void startChatService() {
        // Nothing is started for a missing or finishing context.
        if (that == null || that.isFinishing()) {
            return;
        }
        try {
            DLPluginManager dlPluginManager = DLPluginManager.getInstance(that);
            DLIntent pluginIntent = new DLIntent();
            // The service is addressed by plugin package and class name through the dynamic-load
            // manager, not by a regular Intent.
            pluginIntent.setPluginPackage("com.mivaro.mobile.yunxin");
            pluginIntent.setPluginClass("com.mivaro.mobile.yunxin.service.ChatService");
            // "isForceConnect" is sent as the string "1" but "isStartFlag" as the int 1. A
            // receiver reading them must use the matching types.
            pluginIntent.putExtra("isForceConnect", "1");
            pluginIntent.putExtra("isStartFlag",1);
            dlPluginManager.startPluginService(that, pluginIntent);
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#startChatService: has exception");
        }
    }

    /**
     * 显示内部跳转的加载页面
     *
     * @param tip       加载时的提示语
     */
    public synchronized void displayInnerLoadView(String tip) {
        if (null == mLoadView) {
            SuningLog.i(TAG, "_fun#displayInnerLoadView: is null");
            return;
        }
        LoadingView loadingView = (LoadingView) mLoadView.findViewById(R.id.view_loading);
        SuningLog.i(TAG, "_fun#displayInnerLoadView: is loadingView = " + loadingView);
        SuningLog.i(TAG, "_fun#displayInnerLoadView: is mLoadView.isShown() = " + mLoadView.isShown());
        // Visibility is only changed when the overlay is not already on screen. The loading view's
        // show call below runs every time, which refreshes the tip.
        if (!mLoadView.isShown()) {
            mLoadView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(tip)) {
            loadingView.show();
        } else {
            loadingView.show(tip);
        }
    }

    /**
     * Holds the most recently posted transfer runnable; each call with a non-empty tip replaces
     * it.
     */
    ChatTransferRunnable mr;

    /**
     * 显示内部跳转的加载页面
     *
     * @param tip       加载时的提示语
     */
    public synchronized void displayInnerLoadView(String tip, int reConnectTime) {
        if (null == mLoadView) {
            SuningLog.i(TAG, "_fun#displayInnerLoadView: is null");
            return;
        }
        LoadingView loadingView = (LoadingView) mLoadView.findViewById(R.id.view_loading);
        if (!mLoadView.isShown()) {
            mLoadView.setVisibility(View.VISIBLE);
        }
        // With an empty tip the overlay becomes visible but nothing is posted to animate the
        // loading view. A non-empty tip posts a ChatTransferRunnable given the handler, the
        // loading view, the tip and reConnectTime.
        if (!TextUtils.isEmpty(tip)) {
            mr = new ChatTransferRunnable(handler, loadingView, tip, reConnectTime);
            handler.post(mr);
        }
    }

    /**
     * Created when the activity object is built, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    Handler handler = new Handler();

    /** 关闭内部跳转的加载页面 */
    public synchronized void hideInnerLoadView() {
        if (null == mLoadView) {
            return;
        }
        // Hiding only changes visibility; the overlay stays attached, so a later display call can
        // show it again without re-adding it.
        mLoadView.setVisibility(View.GONE);
        if (null != mLoadView.getTag()) {
            mLoadView.setTag("");
        }
    }

    /**
     * 获取界面的统计对象
     *
     * @return
     */
    @Override
	public StatisticsData getPageStatisticsData() {
        String title = getStatisticsTitle();
        // The base title is null, so screens that do not override getStatisticsTitle get the
        // parent's statistics object unchanged.
        if (title == null) {
            return super.getPageStatisticsData();
        }
        StatisticsData pageStatisticsData = super.getPageStatisticsData();
        pageStatisticsData.setPageName(title);
        pageStatisticsData.setLayer1("10009");
        pageStatisticsData.setLayer3("100044/null");
        // An empty title still sets the page name and layers 1 and 3, but skips layer 4.
        if (!TextUtils.isEmpty(title)) {
            // Underscores become slashes, then the "云信消息-" prefix becomes "云信消息/". For example,
            // "云信消息-聊天_详情" becomes "云信消息/聊天/详情".
            title = title.replace("_", "/").replace("云信消息-", "云信消息/");
            pageStatisticsData.setLayer4(title);
        }
        return pageStatisticsData;
    }

    /**
     * 获取页面名字，用于界面的统计
     *
     * @return
     */
    @Override
    public String getStatisticsTitle() {
        // Subclasses return a page name here to opt into the chat-specific statistics fields in
        // getPageStatisticsData.
        return null;
    }

    /**
     * Default false; subclasses override this and the three hooks below to describe what kind of
     * screen they are.
     */
    public boolean isChatFragment() {
        return false;
    }

    public boolean isPointChatActivity() {
        return false;
    }

    public boolean isGroupChatFragment() {
        return false;
    }

    public boolean isShowReadState() {
        return false;
    }

    /**
     * 设置页面标题
     *
     * @param title 标题内容
     */
    public void setPageTitle(CharSequence title) {
        // The view is looked up again on each call. Setting the title does nothing when the
        // current layout has no R.id.title, for example a non-encapsulated layout without one.
        titleView = (TextView) findViewById(R.id.title);
        // 设置标题
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void setBackBtnOnClickListener(View.OnClickListener listener) {
        LinearLayout backBtn = (LinearLayout) findViewById(R.id.btn_back);
        if (null != backBtn) {
            // The back button is made visible whenever it exists, even if the layout hides it by
            // default.
            backBtn.setVisibility(View.VISIBLE);
            if (listener != null) {
                backBtn.setOnClickListener(listener);
            } else {
                // With no listener supplied, the default handler calls backRecycle before finish.
                backBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        backRecycle();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 聊天对话框统一风格，请调用该方法
     */
    public void displayChatAlertMessage(CharSequence message, CharSequence leftText,
                                        View.OnClickListener leftListener, CharSequence rightText, View.OnClickListener rightListener) {
        // The shorter overload always makes the dialog cancelable.
        displayChatAlertMessage(message, leftText, leftListener, rightText, rightListener, true);
    }

    /**
     * 聊天对话框统一风格，默认左右两个按钮，请调用该方法
     *
     * @param message 对话框的内容
     * @param leftText 左按钮的内容
     * @param leftListener 左按钮的点击事件
     * @param rightText 右按钮的内容
     * @param rightListener 右按钮的点击事件
     * @param isCancelable 是否可以取消
     */
    public void displayChatAlertMessage(CharSequence message, CharSequence leftText,
                                        View.OnClickListener leftListener, CharSequence rightText, View.OnClickListener rightListener,
                                        boolean isCancelable) {
        // Each call builds and shows a new dialog, so repeated calls can stack several dialogs.
        new ChatMessageDialog.Builder()
                .setMessage(message)
                .setLeftButton(leftText, leftListener)
                .setRightButton(rightText, rightListener)
                .setCancelable(isCancelable)
                .show(getFragmentManager());
    }

    /**
     * 聊天对话框统一风格，默认左右两个按钮，请调用该方法
     *
     * @param message 对话框的内容
     * @param leftText 左按钮的内容
     * @param leftListener 左按钮的点击事件
     * @param rightText 右按钮的内容
     * @param rightListener 右按钮的点击事件
     */
    public AddNickNameDialog displayAddNickNameDialog(CharSequence message, CharSequence leftText, AddNickNameDialog.OnAddNickNameClickListener leftListener,
                                      CharSequence rightText, AddNickNameDialog.OnAddNickNameClickListener rightListener) {
        // The dialog is returned so the caller can keep a handle on it, unlike the void alert
        // variants.
        return  new AddNickNameDialog.Builder()
                .setMessage(message)
                .setLeftButton(leftText, leftListener)
                .setRightButton(rightText, rightListener)
                .show(getFragmentManager());
    }

    /**
     * 聊天对话框统一风格，默认只有右边按钮，请调用该方法
     * @param message 对话框的内容
     * @param rightText 右按钮的内容
     * @param rightListener 右按钮的点击事件
     * @param isCancelable 是否可以取消
     */
    public void displayChatAlertMessage(CharSequence message, CharSequence rightText,
                                        View.OnClickListener rightListener, boolean isCancelable) {
        // This variant sets only the right button, so the dialog shows a single action.
        new ChatMessageDialog.Builder()
                .setMessage(message)
                .setRightButton(rightText, rightListener)
                .setCancelable(isCancelable)
                .show(getFragmentManager());
    }

    public ListItemsDialog displayListOpDialog(String[] items,
                                               AdapterView.OnItemClickListener listener) {
        // Items are shown in the order given; the listener receives the clicked position as a
        // normal AdapterView callback.
        return new ListItemsDialog.Builder().
                           setOnItemClickListener(listener).
                           setItems(items).
                           show(getFragmentManager());

    }

    /** 注册关闭界面广播接收者 */
    public void registerBackReceiver() {
        final BroadcastReceiver backReceiver = getBackReceiver();
        if (null == backReceiver) {
            return;
        }
        // Screens that want to be closed by the destroy broadcast call this explicitly. It is not
        // done in onCreate.
        IntentFilter intentFilter = new IntentFilter("intent.action.yunxin.activity.destory");
        LocalBroadcastManager.getInstance(that).registerReceiver(backReceiver, intentFilter);
        // Marks the receiver so onDestroy knows to unregister it.
        isDestoryRegisted = true;
    }

    /****************************************
     * -------------构建用户信息相关---------------
     ****************************************/
    /**
     * 判断是否登陆
     */
    public boolean isLogin() {
        return YXUserService.getInstance().isLogin();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(final PluginUserInvokeListener listener) {
        SuningLog.i(TAG, "_fun#getUserInfo");
        // A null listener leaves nothing to report to, so lookup stops before any work is done.
        if (null == listener) {
            SuningLog.w(TAG, "_fun#getUserInfo : listener is empty");
            return;
        }
        // A cached value is reused only if it is effective and did not come from the local
        // database. Info loaded locally (isLocal true) is never served from cache, so later calls
        // try the service again.
        if (YunxinChatConfig.getInstance(that).getUserInfo() != null && YunxinChatConfig.getInstance(that).getUserInfo().isEffective()
                && !YunxinChatConfig.getInstance(that).getUserInfo().isLocal) {
            listener.sucess(YunxinChatConfig.getInstance(that).getUserInfo());
            return;
        }

        HashMap<String, String> userInfo = YXUserService.getInstance().getUserInfo();
        if (userInfo != null) {
            // If the map lacks user_id, it is filled from the service's user id before conversion,
            // so the built YXUserInfo carries an id.
            if (TextUtils.isEmpty(userInfo.get("user_id"))) {
                SuningLog.i(TAG, "_fun#queryUserInfo : get preferences cust num");
                userInfo.put("user_id", YXUserService.getInstance().getUserId());
            }
            YXUserInfo userInfo1 = new YXUserInfo();
            userInfo1.copyFromMapUserInfo(userInfo);
            SuningLog.i(TAG, "_fun#getUserInfo : userInfo is " + userInfo);
            SuningLog.i(TAG, "_fun#getUserInfo : yxUserInfo is " + userInfo1);
            // The converted info is cached in the config before the listener is told, so the next
            // call can take the fast path at the top.
            YunxinChatConfig.getInstance(that).setUserInfo(userInfo1);
            listener.sucess(userInfo1);
        } else {
            // With no map, a logged-in user triggers an asynchronous remote query and the listener
            // is called back later. Otherwise the local database row is the only fallback.
            if(YXUserService.getInstance().isLogin()) {
                queryUserInfo(listener);
            }else{
                SuningLog.w(TAG, "_fun#getUserInfo : get user info failed with unLogin");
                YXUserInfo yxUserInfo = getUserInfoFromLocalByCustNum();
                notifyUserInfoWhenQueryFailed(listener, yxUserInfo);
            }
        }
    }

    /**
     * 查询用户信息
     */
    private void queryUserInfo(final PluginUserInvokeListener listener) {
        SuningLog.i(TAG, "_fun#queryUserInfo");
        // Both callbacks end by calling the listener exactly once: success with the remote or
        // local info, or fail when neither is found.
        YXUserService.getInstance().queryUserInfo(new YXUserService.GetUserInfoResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> userInfo) {
                SuningLog.i(TAG, "_fun#queryUserInfo : success,user info = " + userInfo);
                if (userInfo != null) {
                    if (TextUtils.isEmpty(userInfo.get("user_id"))) {
                        SuningLog.i(TAG,  "_fun#queryUserInfo : get preferences cust num");
                        userInfo.put("user_id", YXUserService.getInstance().getUserId());
                    }
                    YXUserInfo userInfo1 = new YXUserInfo();
                    userInfo1.copyFromMapUserInfo(userInfo);
                    YunxinChatConfig.getInstance(that).setUserInfo(userInfo1);
                    listener.sucess(userInfo1);
                } else {
                    // A null map on a success callback is logged as a failed login statistic with
                    // code 2102 before falling back to local data.
                    LogStatisticsUtils.getInstance(that).doLogStatisticsFail(that,
                            "云信登录", "",
                            LogStatisticsUtils.getLogCode("appyxuser", "2102"),
                            "用户信息为空", getClass());
                    YXUserInfo yxUserInfo = getUserInfoFromLocalByCustNum();
                    notifyUserInfoWhenQueryFailed(listener, yxUserInfo);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                SuningLog.w(TAG, "_fun#queryUserInfo : failed , s = " + errorMessage);
                YXUserInfo yxUserInfo = getUserInfoFromLocalByCustNum();
                notifyUserInfoWhenQueryFailed(listener, yxUserInfo);
            }
        });

    }

    private void notifyUserInfoWhenQueryFailed(final PluginUserInvokeListener listener, final YXUserInfo userInfo) {
        // Local fallback info is cached too. Because it is marked isLocal, getUserInfo will not
        // reuse it from cache.
        if (userInfo != null) {
            YunxinChatConfig.getInstance(that).setUserInfo(userInfo);
        }
        if (listener != null) {
            if (userInfo != null) {
                listener.sucess(userInfo);
            } else {
                listener.fail();
            }
        }
    }

    /**
     * Returns null when getUserService() is null or has no cust num; otherwise returns the
     * database lookup's result, which may also be null.
     */
    private YXUserInfo getUserInfoFromLocalByCustNum() {
        SuningLog.w(TAG, "_fun#getUserInfoFromLocalByCustNum");
        if (getUserService() != null && !TextUtils.isEmpty(getUserService().getCustNum())) {
            SuningLog.w(TAG, "_fun#getUserInfoFromLocalByCustNum cust num = " + getUserService().getCustNum());
            YXUserInfo userInfo = queryUserInfoByCustNum(that, getUserService().getCustNum());
            SuningLog.w(TAG, "_fun#getUserInfoFromLocalByCustNum : userInfo= " + userInfo);
            return userInfo;
        }

        return null;
    }

    /**
     * Static so it can run without an activity. It reads the t_userInfo row whose user_id equals
     * custNum and returns null when no row matches or the query throws.
     */
    public static YXUserInfo queryUserInfoByCustNum(final Context context, final String custNum) {
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = DataBaseOpenHelper.getInstance(context).getReadableDatabase();
            // custNum is passed as a bound argument, not joined into the SQL text.
            cursor = sqLiteDatabase.rawQuery("select * from t_userInfo where user_id = ?",
                new String[] { custNum });
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read if there are several.
                cursor.moveToFirst();
                YXUserInfo info = new YXUserInfo();
                info.custNum = custNum;
                info.yxNickName = cursor.getString(cursor.getColumnIndex("nickname"));
                info.headImageUrl = cursor.getString(cursor.getColumnIndex("portrait_url"));
                info.gender = cursor.getString(cursor.getColumnIndex("sex"));
                // isLocal marks this info as coming from the database, which keeps getUserInfo
                // from treating it as a valid cache entry.
                info.isLocal = true;
                SuningLog.i(TAG, "_fun#queryUserInfoByCustNum:userInfo = " + info);
                return info;
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#queryUserInfoByCustNum:occurred exception" + e);
        } finally {
            // The cursor is closed in finally on every path: after a row is returned, when no row
            // matches, and after an exception.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return null;
    }

    /**
     * 启动我们新添加的界面，但是新界面的类型是插件界面
     *
     * @param intent 供dynamic里面起动界面的intent
     */
    public int startPluginActivityWithAnim(DLIntent intent) {
        // Passes a request code of -1 and true as the third argument, and returns the index that
        // startPluginActivityForResult gives back.
        final int requstCode = -1;
        int index = startPluginActivityForResult(intent, requstCode, true);
        return index;
    }

    public void showDialog(DialogFragment dialogFragment) {
        // Showing is skipped while the activity is finishing or when no dialog is given.
        if (isFinishing() || dialogFragment == null) {
            return;
        }
        // The isAdded check stops the same fragment instance from being shown twice. Its class
        // name is used as the fragment tag.
        if (!dialogFragment.isAdded()) {
            dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getName());
        }
    }
}
