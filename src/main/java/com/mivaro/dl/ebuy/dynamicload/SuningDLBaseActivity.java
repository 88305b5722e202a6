/*
 * Base class for pages that can run either as an ordinary Android activity or as a plugin hosted
 * inside a proxy activity, and mFrom decides which. It stays SOURCE_DEFAULT unless attach() is
 * called first, which switches it to SOURCE_DM and stores the proxy. In default mode each override
 * calls the framework superclass; in attached mode window, view, resource, service and receiver
 * calls are forwarded to the proxy, while most lifecycle callbacks skip super and only update
 * local flags. onCreate must run after attach in attached mode, because it resolves the plugin
 * manager, handler and launch source through `that`, which is either the proxy or the activity
 * itself. The class also routes login results, network task results and page statistics to
 * overridable hooks, and opens host pages with shared slide animations.
 */
package com.mivaro.dl.ebuy.dynamicload;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginManager;
import com.mivaro.dl.ebuy.dynamicload.internal.DLPluginPackage;
import com.mivaro.dl.ebuy.dynamicload.utils.DLConfigs;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.service.ebuy.ServiceFacade;
import com.mivaro.service.ebuy.service.base.event.BackstageEvent;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.base.event.WebViewOnTopEvent;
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

public abstract class SuningDLBaseActivity extends StatisticsActivity implements DLPlugin, EventBusSubscriber {


    private static final String TAG = "DLBasePluginActivity";

    private static final String PACKAGE_NAME_FOR_422 = "com.mivaro.mobile";
    // 插件被正常方式启动（startActivity）
    public static final int SOURCE_DEFAULT = 0;
    // 插件被动态加载方式启动(app启动app内的其他页面)
    public static final int SOURCE_DM = 1;
    // 宿主app被推送打开
    public static final int SOURCE_PUSH = 2;
    // 宿主app被WAP浏览器打开
    public static final int SOURCE_WAP = 3;
    // 宿主app被扫一扫打开
    public static final int SOURCE_BARCODE = 4;
    // 宿主app被动态方式打开
    public static final int SOURCE_DM_HOME = 5;
    // 宿主app被WEBVIEW打开
    public static final int SOURCE_WEBVIEW = 6;
    // 宿主app被GO协议打开
    public static final int SOURCE_GO = 7;

    // 启动插件方式
    protected int mFrom = 0;
    // 将被代理的activity
    protected Activity mProxyActivity;

    /**
     * Obtained in onCreate from the manager singleton for `that`; every plugin activity start and
     * every service start, stop, bind and unbind goes through it.
     */
    protected DLPluginManager mPluginManager;
    // 该插件Activity所属的插件，在attach的时候会把正在加载该插件Activity的插件信息传入
    protected DLPluginPackage mPluginPackage;
    /**
     * An EBuyHandler created in onCreate; messages sent to it reach handleMessage.
     */
    protected Handler mHandler;
    /**
     * Becomes false after onResume and true after onPause in both modes, because the update sits
     * outside the mode check.
     */
    protected boolean mIsPaused;
    /**
     * Copied from the plugin manager in onCreate; null before that.
     */
    public Context ebuyContext;
    /**
     * Alias of mProxyActivity: the proxy when attached, this activity itself otherwise. Host
     * launches, toasts, receivers, service lookups and getMainLooper all go through it, so attach
     * or onCreate must have set it before any of them is used.
     */
    public Activity that;
    /**
     * Read from the "source" int extra in onCreate and left at 0 (SOURCE_DEFAULT) when the extra
     * is missing; finish(boolean) and getPagerStatistics branch on it.
     */
    protected int mSource;
    /**
     * Holds the launch extras, or the restored state when onCreate finds no intent.
     */
    private Bundle mBundle;
    // 内部负载视图是否添加的标志位
    private boolean isAddInnerLoadView = false;
    /**
     * Set by every setContentView overload and never reset here.
     */
    protected boolean isSetContentView = false;
    protected boolean isOnCreate = false;

    // statistics专用的字段
    private StatisticsData mStatisticsData;

    /**
     * True only between the start and end of a displayToast call, and only when the OS release
     * string is exactly "4.2.2"; getPackageName reads it in attached mode.
     */
    private boolean is422ToastShow;
    /**
     * Holds the activity only weakly, so queued messages don't keep a closed page alive; a message
     * that arrives after the activity has been collected is dropped.
     */
    private static class EBuyHandler extends Handler {
        WeakReference<SuningDLBaseActivity> mmActivityReference;

