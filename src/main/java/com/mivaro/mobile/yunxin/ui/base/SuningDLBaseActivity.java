/*
 * Base activity that runs either as a normal Android activity or as a plugin hosted by a proxy
 * activity, chosen by mFrom. At 0 each framework method goes to super. Otherwise window, resource,
 * intent and view calls are forwarded to mProxyActivity, and most lifecycle callbacks skip super.
 * In self mode onCreate points mProxyActivity and that at this instance, and every start, toast
 * and service helper goes through that. Starting and finishing apply paired slide transitions,
 * toasts briefly change getPackageName on one Android release, and gotoLogin queues LoginListener
 * callbacks that a later UserEvent flushes.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConfigs;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.base.event.BackstageEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.statistics.StatisticsActivity;
import com.mivaro.service.ebuy.service.statistics.StatisticsData;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements EventBusSubscriber so the onSuningEvent overloads below receive message, backstage,
 * exit-app and user events; subclasses must supply getStatisticsTitle.
 */
public abstract class SuningDLBaseActivity extends StatisticsActivity implements
		EventBusSubscriber {
	private static final String TAG = "DLBasePluginActivity";
    /**
     * Values for mSource, read from the "source" launch extra; finish(boolean) sends DM, PUSH, WAP
     * and GO sources through startHomeActivity, and getPagerStatistics treats WAP specially.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_DM = 1;
    public static final int SOURCE_PUSH = 2;
    public static final int SOURCE_WAP = 3;
    public static final int SOURCE_BARCODE = 4;
    public static final int SOURCE_DM_HOME = 5;
    public static final int SOURCE_WEBVIEW = 6;
    public static final int SOURCE_GO = 7;
    
    /**
     * Stays 0 (SOURCE_DEFAULT) when the launch extras have no "source" key.
     */
    protected int mSource;
    /**
     * Created lazily by getPageStatisticsData and reused afterwards.
     */
    private StatisticsData mStatisticsData;

    /**
     * 标示启动的源头
     */
    protected int mFrom = 0;

    /**
     * 标示是否处于暂停状态
     */
    protected boolean mIsPaused;

    /**
     * Set by every setContentView overload in either mode; addContentView leaves it unchanged.
     */
    protected boolean isSetContentView = false;

    /**
     * The activity that owns the window in plugin mode; in self mode onCreate sets it to this. It
     * must be non-null before any forwarding method runs while mFrom is not 0.
     */
    protected Activity mProxyActivity;

    /**
     * handler, deal with UI messages
     */
    protected Handler mHandler;
    
    private Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only self mode calls super.onCreate and binds mProxyActivity and that to this. In plugin
        // mode both must already be set, because getIntent below already forwards to
        // mProxyActivity.
        if (mFrom == 0) {
            super.onCreate(savedInstanceState);
            mProxyActivity = this;
            that = mProxyActivity;
        } 
        // A new handler is made on each onCreate and routes messages to handleMessage through a
        // weak reference.
        mHandler = new EBuyHandler(this);

        // intent 为空时，用保存的状态重建 intent
        Bundle extras = null;
        if (getIntent() != null) {
        	extras = getIntent().getExtras();
        	mBundle = extras;
        }
        // source is read only from the real intent's extras; for example, extras {source=3} give
        // mSource SOURCE_WAP.
        if (extras != null && extras.containsKey("source")) {
            mSource = extras.getInt("source");
        }
        // With no intent but with saved state, a replacement intent carrying that state is
        // installed, so later getIntent calls return it.
        if (null == getIntent() && savedInstanceState != null) {
			this.mBundle = savedInstanceState;
			Intent inIntent = new Intent();
			inIntent.putExtras(savedInstanceState);
			setIntent(inIntent);
		}
    }

    /**
     * set the contentView, if not set, you can get the DecorView by getWindow
     * .getDecorView()
     * 
     * @param layoutResId
     */
    public void setContentView(int layoutResId) {
        // The layout goes to this activity's own window in self mode and to the proxy's window
        // otherwise; the flag is set in both cases.
        if (mFrom == 0) {
            super.setContentView(layoutResId);
        }
        else {
        	mProxyActivity.setContentView(layoutResId);
        }
        isSetContentView = true;
    }

    /**
     * set the contentView
     * 
     * @param view
     */
    public void setContentView(View view) {
        if (mFrom == 0) {
            super.setContentView(view);
        }
        else {
        	mProxyActivity.setContentView(view);
        }
        isSetContentView = true;
    }

    /**
     * set the contentView
     * 
     * @param view
     * @param params
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == 0) {
            super.setContentView(view, params);
        }
        else {
        	mProxyActivity.setContentView(view, params);
        }
        isSetContentView = true;
    }

    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == 0) {
            super.addContentView(view, params);
        }
        else {
        	mProxyActivity.addContentView(view, params);
        }
    }

    /**
     * The forwarding methods from here on follow one rule: mFrom 0 uses the inherited
     * implementation and any other value asks mProxyActivity. In plugin mode, views, resources,
     * inflaters, preferences and system services all come from the proxy.
     */
    public View findViewById(int id) {
    	if (mFrom == 0) {
            return super.findViewById(id);
        }
    	else {
        	return mProxyActivity.findViewById(id);
        }
    }

    public Intent getIntent() {
    	if (mFrom == 0) {
            return super.getIntent();
        }
    	else {
    		return mProxyActivity.getIntent();
        }
    }

    public ClassLoader getClassLoader() {
    	if (mFrom == 0) {
    		return super.getClassLoader();
    	}
    	else {
    		return mProxyActivity.getClassLoader();
    	}
    }

    public Resources getResources() {
    	if (mFrom == 0) {
    		return super.getResources();
    	}
    	else {
    		return mProxyActivity.getResources();
    	}
    }

    /**
     * True only between the onToast(true) and onToast(false) calls inside the displayToast methods
     * on a device reporting release 4.2.2; getPackageName reads it.
     */
    private boolean is422ToastShow;
    
    /**
     * For example, state true on release 4.2.2 sets the flag, while state true on any other
     * release, or state false, clears it.
     */
    private void onToast(boolean state) {
    	String version = Build.VERSION.RELEASE;
    	if (state && "4.2.2".equals(version)) {
    		is422ToastShow = true;
    	} else {
    		is422ToastShow = false;
    	}
    }

    public String getPackageName() {
    	if (mFrom == 0) {
    		return super.getPackageName();
    	}
    	else {
    		// In plugin mode the reported package name is a fixed host name only while a toast is
    		// being built on Android 4.2.2. At all other times it comes from the
    		// proxy, like the other getters.
    		return is422ToastShow ? "com.mivaro.mobile" : mProxyActivity.getPackageName();
    	}
    }

    public LayoutInflater getLayoutInflater() {
    	if (mFrom == 0) {
    		return super.getLayoutInflater();
    	}
    	else {
    		return mProxyActivity.getLayoutInflater();
    	}
    }

    public MenuInflater getMenuInflater() {
    	if (mFrom == 0) {
    		return super.getMenuInflater();
    	}
    	else {
    		return mProxyActivity.getMenuInflater();
    	}
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
    	if (mFrom == 0) {
    		return super.getSharedPreferences(name, mode);
    	}
    	else {
    		return mProxyActivity.getSharedPreferences(name, mode);
    	}
    }

    public Context getApplicationContext() {
    	if (mFrom == 0) {
    		return super.getApplicationContext();
    	}
    	else {
    		return mProxyActivity.getApplicationContext();
    	}
    }

    public WindowManager getWindowManager() {
    	if (mFrom == 0) {
    		return super.getWindowManager();
    	}
    	else {
    		return mProxyActivity.getWindowManager();
    	}
    }

    public Window getWindow() {
    	if (mFrom == 0) {
    		return super.getWindow();
    	}
    	else {
    		return mProxyActivity.getWindow();
    	}
    }

    public Object getSystemService(String name) {
    	if (mFrom == 0) {
    		return super.getSystemService(name);
    	}
    	else {
    		return mProxyActivity.getSystemService(name);
    	}
    }

    //-------转场动画
    public Activity that;
    
    /**
     * The start pair is applied after launching an activity and the end pair after finishing one.
     */
    private int enterAnimStart = R.anim.yunxin_activity_slide_right_ins;       //进入效果
    private int exitAnimStart = R.anim.yunxin_activity_slide_left_out;       //退出效果
    
    private int enterAnimEnd = R.anim.yunxin_activity_slide_left_ins;       //进入效果
    private int exitAnimEnd = R.anim.yunxin_activity_slide_right_outs;       //退出效果
    
    @Override
    public void finish() {
        // finish(true) runs first, then the closing slide is applied on the proxy. Any exception
        // from either step is logged at info level and swallowed, so finish() does not throw.
        try {
			finish(true);
			if (mProxyActivity != null) {
				mProxyActivity.overridePendingTransition(enterAnimEnd,
						exitAnimEnd);
			}
		} catch (Exception e) {
			SuningLog.i(TAG, "ex=" + e.getMessage());
		}
    }

    /**
     * In self mode this is a plain finish. In plugin mode, sources DM, PUSH, WAP and GO first get
     * startHomeActivity, which is empty here, and then the proxy is finished.
     */
    public void finish(boolean isAnimation) {
        if (mFrom == 0) {
            super.finish();
        }
        else {
			SuningLog.d(this, "---sendBroadcast--1111--");
			if ((mSource == SOURCE_WAP)
					|| (mSource == SOURCE_DM)
					|| (mSource == SOURCE_PUSH)
					|| (mSource == SOURCE_GO)) {
				startHomeActivity();
				SuningLog.d(this,
						"---sendBroadcast--com.mivaro.mobile.ebuy.tabChanedHome--");
			}
        	mProxyActivity.finish();
        }
    }
    
    /**
     * Routed through finish() so a back press gets the same closing transition and source
     * handling.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // In plugin mode results are not passed to super.
        if (mFrom == 0) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the result on whichever activity actually finishes: this one in self mode, the proxy
     * otherwise.
     */
    public void setPluginResult(int resultCode, Intent data) {
        if (mFrom == 0) {
            super.setResult(resultCode, data);
        }
        else {
        	mProxyActivity.setResult(resultCode, data);
        }
    }

    @Override
    public void onStart() {
        if (mFrom == 0) {
            super.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (mFrom == 0) {
            super.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFrom == 0) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFrom == 0) {
            super.onSaveInstanceState(null != mBundle ? mBundle : outState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mFrom == 0) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        if (mFrom == 0) {
            super.onResume();
        }
        else {
        	SuningLog.d("", "onResume()----dl base-------");
        }
        // mIsPaused is updated in both modes, unlike the super call above it.
        mIsPaused = false;
    }

    /**
     * 重写onPause，始终调用super.onPause以兼容统计
     * @see com.mivaro.service.ebuy.service.statistics.StatisticsActivity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    @Override
    public void onStop() {
        if (mFrom == 0) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mFrom == 0) {
            super.onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In plugin mode, touch and key-up events are reported as unhandled.
        if(mFrom== 0) {
            return super.onTouchEvent(event);
        }else{
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(mFrom== 0) {
            return super.onKeyUp(keyCode, event);
        }else {
            return false;
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mFrom == 0) {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mFrom == 0) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // In plugin mode the menu is reported as created (true) without inflating anything, and
        // item selections are reported as unhandled.
        if (mFrom == 0) {
            return super.onCreateOptionsMenu(menu);
        }
        else {
            return true;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (mFrom== 0) {
            return super.onOptionsItemSelected(item);
        }else{
            return false;
        }
    }

    /**
     * start plugin activity
     */
    public int startPluginActivity(DLIntent dlIntent) {
        // Under the platform's startActivityForResult rules, request code -1 means no result is
        // delivered back.
        return startPluginActivityForResult(dlIntent, -1);
    }
    
    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode) {
		// Launches and then applies the opening slide on that. Calling the three-argument overload
		// directly applies no transition.
		int code = startPluginActivityForResult(dlIntent, requestCode, true);
		that.overridePendingTransition(enterAnimStart, exitAnimStart);
		return code;
	}
    
    public int startPluginActivity(DLIntent dlIntent ,boolean isAnimation) {
        return startPluginActivityForResult(dlIntent, -1,isAnimation);
    }
    /**
     *
     * start plugin activity for result
     */
    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode,boolean isAnimation) {
        // The plugin class and package are copied into the extra.class and extra.package extras.
        // The component is set to the plugin class name resolved against that's package. The
        // method returns 0 in every case.
        String className = dlIntent.getPluginClass();
        String packageName = dlIntent.getPluginPackage();
       
        dlIntent.putExtra("extra.class", className);
        dlIntent.putExtra("extra.package", packageName);

        dlIntent.setClassName(that, className);
        that.startActivityForResult(dlIntent, requestCode);
        return 0;
    }

    /**
     * 启动宿主的Activity
     *
     * @param intent
     */
    public void startHostActivity(Intent intent) {
        // Host launches go through that so they also work in plugin mode, and each applies the
        // default opening slide.
        that.startActivity(intent);
		that.overridePendingTransition(enterAnimStart,
				exitAnimStart); // 默认左右滑动
    }

    /**
     * 启动宿主的Activity
     *
     * @param intent
     */
    public void startHostActivityForResult(Intent intent, int requestCode) {

        that.startActivityForResult(intent, requestCode);
        that.overridePendingTransition(enterAnimStart, exitAnimStart); // 默认左右滑动
    	
    }

    public synchronized void displayToast(int textId) {
        // Toast creation and show are wrapped by onToast, so getPackageName sees the flag only
        // during them. synchronized keeps two toasts on this instance from interleaving their flag
        // changes.
        onToast(true);
    	Toast.makeText(that, textId, Toast.LENGTH_SHORT).show();
        onToast(false);
    }

    public synchronized void displayToast(CharSequence text) {
        onToast(true);
    	Toast.makeText(that, text, Toast.LENGTH_SHORT).show();
    	onToast(false);
    }

    public synchronized void displayToastTwo(CharSequence text) {
        onToast(true);
    	Toast.makeText(that, text, Toast.LENGTH_LONG).show();
        onToast(false);
    }

    public boolean back() {
    	// Returns backRecycle(), which is false unless a subclass overrides it.
    	return backRecycle();
    }

    protected boolean backRecycle() {
    	return false;
    }

    /**
     * 接受广播
     *
     * @param receiver
     * @param filter
     * @return
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (mFrom == 0) {
            return super.registerReceiver(receiver, filter);
        }
        else {
        	// Plugin mode registers and unregisters receivers on that rather than on
        	// mProxyActivity.
        	return that.registerReceiver(receiver, filter);
        }
    }

    /**
     * 解除广播
     *
     * @param receiver
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (mFrom == 0) {
            super.unregisterReceiver(receiver);
        }
        else {
            that.unregisterReceiver(receiver);
        }
    }

    /**
     * 子类重写该接口，处理各自的UI
     *
     * @param msg
     */
    public void handleMessage(Message msg) {

    }

    /**
     * 重写handler
     */
    private static class EBuyHandler extends Handler {

        /**
         * Held weakly so a queued message does not keep a destroyed activity reachable; once the
         * activity is collected, messages are dropped without a call.
         */
        WeakReference<SuningDLBaseActivity> mmActivityReference;

        EBuyHandler(SuningDLBaseActivity activity) {
            mmActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SuningDLBaseActivity activity = mmActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * get the sn-app
     *
     * @return
     */
    public ServiceFacade getSNApplication() {
        // This and the service getters below cast that's Application to ServiceFacade, so the
        // application must implement it or a ClassCastException results.
        return (ServiceFacade) that.getApplication();
    }

    public UserService getUserService() {
        return ((ServiceFacade) that.getApplication()).getUserService();
    }

    public LocationService getLocationService() {
        return ((ServiceFacade) that.getApplication()).getLocationService();
    }

    /**
     * 获取DeviceInfoService
     *
     * @return 返回DeviceInfoService
     */
    public DeviceInfoService getDeviceInfoService() {
        return ((ServiceFacade) that.getApplication()).getDeviceInfoService();
    }

    /**
     * 获取SaleService
     *
     * @return 返回SaleService
     */
    public SaleService getSaleService() {
        return ((ServiceFacade) that.getApplication()).getSaleService();
    }

    public final String getPagerStatistics() {
        // Example: with mSource 3 and title T, the result is the fixed prefix followed by T. A
        // title that already starts with the prefix is returned unchanged, as is any title when
        // the source is not WAP or the title is null.
        String pageName = getStatisticsTitle();
        if (mSource == SOURCE_WAP && pageName != null
                && !pageName.startsWith("wap\u5f15\u6d41")) {
            pageName = "wap\u5f15\u6d41" + pageName;
        }
        return pageName;
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // Built once and cached; the page URL is the runtime subclass name, not this base class.
        if (mStatisticsData == null) {
            mStatisticsData = new StatisticsData();
            mStatisticsData.setPageUrl(getClass().getName());
        }
        return mStatisticsData;
    }

    public abstract String getStatisticsTitle();

    /**
     * 接收MessageEvent事件
     * <p>
     * 该方法由EventBus回调
     *
     * @param MessageEvent
     */
    public void onSuningEvent(MessageEvent MessageEvent) {
    }

    /**
     * 接收BackstageEvent事件
     * <p>
     * 该方法由EventBus回调
     *
     * @param backstageEvent
     */
    public void onSuningEvent(BackstageEvent backstageEvent) {
    }

    /**
     * 接收ExitAppEvent事件
     * <p>
     * 该方法由EventBus回调
     *
     * @param exitAppEvent
     */
    public void onSuningEvent(ExitAppEvent exitAppEvent) {
        // An exit-app event closes the screen through finish(), so the closing transition and
        // source handling apply.
        finish();
    }

    /**
     * Listeners waiting for a login started by gotoLogin; a non-empty list means a login screen is
     * already pending.
     */
    private List<LoginListener> mLoginListenerList;

    public void onSuningEvent(UserEvent userEvent) {
        // Sends result 1 if the user is now logged in, otherwise 3, to each non-null waiting
        // listener. The list is then cleared, so the next gotoLogin launches login again. Example:
        // with two queued listeners and a logged-in user, each gets onLoginResult(1).
        if (mLoginListenerList != null && !mLoginListenerList.isEmpty()) {
            int result = getUserService().isLogin() ? 1 : 3;
            for (LoginListener loginListener : mLoginListenerList) {
                if (loginListener != null) {
                    loginListener.onLoginResult(result);
                }
            }
            mLoginListenerList.clear();
        }
    }

    public synchronized void gotoLogin() {
        gotoLogin((LoginListener) null);
    }

    /**
     * 跳转到登录页面
     *
     * @param loginListener 登录回调
     */
    public synchronized void gotoLogin(LoginListener loginListener) {
        // If a login is already pending, the listener is queued (once, by equals) and nothing is
        // launched. For example, three gotoLogin calls before the UserEvent start a single login
        // screen.
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<>();
        } else if (!mLoginListenerList.isEmpty()) {
            if (!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
            return;
        }
        UserService userService = getUserService();
        // Only a logged-out user is queued and sent to the host login activity. A null listener is
        // queued too and still marks a login as pending. A logged-in user gets onLoginResult(1) at
        // once, and the list stays empty.
        if (!userService.isLogin()) {
            mLoginListenerList.add(loginListener);
            Intent intent = new Intent();
            intent.setClassName(that.getPackageName(),
                    DLConfigs.LOGIN_ACTIVITY_CLASS_NAME);
            startHostActivity(intent);
        } else if (loginListener != null) {
            loginListener.onLoginResult(1);
        }
    }


    /**
     * 启动超级详情页(商品 - 货品)
     *
     * @param extras extras
     */
    public void startCargoDetailActivity(Bundle extras) {
        Intent intent = new Intent();
        // The start helpers build an explicit intent to a host class in that's package, copy the
        // given extras onto it and launch it with the opening slide.
        intent.setClassName(that.getPackageName(), DLConfigs.CARGO_DETAIL_ACTIVITY_CLASS_NAME);
        intent.putExtras(extras);
        startHostActivity(intent);
    }

    /**
     * 启动wap页面空
     *
     * @param extras
     */
    public void startWebViewActivity(Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.WEBVIEW_ACTIVITY_CLASS_NAME);
        intent.putExtras(extras);
        this.startHostActivity(intent);
    }

    /**
     * 跳转搜索Activity
     *
     * @param extras 用于传递跳转参数
     */
    public void startSearchActivity(Bundle extras) {
    	Intent intent = new Intent();
    	intent.setClassName(that.getPackageName(), DLConfigs.SEARCH_ACTIVITY_CLASS_NAME);
    	intent.putExtras(extras);
    	startHostActivity(intent);
    }

    /**
     * 设置背景图片界面
     * @param extras
     */
    public void startCropImageActivityForResult(Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.CROP_IMAGE_ACTIVITY_CLASS_NAME);
        intent.putExtras(extras);
        // Launched with request code 3.
        startHostActivityForResult(intent, 3);
    }

    /**
     * Hook called by finish(boolean) in plugin mode; empty here.
     */
    public void startHomeActivity(){}
	
    //////////////////////////     AndroidM     //////////////////////////

    @Override
    public FragmentManager getFragmentManager() {
        // The fragment and loader managers follow the same proxy rule as the getters above.
        if (mFrom == 0) {
            return super.getFragmentManager();
        } else {
            return mProxyActivity.getFragmentManager();
        }
    }

    @Override
    public LoaderManager getLoaderManager() {
        if (mFrom == 0) {
            return super.getLoaderManager();
        } else
            return mProxyActivity.getLoaderManager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach super only in self mode.
        if (mFrom == 0) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //////////////////////////     net     //////////////////////////
    
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        
    }

}