        EBuyHandler(SuningDLBaseActivity activity) {
            mmActivityReference = new WeakReference<SuningDLBaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SuningDLBaseActivity activity = mmActivityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    /**
     * Callers waiting on a pending login. gotoLogin fills it and the UserEvent handler drains it.
     * It stays null until the first gotoLogin.
     */
    private List<LoginListener> mLoginListenerList;

    /**
     * The start pair is applied after opening host or plugin pages, and the end pair by finish().
     */
    private int enterAnimStart=R.anim.activity_slide_right_ins;
    private int exitAnimStart=R.anim.activity_slide_left_out;
    private int enterAnimEnd=R.anim.activity_slide_left_ins;
    private int exitAnimEnd=R.anim.activity_slide_right_outs;
    /**
     * Further animation resource ids for subclasses to use; this class does not read them.
     */
    protected int yunxinAnimTopIn = R.anim.activity_yunxin_top_in;
    protected int yunxinAnimTopOut = R.anim.activity_yunxin_top_out;
    protected int yunxinAnimScaleBig = R.anim.activity_yunxin_scale_big_show_in;
    protected int yunxinAnimScaleSmall = R.anim.activity_yunxin_scale_small_hide_out;
    protected int yunxinAnimHideOut = R.anim.activity_yunxin_hide_out;

    /**
     * Must be called before onCreate. It switches the page to attached mode and stores the proxy,
     * so every later override forwards to it; a page that is never attached stays in default mode.
     */
    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        SuningLog.d(TAG, "attach: proxyActivity= " + proxyActivity);
        mFrom = SOURCE_DM;
        SuningLog.i(this, "----SuningDLBaseActivity---attach---mFrom-" + mFrom);
        mProxyActivity = proxyActivity;
        that = mProxyActivity;
        mPluginPackage = pluginPackage;
    }

    protected View mTitleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Only a page started by the framework calls super.onCreate; it then acts as its own
        // proxy, so `that` is non-null in both modes.
        if (mFrom == SOURCE_DEFAULT) {
            super.onCreate(savedInstanceState);
            mProxyActivity = this;
            that = mProxyActivity;
        }
        // This must come after the branch above, because in default mode `that` is only set there.
        mPluginManager = DLPluginManager.getInstance(that);
        ebuyContext = mPluginManager.ebuyContext;
        mHandler = new EBuyHandler(this);
        Bundle bundle = null;
        // getIntent() already forwards to the proxy in attached mode, so the extras come from the
        // proxy's launch intent.
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
            this.mBundle = bundle;
        }
        if (bundle != null && bundle.containsKey("source")) {
            mSource = bundle.getInt("source");
        }


        // When there is no intent but there is restored state, a new intent carrying the saved
        // extras is installed so that later getIntent() callers still see them.
        if (getIntent() == null && savedInstanceState != null) {
            this.mBundle = savedInstanceState;
            Intent intent = new Intent();
            intent.putExtras(savedInstanceState);
            setIntent(intent);
        }

    }

    /**
     * Each setContentView overload puts the layout on the proxy in attached mode, because the
     * proxy owns the window there, and then records that a layout was set.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == SOURCE_DEFAULT) {
            super.setContentView(view, params);
        } else {
            mProxyActivity.setContentView(view, params);
        }

        isSetContentView = true;
    }

    @Override
    public void setContentView(View view) {
        if (mFrom == SOURCE_DEFAULT) {
            super.setContentView(view);
        } else {
            mProxyActivity.setContentView(view);
        }

        isSetContentView = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mFrom == SOURCE_DEFAULT) {
            super.setContentView(layoutResID);
        } else {
            mProxyActivity.setContentView(layoutResID);
        }

        isSetContentView = true;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        if (mFrom == SOURCE_DEFAULT) {
            super.addContentView(view, params);
        } else {
            mProxyActivity.addContentView(view, params);
        }
    }


    /**
     * In attached mode views are looked up in the proxy's hierarchy, which is where setContentView
     * placed them.
     */
    @Override
    public View findViewById(int id) {
        if (mFrom == SOURCE_DEFAULT) {
            return super.findViewById(id);
        }
        return this.mProxyActivity.findViewById(id);
    }

    /**
     * This getter and those below it follow one pattern: the framework value in default mode, the
     * proxy's value in attached mode.
     */
    @Override
    public Intent getIntent() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getIntent();
        }
        return this.mProxyActivity.getIntent();
    }

    @Override
    public ClassLoader getClassLoader() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getClassLoader();
        }
        return this.mProxyActivity.getClassLoader();
    }

    @Override
    public Resources getResources() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getResources();
        }
        return this.mProxyActivity.getResources();
    }

    /**
     * Example: isToast true on release "4.2.2" sets the flag; isToast true on "4.4" leaves it
     * false; isToast false always clears it.
     */
    private void onToast(boolean isToast) {
        String sysVersion = Build.VERSION.RELEASE;
        is422ToastShow = isToast && "4.2.2".equals(sysVersion);
    }

    /**
     * 插件模式下，在4.2.2系统上显示Toast期间返回宿主包名，否则返回插件包名
     */
    @Override
    public String getPackageName() {


        // Default mode returns the real package and ignores the toast flag. Attached mode relies
        // on mPluginPackage having been set by attach.
        if (mFrom == SOURCE_DEFAULT) {

            return super.getPackageName();
        }
        return is422ToastShow ? PACKAGE_NAME_FOR_422 : mPluginPackage.packageName;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getLayoutInflater();
        }
        return this.mProxyActivity.getLayoutInflater();
    }

    @Override
    public MenuInflater getMenuInflater() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getMenuInflater();
        }
        return this.mProxyActivity.getMenuInflater();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getSharedPreferences(name, mode);
        }
        return this.mProxyActivity.getSharedPreferences(name, mode);
    }

    @Override
    public Context getApplicationContext() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getApplicationContext();
        }
        return this.mProxyActivity.getApplicationContext();
    }

    @Override
    public WindowManager getWindowManager() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getWindowManager();
        }
        return this.mProxyActivity.getWindowManager();
    }

    @Override
    public Window getWindow() {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getWindow();
        }
        return this.mProxyActivity.getWindow();
    }

    @Override
    public Object getSystemService(String name) {
        if (mFrom == SOURCE_DEFAULT) {
            return super.getSystemService(name);
        }
        return this.mProxyActivity.getSystemService(name);
    }

    @Override
    public void finish() {
        // finish(true) does the home redirect and closes the page. The end animation pair is then
        // applied on mProxyActivity, which is this activity itself in default mode.
        finish(true);
        mProxyActivity.overridePendingTransition(enterAnimEnd,exitAnimEnd);
    }

    public void finish(boolean needBack) {
        if (mFrom == SOURCE_DEFAULT) {
            super.finish();
        } else {
            SuningLog.d(this, "---sendBroadcast--1111--");
            // Attached mode only. Example: mSource 3 (WAP), 1, 2 or 7 opens the host home before
            // the proxy closes; 0, 4, 5 or 6 just closes it.
            if (mSource == SOURCE_WAP || mSource == SOURCE_DM || mSource == SOURCE_PUSH || mSource == SOURCE_GO) {
                startHomeActivity();
                SuningLog.d(this, "---sendBroadcast--com.mivaro.mobile.ebuy.tabChanedHome--");
            }
            this.mProxyActivity.finish();
        }
    }


    /**
     * Uses an explicit component in the host package with tab index 0. CLEAR_TOP removes any
     * activities above an existing instance of the main activity in the task.
     */
    public void startHomeActivity() {
        SuningLog.i(this, "startHomeActivity--1--");
        Intent intent = new Intent();
        intent.setClassName("com.mivaro.mobile.ebuy", "com.mivaro.mobile.ebuy.host.MainActivity");
        intent.putExtra("main_tab_index", 0);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        that.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mFrom == SOURCE_DEFAULT) {
            super.onBackPressed();
        } else {
            // Back goes through finish(), so it gets the same home redirect and exit animation.
            finish();
        }
    }

    /**
     * In attached mode the proxy receives the framework callbacks, so this method and the
     * lifecycle methods below skip super; they do no framework work apart from the pause flag
     * updates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFrom == SOURCE_DEFAULT) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the result on the activity that actually finishes: this one in default mode, the proxy
     * otherwise.
     */
    public void setPluginResult(int resultCode, Intent data) {
        if (mFrom == SOURCE_DEFAULT) {
            super.setResult(resultCode, data);
        } else {
            this.mProxyActivity.setResult(resultCode, data);
        }
    }

    @Override
    public void onStart() {
        if (mFrom == SOURCE_DEFAULT) {
            super.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (mFrom == SOURCE_DEFAULT) {
            super.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFrom == SOURCE_DEFAULT) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFrom == SOURCE_DEFAULT) {
            super.onSaveInstanceState((mBundle != null) ? mBundle : outState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mFrom == SOURCE_DEFAULT) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        if (mFrom == SOURCE_DEFAULT) {
            super.onResume();
        } else {
            SuningLog.d("", "onResume()----dl base-------");
        }
        mIsPaused = false;
    }

    @Override
    public void onPause() {
        if (mFrom == SOURCE_DEFAULT) {
            super.onPause();
        }
        mIsPaused = true;
    }

    @Override
    public void onStop() {
        if (mFrom == SOURCE_DEFAULT) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mFrom == SOURCE_DEFAULT) {
            super.onDestroy();
        }
    }

    /**
     * In attached mode touch and key-up events are reported as not consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mFrom == SOURCE_DEFAULT) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mFrom == SOURCE_DEFAULT) {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(
            android.view.WindowManager.LayoutParams params) {
        if (mFrom == SOURCE_DEFAULT) {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mFrom == SOURCE_DEFAULT) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Returning true lets the menu show under the Activity contract, although nothing is added
     * here; item selection reports the item as unhandled.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mFrom == SOURCE_DEFAULT) {
            return super.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mFrom == SOURCE_DEFAULT) {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    /**
     * Returns whatever backRecycle returns. The base returns false, and subclasses override
     * backRecycle to claim the back action.
     */
    public boolean back() {
        return backRecycle();
    }

    protected boolean backRecycle() {
        return false;
    }

    public int startPluginActivity(DLIntent intent) {
        // Passes -1 as the request code and goes through the animated two-argument overload.
        return startPluginActivityForResult(intent, -1);
    }

    public int startPluginActivityForResult(
            DLIntent intent, int requestCode) {
        // Always passes true for loading, then applies the start animation on `that` after the
        // launch call.
        int flag = startPluginActivityForResult(intent, requestCode, true);
        that.overridePendingTransition(enterAnimStart,exitAnimStart);
        return flag;
    }

    public int startPluginActivity(DLIntent intent, boolean needLoading) {
        // Goes straight to the three-argument overload, so the start animation added by the
        // two-argument overload is skipped.
        return startPluginActivityForResult(intent, -1, needLoading);
    }

    public int startPluginActivityForResult(
            DLIntent intent, int requestCode, boolean isLoading) {
        // In attached mode an intent without a plugin package defaults to this page's own plugin
        // package; in default mode it is passed on unchanged.
        if (mFrom == SOURCE_DM && intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.startPluginActivityForResult(that, intent,
                requestCode);
    }

    public void startHostActivity(Intent intent) {
        // A plain framework launch from `that`, followed by the start animation pair.
        that.startActivity(intent);
        that.overridePendingTransition(enterAnimStart,exitAnimStart);
    }

    public void startHostActivityForResult(Intent intent, int requestCode) {
        that.startActivityForResult(intent, requestCode);
        that.overridePendingTransition(enterAnimStart,exitAnimStart);
    }

    public int startPluginService(DLIntent intent) {
        // Services get the same plugin-package defaulting as activity launches before the call is
        // delegated to the manager.
        if (mFrom == SOURCE_DM && intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.startPluginService(that, intent);
    }

    public int stopPluginService(DLIntent intent) {
        if (mFrom == SOURCE_DM && intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.stopPluginService(that, intent);
    }

    public int bindPluginService(DLIntent intent,
            ServiceConnection conn, int flags) {
        if (mFrom == SOURCE_DM && intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        // Binding and unbinding both use the application context of `that`, so the same context is
        // used on both calls whichever page binds.
        return mPluginManager.bindPluginService(that.getApplicationContext(),
                intent, conn, flags);
    }

    public int unBindPluginService(DLIntent intent,
            ServiceConnection conn) {
        if (mFrom == SOURCE_DM && intent.getPluginPackage() == null) {
            intent.setPluginPackage(mPluginPackage.packageName);
        }
        return mPluginManager.unBindPluginService(that.getApplicationContext(),
                intent, conn);
    }


    /**
     * Synchronized on this page so that concurrent toast calls don't interleave their set and
     * reset of the 4.2.2 flag. The flag is true only while makeText and show run.
     */
    public synchronized void displayToast(int textId) {
        onToast(true);
        Toast.makeText(that, textId, Toast.LENGTH_SHORT).show();
        onToast(false);
    }


    public synchronized void displayToast(CharSequence text) {
        onToast(true);
        Toast.makeText(that, text, Toast.LENGTH_SHORT).show();
        onToast(false);
    }

    /**
     * The same as displayToast, but shown for LENGTH_LONG.
     */
    public synchronized void displayToastTwo(CharSequence text) {
        onToast(true);
        Toast.makeText(that, text, Toast.LENGTH_LONG).show();
        onToast(false);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // In attached mode receivers register on the proxy. unregisterReceiver forwards the same
        // way, so a receiver must be registered and unregistered in the same mode.
        if (mFrom == SOURCE_DEFAULT) {
            return super.registerReceiver(receiver, filter);
        }
        return that.registerReceiver(receiver, filter);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (mFrom == SOURCE_DEFAULT) {
            super.unregisterReceiver(receiver);
        } else {
            that.unregisterReceiver(receiver);
        }
    }

    // ---------------statistics------------------------------------------------

    /**
     * 获取ServiceFacade对象
     *
     * @return
     */
    public ServiceFacade getSNApplication() {
        // The application must be a ServiceFacade or the cast throws ClassCastException; the
        // service getters below rely on the same cast.
        return (ServiceFacade) that.getApplication();
    }

    /**
     * 获取用户服务对象
     *
     * @return
     */
    public UserService getUserService() {
        return ((ServiceFacade) that.getApplication()).getUserService();
    }

    /**
     * 获取位置服务
     *
     * @return
     */
    public LocationService getLocationService() {
        return ((ServiceFacade) that.getApplication()).getLocationService();
    }

    /**
     * 获取营销工具服务
     *
     * @return
     */
    public SaleService getSaleService() {
        return ((ServiceFacade) that.getApplication()).getSaleService();
    }

    /**
     * 获取设备服务
     *
     * @return
     */
    public DeviceInfoService getDeviceInfoService() {
        return ((ServiceFacade) that.getApplication()).getDeviceInfoService();
    }

    @Override
    public final String getPagerStatistics() {
        // Final, so subclasses supply only getStatisticsTitle. Example: title "Cart" with mSource
        // 3 gives "wap引流Cart". A title that already starts with that prefix, a null title, or any
        // other source returns the title unchanged.
        String title = getStatisticsTitle();
        if (mSource == SOURCE_WAP && (title != null) && !title.startsWith("wap引流")) {
            return "wap引流" + title;
        } else {
            return title;
        }
    }

    /**
     * 获取统计标题
     *
     * @return
     */
    public abstract String getStatisticsTitle();

    @Override
    public StatisticsData getPageStatisticsData() {
        // Created once on the first call with the page URL set to the runtime subclass name; the
        // same instance is returned afterwards.
        if (this.mStatisticsData == null) {
            this.mStatisticsData = new StatisticsData();
            this.mStatisticsData.setPageUrl(this.getClass().getName());
        }
        return this.mStatisticsData;
    }

    // --------------------------------------------------------------------------

    @Override
    public FragmentManager getFragmentManager() {

        if(mFrom == SOURCE_DEFAULT){

            return super.getFragmentManager();
        }
        return mProxyActivity.getFragmentManager();
    }

    @Override
    public LoaderManager getLoaderManager() {

        if(mFrom == SOURCE_DEFAULT){

            return super.getLoaderManager();
        }
        return mProxyActivity.getLoaderManager();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mFrom == SOURCE_DEFAULT) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public Looper getMainLooper() {
        // There is no mode check: it always returns the looper of `that`, so attach or onCreate
        // must have run first.
        return that.getMainLooper();
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        // Nothing to do when no listeners are waiting. Otherwise every non-null listener gets 1 if
        // the user is logged in now and 3 if not, and the list is then cleared so the next
        // gotoLogin starts a fresh login.
        if (mLoginListenerList == null || mLoginListenerList.isEmpty()) {
            return;
        }

        // 3: 未登录, 1: 已登录
        int loginResult = 3;
        if (getUserService().isLogin()) {
            loginResult = 1;
        }
        for (LoginListener loginListener : mLoginListenerList) {
            if (loginListener == null) {
                continue;
            }
            loginListener.onLoginResult(loginResult);
        }
        mLoginListenerList.clear();

    }

    @Override
    public void onSuningEvent(MessageEvent event) {
    }

    @Override
    public void onSuningEvent(BackstageEvent event) {
    }

    @Override
    public void onSuningEvent(WebViewOnTopEvent event) {

    }

    /**
     * Exiting the app closes each page directly, without the home redirect that finish() applies
     * for some sources.
     */
    @Override
    public void onSuningEvent(ExitAppEvent event) {
        if (mFrom == SOURCE_DEFAULT) {
            super.finish();
        } else {
            this.mProxyActivity.finish();
        }
    }

    /**
     * Hook for messages sent to mHandler; it is empty in the base class.
     */
    public void handleMessage(Message msg) {
    }

    /**
     * Shared by every task run through executeNetTask. Only JSON tasks are forwarded to
     * onNetResult; other task types are ignored.
     */
    private SuningNetTask.OnResultListener mNetResultLitener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (task instanceof SuningJsonTask) {
                onNetResult((SuningJsonTask) task, result);
            }
        }
    };

    /**
     * 执行网络任务
     */
    public final void executeNetTask(SuningJsonTask task) {
        // A null task is ignored. The listener is attached before execute() so that the result is
        // delivered to onNetResult.
        if (task == null) {
            return;
        }
        task.setOnResultListener(mNetResultLitener);
        task.execute();
    }

    /**
     * Hook for network results; it is empty in the base class.
     */
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {

    }


//-------------------------------------------------------------------------------------------
    // 跳转

    /**
     * 去登陆
     */
    public synchronized void gotoLogin() {
        // The same as gotoLogin(listener) with no listener.
        gotoLogin(null);
    }

    /**
     * 去登陆
     *
     * @param listener 登录结果监听器
     */
    public synchronized void gotoLogin(LoginListener listener) {
        // Example: while logged out, gotoLogin(A) creates the list, adds A and opens the login
        // page. A later gotoLogin(B) finds the list non-empty, adds B unless it is already
        // present, and returns without opening a second login page. The UserEvent handler then
        // notifies both.
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<LoginListener>();
        } else if (!mLoginListenerList.isEmpty()) {
            if (!mLoginListenerList.contains(listener)) {
                mLoginListenerList.add(listener);
            }
            return;
        }
        if (!getUserService().isLogin()) {
            // A null listener is still added here. That keeps the list non-empty, so further calls
            // wait instead of opening another login page; the UserEvent loop skips the null entry.
            // When already logged in, the listener is called at once with 1 and is not stored.
            mLoginListenerList.add(listener);
            Intent intent = new Intent();
            // that.getPackageName() is the proxy's package in attached mode, not the plugin
            // package this class returns; the host page launchers below use it the same way.
            intent.setClassName(that.getPackageName(), DLConfigs.LOGIN_ACTIVITY_CLASS_NAME);
            startHostActivity(intent);
        } else if (listener != null) {
            listener.onLoginResult(1);
        }
    }



    /**
     * 进入货品详情页面
     *
     * @param data
     */
    public void startCargoDetailActivity(Bundle data) {
        // Opens the page through the module router with a fixed page id and passes the bundle
        // along.
        BaseModule.openPageById(that, 0, 252013, data);
    }


    /**
     * 进入Web页面
     *
     * @param data
     */
    public void startWebViewActivity(Bundle data) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.WEBVIEW_ACTIVITY_CLASS_NAME);
        intent.putExtras(data);
        startHostActivity(intent);
    }



    /**
     * 进入搜索界面
     *
     * @param data
     */
    public void startSearchActivity(Bundle data) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.SEARCH_ACTIVITY_CLASS_NAME);
        intent.putExtras(data);
        startHostActivity(intent);
    }

    /**
     * 进入分享界面
     *
     * @param data
     */
    public void startShareActivityForResult(Bundle data) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.SHARE_ACTIVITY_CLASS_NAME);
        intent.putExtras(data);
        // Uses CLEAR_TOP and request code 2, which result handling must match.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startHostActivityForResult(intent, 2);
    }

    /**
     * 进入裁剪图片界面
     *
     * @param data
     */
    public void startCropImageActivityForResult(Bundle data) {
        Intent intent = new Intent();
        intent.setClassName(that.getPackageName(), DLConfigs.CROP_IMAGE_ACTIVITY_CLASS_NAME);
        intent.putExtras(data);
        // Uses request code 3, which result handling must match; unlike the share page, no
        // CLEAR_TOP flag is set.
        startHostActivityForResult(intent, 3);
    }


}
