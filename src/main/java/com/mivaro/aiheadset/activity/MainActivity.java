/*
 * Runs the app's main screen: four tab pages (smart, discovery, shop, mine) plus a floating player
 * view that hides while child fragments are stacked above the tabs. onCreate binds the player
 * service, starts the notification service, registers receivers and starts two update checks,
 * while the launch intent (re-read on each new intent) picks the tab to open. checkAppUpdate
 * chooses between an install prompt for an already downloaded APK, a silent Wi-Fi download and a
 * mobile-data prompt, and the DialogActionCallback methods then drive download, retry and exit.
 * openPackageList and the forceUpdate flag are shared between the receivers, the dialogs and the
 * lifecycle methods.
 */
package com.mivaro.aiheadset.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.biushop.ui.ShopWebViewFragment;
import com.mivaro.aiheadset.biushop.ui.view.dialog.DialogHelper;
import com.mivaro.aiheadset.fragment.DiscoveryFragment;
import com.mivaro.aiheadset.fragment.DiscoveryModuleListFragment;
import com.mivaro.aiheadset.fragment.EditMyMusicTagFragment;
import com.mivaro.aiheadset.fragment.MineFragment;
import com.mivaro.aiheadset.fragment.MyFavouriteAudioManagerFragment;
import com.mivaro.aiheadset.fragment.MyFavouriteMusicManagerFragment;
import com.mivaro.aiheadset.fragment.RecentPlayedAudioManagerFragment;
import com.mivaro.aiheadset.fragment.RecentPlayedMusicManagerFragment;
import com.mivaro.aiheadset.fragment.SmartFragment;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.receiver.UploadPersonalizedDataReceiver;
import com.mivaro.aiheadset.update.UpdateApkInfo;
import com.mivaro.aiheadset.update.UpdateHaotingData;
import com.mivaro.aiheadset.update.UpdateHaotingInfo;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.CommonDialog;
import com.mivaro.aiheadset.utils.FileUtils;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkMonitor;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.PermissionManager;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.StorageUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.utils.UpdateManager;
import com.mivaro.aiheadset.tips.UpdateNotifier;
import com.mivaro.aiheadset.vui.convert.BadgeManager;
import com.mivaro.aiheadset.widget.GlobalFloatingView;
import com.mivaro.aiheadset.widget.HaotingUpdateDialog;
import com.mivaro.aiheadset.widget.MainTabView;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.common.ui.DialogActionCallback;
import com.mivaro.mobile.login.common.ui.DownloadUpdateDialog;
import com.mivaro.mobile.login.common.ui.FlowDataTipsDialog;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.login.common.ui.PassiveExitDialog;
import com.mivaro.mobile.login.common.ui.UpdateDialog;
import com.mivaro.player.IMediaController;
import com.mivaro.player.impl.SimplePlayerCallback;
import com.mivaro.service.ebuy.config.SuningConstants;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager;
import com.mivaro.statistic.StatisticManager2;
import com.galvedor.lib.utils.YxLogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentIntegratorActivity implements DialogActionCallback {

    /**
     * Packages whose notifications may be spoken. Loaded in onCreate, changed by
     * PackageNameReceiver, saved on each change and in onStop. NotificationReceiver only reads
     * text from packages in this list.
     */
    private List<String> openPackageList = new ArrayList<>();
    /**
     * Registered only between onResume and onPause, so the toast and the launch of the external
     * package happen only while this screen is in front.
     */
    private BroadcastReceiver playErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The constant is on the left, so an intent with a null action gives false instead of
            // throwing.
            if ("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION".equals(intent.getAction())) {
                ToastUtils.showToast(MainActivity.this, getResources().getString(R.string.qqmusic_request_permission));
                AppUtils.launchPackage(MainActivity.this, "com.tencent.qqmusic");
            }
        }
    };
    /**
     * Each tab fragment is created on its first visit and reused afterwards; null means that tab
     * has never been shown.
     */
    private SmartFragment smartFragment;
    private DiscoveryFragment discoveryFragment;
    private ShopWebViewFragment shopFragment;
    private MineFragment mineFragment;
    /**
     * Hidden while any fragment sits on the inherited fragment stack and shown again once the
     * stack is empty; see onFragmentIntegrated and onFragmentSegregated.
     */
    private GlobalFloatingView floatingView;
    /**
     * Set only when showDownloadFailedDialog registers connectivityReceiver, and cleared when that
     * dialog is dismissed. Android throws IllegalArgumentException when unregistering a receiver
     * that was never registered, so this guard is needed.
     */
    private boolean connectivityReceiverRegistered = false;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
        }
    };
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * is always more than 2000 ms after it, so the first press never exits.
     */
    private long lastBackPressTime = 0;
    /**
     * True right after a switch to a different tab. The next back press then shows the exit toast
     * instead of exiting, even inside the 2000 ms window.
     */
    private boolean tabChanged = false;
    /**
     * -1 means no tab has been shown yet, so the first tab chosen does not count as a change.
     */
    private int currentTabIndex = -1;

    /**
     * Registered with the player service when it connects and removed in onDestroy; playerService
     * is null before connection and after a disconnect.
     */
    private QqMusicCallback playerCallback;
    private IMediaController playerService;

    DialogHelper dialogHelper;
    /**
     * Kept so that a new forced-logout dialog cancels the one already showing.
     */
    PassiveExitDialog forceLogoutDialog;

    /**
     * Created in registerReceivers and unregistered in onDestroy; all three must stay non-null
     * between those calls.
     */
    private NotificationReceiver notificationReceiver;
    private PackageNameReceiver packageNameReceiver;
    private UploadPersonalizedDataReceiver personalizedDataReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.applyTransparent(getWindow());
        setContentView(R.layout.activity_main);

        floatingView = findViewById(R.id.gfv_main);

        // The guide overlay shows only once: the flag is cleared right away, so later launches
        // skip it even if the user leaves during the guide.
        if (HeadsetPrefs.isFirstUse(this)) {
            findViewById(R.id.mhv_guide).setVisibility(View.VISIBLE);
            HeadsetPrefs.setFirstUse(this, false);
        }

        // The notifier must be initialised before the two update checks, because their callbacks
        // write to it.
        UpdateNotifier.getInstance().init(this);
        checkHaotingUpdate();
        checkAppUpdate();

        // The managed-dialog hooks below fall back to super while this is null, and onDestroy sets
        // it back to null.
        dialogHelper = new DialogHelper(this);
        // The callback holds this activity only weakly; it is registered once playerConnection
        // reports the binding.
        playerCallback = new QqMusicCallback(this);
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        // Setting the package limits the action intent to this app's own service. BIND_AUTO_CREATE
        // creates the service if it is not running.
        intent.setPackage(getPackageName());
        bindService(intent, playerConnection, BIND_AUTO_CREATE);

        Intent notificationIntent = new Intent("com.mivaro.aiheadset.action.NOTIFICATION_SERVICE");
        notificationIntent.setPackage(getPackageName());
        // This service is started, not bound, and onDestroy does not stop it.
        startService(notificationIntent);
        registerReceivers();
        // Replaces the empty initial list with the one saved by onStop or by PackageNameReceiver.
        openPackageList = HeadsetPrefs.getIndexedStringList(this, "preference_state_name", "preference_state_key");

        // Paired with unregister in onDestroy; until then onEvent receives posted events on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * 收到SDK发送的消息通知布标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object obj) {
        // Only MessageEvent is handled. Type 0 clears the stored count to an empty string, while
        // any other type stores numText only when it is non-empty, so an empty numText keeps the
        // old count. Example: type 3 with "5" stores "5" and sets the badge to 5; a later type 0
        // stores "" and sets the badge to 0.
        if (obj != null) {
            if (obj instanceof MessageEvent) {
                MessageEvent messageEvent = (MessageEvent) obj;
                int messageType = messageEvent.messageType;
                String messageNum = messageEvent.numText;
                Log.d("lisi", "messageType = " + messageType + " messageNum = " + messageNum);
                if (messageType == 0) {
                    HeadsetPrefs.setNewsUnReadCount(MainActivity.this, "");
                } else if (!TextUtils.isEmpty(messageNum)) {
                    HeadsetPrefs.setNewsUnReadCount(MainActivity.this, messageNum);
                }
                if (!TextUtils.isEmpty(HeadsetPrefs.getNewsUnReadCount(MainActivity.this))) {
                    LogUtils.debug("unReadCount = " + HeadsetPrefs.getNewsUnReadCount(MainActivity.this));
                    // A stored count that is not an integer (such as "99+") is only logged, and
                    // the badge keeps its previous number.
                    try {
                        BadgeManager.updateBadgeNumber(Integer.parseInt(HeadsetPrefs.getNewsUnReadCount(MainActivity.this)));
                    } catch (NumberFormatException e) {
                        LogUtils.debug("unReadCount is not a number: " + HeadsetPrefs.getNewsUnReadCount(MainActivity.this));
                    }
                } else {
                    LogUtils.debug("unReadCount = " + HeadsetPrefs.getNewsUnReadCount(MainActivity.this));
                    BadgeManager.updateBadgeNumber(0);
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        LogUtils.debug("onAttachedToWindow");
        super.onAttachedToWindow();
        handleLaunchIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Gates the double-press exit logic in onKeyDown to the time between onResume and onPause.
     */
    private boolean resumed = false;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Paired with the unregister in onPause. Each resume registers again, so there is exactly
        // one registration while resumed.
        registerReceiver(playErrorReceiver, new IntentFilter("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug("onNewIntent");
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return this newest intent, including when
        // onAttachedToWindow reads it.
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        unregisterReceiver(playErrorReceiver);
    }

    @Override
    protected void onStop() {
        // Saving here keeps the list if the process is killed while stopped.
        HeadsetPrefs.putIndexedStringList(this, "preference_state_name", "preference_state_key", openPackageList);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is removed before unbinding. A RemoteException from a dead service process
        // is only logged, and teardown continues.
        if (playerService != null) {
            try {
                playerService.removeCallback(playerCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        unbindService(playerConnection);
        UpdateNotifier.getInstance().release();
        dialogHelper = null;

        unregisterReceiver(notificationReceiver);
        unregisterReceiver(packageNameReceiver);
        unregisterReceiver(personalizedDataReceiver);

        EventBus.getDefault().unregister(this);
        HeadsetApplication.isInitialized = false;
    }

    private void handleLaunchIntent(Intent intent) {
        // Child fragments are cleared first so the chosen tab page is shown without anything
        // stacked over it.
        if (getFragmentStack().size() > 0) {
            clearFragments();
        }

        // A null intent or an empty action opens the discovery tab with no sub-page.
        if(intent==null||TextUtils.isEmpty(intent.getAction())){
            findViewById(R.id.mtv_main_tab_discovery).setSelected(true);
            showDiscoveryPage(null);
            return;
        }
        Log.d("lisi","MainActivity = "+intent.getAction());
        switch (intent.getAction()) {
            case "com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC":
                findViewById(R.id.mtv_main_tab_discovery).setSelected(true);
                showDiscoveryPage(null);
                // discoveryFragment cannot be null here, because showDiscoveryPage has just
                // created it or reused it.
                discoveryFragment.setTagEnum(DiscoveryFragment.TagEnum.MUSIC);
                break;
            case "com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC_LIST":
                findViewById(R.id.mtv_main_tab_discovery).setSelected(true);
                showDiscoveryPage(null);
                YxLogUtils.i("GalveDor", "，"+" intent = "+intent.toString());
                // The query and title extras are passed on as arguments; a missing extra arrives
                // as null.
                DiscoveryModuleListFragment moduleListFragment = new DiscoveryModuleListFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("query",intent.getStringExtra("query"));
                bundle.putSerializable("title",intent.getStringExtra("title"));
                moduleListFragment.setArguments(bundle);
                // The module list is stacked over the discovery tab through the inherited
                // onFragmentAttached, which clearFragments removes on the next launch intent.
                onFragmentAttached(moduleListFragment);
                break;
            case "com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO_LIST":
                findViewById(R.id.mtv_main_tab_discovery).setSelected(true);
                showDiscoveryPage(null);
                YxLogUtils.i("GalveDor", "，"+" intent = "+intent.toString());
                // A missing extra gives null, which is passed unchanged to openDetailInActivity.
                String programId = intent.getStringExtra("programId");
                AudioNavigator audioNavigator = new AudioNavigator();
                audioNavigator.openDetailInActivity(this,programId);
                break;
            case "com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO":
                findViewById(R.id.mtv_main_tab_discovery).setSelected(true);
                showDiscoveryPage(null);
                discoveryFragment.setTagEnum(DiscoveryFragment.TagEnum.AUDIO);
                break;
            case "com.mivaro.aiheadset.action.MAIN_SMART":
                findViewById(R.id.mtv_main_tab_smart).setSelected(true);
                showSmartPage(null);
                break;
            case "com.mivaro.aiheadset.action.MAIN_BIU_SHOP":
                findViewById(R.id.mtv_main_tab_shop).setSelected(true);
                showBiuShopPage(null);
                break;
            case "com.mivaro.aiheadset.action.MAIN_MINE":
                findViewById(R.id.mtv_main_tab_mine).setSelected(true);
                showMinePage(null);
                break;
            default:
                // Every other action, including the launcher's, lands on the discovery tab. It
                // also checks for forced-logout extras and message-tap extras.
                findViewById(R.id.mtv_main_tab_discovery).setSelected(true);
                showDiscoveryPage(null);
                String logoutTime = intent.getStringExtra("force_logout_time");
                String loginPlatform = intent.getStringExtra("force_logout_platform");
                // The dialog appears only when both the time and the platform extras are
                // non-empty.
                if (!TextUtils.isEmpty(logoutTime) && !TextUtils.isEmpty(loginPlatform)) {
                    showForceLogoutDialog(logoutTime, loginPlatform);
                }
                // a chat or push notification's tap (through the launcher): the message center reads its extras
                if (intent.getBooleanExtra(SuningConstants.INTENT_EXTRA_KEY_IS_MSG_FROM_YUNXIN, false)) {
                    startActivity(new Intent().setClassName(this, "com.mivaro.mobile.yunxin.activity.NewsListActivity").putExtras(intent));
                }
                break;
        }
    }

    /**
     * Tab indices are fixed: smart 0, discovery 1, shop 2, mine 3. updateTabState compares them to
     * detect a tab switch.
     */
    public void showSmartPage(View view) {
        updateTabState(0);
        if (smartFragment == null) {
            smartFragment = new SmartFragment();
            addFragment(smartFragment);
        } else {
            showFragment(smartFragment);
        }

        // handleLaunchIntent passes null, so click statistics are recorded only for real taps on a
        // MainTabView.
        if (view instanceof MainTabView) {
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_TAB,
                    ((MainTabView) view).getText().toString());
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_INTELLIGENT);
        }
    }

    public void showDiscoveryPage(View view) {
        updateTabState(1);
        if (discoveryFragment == null) {
            discoveryFragment = new DiscoveryFragment();
            addFragment(discoveryFragment);
        } else {
            showFragment(discoveryFragment);
        }

        if (view instanceof MainTabView) {
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_TAB,
                    ((MainTabView) view).getText().toString());
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_INDEX);
        }
    }

    private String mallUrl;

    /**
     * The URL is resolved only when the fragment is first created. A URL saved later does not
     * reach an existing shop fragment.
     */
    public void showBiuShopPage(View view) {
        updateTabState(2);
        if (shopFragment == null) {
            shopFragment = ShopWebViewFragment.newInstance();
            Bundle bundle = new Bundle();
            mallUrl = HeadsetPrefs.getBiuMallUrl(this);
            LogUtils.debug("mMallUrl saved is " + mallUrl);
            // An empty saved URL falls back to the default from ApiUrls.
            if (TextUtils.isEmpty(mallUrl)) {
                mallUrl = ApiUrls.getBiuPageUrl();
                LogUtils.debug("use default mMallUrl " + mallUrl);
            }
            bundle.putString("url", mallUrl);
            shopFragment.setArguments(bundle);
            addFragment(shopFragment);
        } else {
            showFragment(shopFragment);
        }

        if (view instanceof MainTabView) {
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_TAB,
                    ((MainTabView) view).getText().toString());
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_MALL);
        }
    }

    public void showMinePage(View view) {
        updateTabState(3);
        if (mineFragment == null) {
            mineFragment = new MineFragment();
            addFragment(mineFragment);
        } else {
            showFragment(mineFragment);
        }

        if (view instanceof MainTabView) {
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_TAB,
                    ((MainTabView) view).getText().toString());
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_MY);
        }
    }

    /**
     * Statistics are recorded before the launch. Any exception, such as ActivityNotFoundException
     * when no activity handles the action, is only logged.
     */
    public void gotoPlayerActivity(View view) {
        try {
            StatisticManager.getInstance().recordClick(Page.ClickInfo.CLICK_MUSIC_PLAYER, Page.HOME);
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_MUSIC_PLAYER);
            startActivity(new Intent("com.mivaro.aiheadset.action.PLAYER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void gotoVUIActivity(View view) {
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_TAB, "voice");
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NAVIGATION_VOICE);
        // The warning shows only when both checks report no connection; if either reports
        // connected, the voice screen opens.
        if (!NetworkUtils.isNetworkConnected(MainActivity.this) && !NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.showToastRes(this, R.string.network_connect_tip);
        } else {
            try {
                startActivity(new Intent("com.mivaro.aiheadset.action.VOICE_RECOGNITION"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // handleBackPress from the base class gets the first chance to consume back. Only when it
        // declines is the app exited through the application, before the default back handling
        // finishes this activity.
        if (handleBackPress()) {
            return;
        }
        HeadsetApplication.getAppInstance().exitApp();
        super.onBackPressed();
    }

    private void checkAppUpdate() {
        // Decision path: no update → clear the downloading flag and publish a null latest version.
        // Same version name as installed → stop. Otherwise a cached APK with a matching MD5
        // prompts for install, while a mismatching cache is deleted. Then Wi-Fi downloads silently
        // and mobile data prompts first. Notifier version changes are posted with runOnUiThread.
        UpdateManager.getInstance(getApplicationContext()).checkApkUpdate(new UpdateManager.ApkUpdateListener() {
            @Override
            public void onSuccess(UpdateApkInfo info) {
                if (info == null || info.data == null || info.data.app_update == null || !info.data.app_update.isupdate) {
                    UpdateNotifier.getInstance().setDownloading(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UpdateNotifier.getInstance().setLatestVersion((String)null);
                        }
                    });
                    LogUtils.debug("isupdate == false, no update plan");
                    return;
                }

                LogUtils.debug("apk-url:" + info.data.app_update.update_url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateNotifier.getInstance().setLatestVersion(info.data.app_update.version_name);
                    }
                });

                // If the server's version name equals the installed one, nothing is shown. Before
                // this return, only the latest version has been published.
                if (info.data.app_update.version_name.equals(
                        AppUtils.getVersionName(MainActivity.this, getPackageName()))) {
                    LogUtils.debug("the same version name");
                    UpdateNotifier.getInstance().setDownloading(false);
                    return;
                }

                // Stored in the field, where the mobile-data and download-failed dialogs read it
                // to block cancelling and to re-run the check on cancel.
                forceUpdate = UpdateManager.isForcedUpdate(info.data.app_update.mode);
                if (!forceUpdate) {
                    UpdateNotifier.getInstance().setDownloading(false);
                }

                // Computed once and used by both the cached-APK branch and the mobile-data branch.
                // The reminder recorded after a dialog appears is passed back into shouldRemind on
                // later checks.
                boolean shouldRemindUpdate = UpdateManager.shouldRemind(MainActivity.this, info.data.app_update.mode, info.data.app_update.version_name);
                File cacheFile = new File(UpdateManager.getApkFilePath());
                if (cacheFile.exists()) {
                    String cacheApkMd5 = FileUtils.getFileMd5(cacheFile);
                    String serverMd5 = info.data.app_update.md5.toUpperCase();
                    LogUtils.debug("mCacheApkMd5:" + cacheApkMd5);
                    LogUtils.debug("  mServerMd5:" + serverMd5);
                    // The comparison ignores case. A null digest for an unreadable cache file
                    // counts as a mismatch, so that file is deleted.
                    if (cacheApkMd5 != null && cacheApkMd5.equalsIgnoreCase(serverMd5)) {
                        if (shouldRemindUpdate) {
                            LogUtils.debug("show app install tips directly");
                            showApkUpdateDialog(info);
                            HeadsetPrefs.recordAppUpdateReminder(MainActivity.this, info.data.app_update.version_name);
                        }
                        return;
                    } else {
                        // Any download still running is cancelled before the stale file is
                        // deleted; a fresh download or prompt follows below.
                        UpdateManager.getInstance(getApplicationContext()).cancelDownload();
                        cacheFile.delete();
                    }
                }

                // On Wi-Fi no dialog appears and the listener only logs. A later checkAppUpdate,
                // such as the one in the next onCreate, finds the cached file and offers the
                // install if its MD5 matches.
                if (NetworkUtils.isWifi(MainActivity.this)) {
                    LogUtils.debug("download apk background under wifi");
                    UpdateManager.getInstance(
                            getApplicationContext()).downloadApk(info.data.app_update.update_url,
                            UpdateManager.getApkFilePath(),
                            new UpdateManager.DownloadListener() {
                                @Override
                                public void onSuccess(String filePath) {
                                    LogUtils.debug("onDownload apk Success path on:" + filePath);
                                }

                                @Override
                                public void onProgress(int progress, float downloadSize, long totalSize) {
                                    LogUtils.debug("download progress：" + progress + "%:   " + StorageUtils.formatSizeInMb(downloadSize) + "/" + StorageUtils.formatSizeInMb(totalSize) + "MB");
                                }

                                @Override
                                public void onFailure() {
                                    LogUtils.debug("onDownloadFailed");
                                }
                            });
                } else {
                    if (shouldRemindUpdate) {
                        LogUtils.debug("show update dialog in data network");
                        showUpdateDialog(info);
                        HeadsetPrefs.recordAppUpdateReminder(MainActivity.this, info.data.app_update.version_name);
                    }
                }
            }

            @Override
            public void onError(String updateError) {
                LogUtils.debug("updateError:" + updateError);
                UpdateNotifier.getInstance().setDownloading(false);
            }
        });
    }


    private UpdateDialog apkUpdateDialog;

    /**
     * Replaces any earlier install dialog. In forced mode the dialog cannot be cancelled, and
     * update or exit also calls onRefreshAction, which broadcasts the exit action. A cancel click
     * rebuilds and re-shows the same dialog through this method.
     */
    private void showApkUpdateDialog(UpdateApkInfo info) {
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }

        // Callers include the update listener, so all dialog work is posted to the UI thread; the
        // isFinishing check above runs on the caller's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String newVerison = info.data.app_update.version_name;
                if (apkUpdateDialog != null) {
                    apkUpdateDialog.dismiss();
                }
                apkUpdateDialog = new UpdateDialog(MainActivity.this, R.style.tips_dialog);
                //设置点击对话框外面是否收起统一控制对话框
                apkUpdateDialog.setCanceledOnTouchOutside(!UpdateManager.isForcedUpdate(info.data.app_update.mode));
                apkUpdateDialog.setCancelable(!UpdateManager.isForcedUpdate(info.data.app_update.mode));
                apkUpdateDialog.setForceUpdate(UpdateManager.isForcedUpdate(info.data.app_update.mode));
                apkUpdateDialog.show();
                apkUpdateDialog.setVersionName(newVerison);
                apkUpdateDialog.showUpdateLog(info.data.app_update.update_log);
                apkUpdateDialog.setVersionUrl(info.data.app_update.update_url);
                apkUpdateDialog.setOnApkInstallListener(new UpdateDialog.InstallListener() {
                    @Override
                    public void onUpdateClick() {
                        if (apkUpdateDialog.isForceUpdate()) {
                            onRefreshAction();
                        }
                        AppUtils.installApk(MainActivity.this, UpdateManager.getApkFilePath());
                    }

                    @Override
                    public void onCancelClick() {
                        showApkUpdateDialog(info);
                    }

                    @Override
                    public void onExitClick() {
                        onRefreshAction();
                    }
                });
                apkUpdateDialog.setTitle(getString(R.string.update_tips));
                // The ignore option is shown only for modes where shouldPromptUpdate is true.
                apkUpdateDialog.setIgnoreLayoutVisible(UpdateManager.shouldPromptUpdate(info.data.app_update.mode));
            }
        });

    }


    /**
     * The mobile-data download dialog. This activity is registered as its listener, so
     * onTextAction, onCancelAction and the other callback methods act on it.
     */
    private DownloadUpdateDialog updateDialog;
    /**
     * Set in checkAppUpdate from the server mode and read by onPrimaryAction and
     * showDownloadFailedDialog.
     */
    private boolean forceUpdate;

    private void showUpdateDialog(UpdateApkInfo info) {
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String newVerison = info.data.app_update.version_name;
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                updateDialog = new DownloadUpdateDialog(MainActivity.this, R.style.tips_dialog);
                //设置点击对话框外面是否收起统一控制对话框
                updateDialog.setCanceledOnTouchOutside(!UpdateManager.isForcedUpdate(info.data.app_update.mode));
                updateDialog.setCancelable(!UpdateManager.isForcedUpdate(info.data.app_update.mode));
                updateDialog.setForceUpdate(UpdateManager.isForcedUpdate(info.data.app_update.mode));
                updateDialog.show();
                updateDialog.setVersionName(newVerison);
                updateDialog.setLogText(info.data.app_update.update_log);
                updateDialog.setDownloadUrl(info.data.app_update.update_url);
                updateDialog.setUpdateListener(MainActivity.this);
                updateDialog.setTitle(getString(R.string.update_tips));
                updateDialog.setIgnoreVisible(UpdateManager.shouldPromptUpdate(info.data.app_update.mode));
            }
        });
    }

    @Override
    public void onTextAction(String apkUrl) {
        // Once a download starts, the dialog can no longer be dismissed by back or an outside tap.
        // The maximum of 100 matches the percent value that onProgress delivers.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setMaxProgress(100);
        // Captured before the download begins, so the success path uses the mode that was in force
        // when the download started.
        final boolean forced = updateDialog.isForceUpdate();
        UpdateManager.getInstance(getApplicationContext()).downloadApk(apkUrl, UpdateManager.getApkFilePath(), new UpdateManager.DownloadListener() {
            @Override
            public void onSuccess(String filePath) {
                // The APK is installed from the path the downloader reports, then the dialog is
                // dismissed on the UI thread. In forced mode the app also exits through
                // onRefreshAction.
                AppUtils.installApk(MainActivity.this, filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDialog.dismiss();
                        if (forced) {
                            onRefreshAction();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, final float downloadSize, final long totalSize) {
                // Sizes are formatted on the calling thread, and only the view updates are posted
                // to the UI thread.
                final String downloadedSizeMB = StorageUtils.formatSizeInMb(downloadSize);
                final String totalSizeMB = StorageUtils.formatSizeInMb(totalSize);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDialog.setProgress(progress);
                        updateDialog.setTotalText(downloadedSizeMB + "/" + totalSizeMB + "MB");
                    }
                });
                LogUtils.debug("download progress：" + progress + "%:   " + downloadedSizeMB + "/" + totalSizeMB + "MB");
            }

            @Override
            public void onFailure() {
                LogUtils.debug("onDownloadFailed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the progress dialog closes and the retry dialog takes over;
                        // its confirm button restarts the download in updateDialog.
                        updateDialog.dismiss();
                        showDownloadFailedDialog();
                    }
                });
            }
        });
    }

    @Override
    public void onCancelAction() {
        // Stops the download started by onTextAction or by the Wi-Fi branch of checkAppUpdate,
        // since both use the same UpdateManager instance.
        UpdateManager.getInstance(getApplicationContext()).cancelDownload();
    }

    @Override
    public void onDismissAction() {
        // Runs the whole update check again. The cancel listeners below call this only when
        // forceUpdate is set.
        checkAppUpdate();
    }

    @Override
    public void onPrimaryAction() {
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }

        if (apkInstallDialog != null) {
            apkInstallDialog.dismiss();
        }
        apkInstallDialog = new FlowDataTipsDialog(this, R.style.tips_dialog);
        apkInstallDialog.show();
        apkInstallDialog.setCanceledOnTouchOutside(!forceUpdate);
        apkInstallDialog.setCancelable(!forceUpdate);
        apkInstallDialog.setOnComfimListener(new FlowDataTipsDialog.FlowConfirmListener() {
            @Override
            public void onConfirm() {
                if (updateDialog != null) {
                    updateDialog.show();
                    updateDialog.startDownload();
                }
            }
        });

        apkInstallDialog.setOnCancelListener(new FlowDataTipsDialog.FlowCancelListener() {
            @Override
            public void onCancel() {
                if (forceUpdate) {
                    onDismissAction();
                }
            }
        });
    }

    private FlowDataTipsDialog downloadFailedDialog;
    private FlowDataTipsDialog apkInstallDialog;

    public void showDownloadFailedDialog() {
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }

        // A new dialog is built on each failure, replacing the field without dismissing the
        // earlier one.
        downloadFailedDialog = new FlowDataTipsDialog(this, R.style.tips_dialog);
        downloadFailedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal always tries to drop the connectivity listener, but the flag makes the
                // unregister happen only when a registration exists.
                if (connectivityReceiverRegistered) {
                    unregisterReceiver(connectivityReceiver);
                    connectivityReceiverRegistered = false;
                }
                LogUtils.debug("unregisterReceiver onDismiss showDownloadFailTips");
            }
        });
        downloadFailedDialog.show();
        downloadFailedDialog.setCanceledOnTouchOutside(!forceUpdate);
        downloadFailedDialog.setCancelable(!forceUpdate);
        downloadFailedDialog.setTitle(getResources().getString(R.string.dowload_fail));
        downloadFailedDialog.setContentText(getString(R.string.dowload_fail_no_network));
        // The connectivity receiver is registered only when no network was available at display
        // time, so onNetworkChanged can update this dialog.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            connectivityReceiverRegistered = true;
        }
        downloadFailedDialog.setOnComfimListener(new FlowDataTipsDialog.FlowConfirmListener() {
            @Override
            public void onConfirm() {
                if (updateDialog != null) {
                    updateDialog.show();
                    updateDialog.startDownload();
                }
            }
        });

        downloadFailedDialog.setOnCancelListener(new FlowDataTipsDialog.FlowCancelListener() {
            @Override
            public void onCancel() {
                if (forceUpdate) {
                    onDismissAction();
                }
            }
        });
    }


    private void onNetworkChanged() {
        // Broadcasts are ignored unless the download-failed dialog is currently showing.
        if (downloadFailedDialog == null || !downloadFailedDialog.isShowing()) {
            return;

        }
        if (NetworkUtils.isNetworkConnected(this)) {
            // Mobile data: the message changes to the no-Wi-Fi text with a confirm button. Wi-Fi:
            // the dialog is dismissed, which unregisters this receiver, and the download restarts.
            // No network: the retry wording comes back.
            if (!NetworkUtils.isWifi(this)) {
                downloadFailedDialog.setContentText(getResources().getString(R.string.dowload_fail_no_wifi));
                downloadFailedDialog.setOkText(getResources().getString(R.string.confirm));
            } else {
                downloadFailedDialog.dismiss();
                if (updateDialog != null) {
                    updateDialog.show();
                    updateDialog.startDownload();
                }
            }
        } else {
            downloadFailedDialog.setContentText(getResources().getString(R.string.dowload_fail_no_network));
            downloadFailedDialog.setOkText(getResources().getString(R.string.retry));
        }
    }

    @Override
    public void onRefreshAction() {
        // Marks an update download in progress before the exit broadcast, limited to this package,
        // closes the app.
        UpdateNotifier.getInstance().setDownloading(true);
        sendBroadcast(new Intent("com.mivaro.aiheadset.action.EXIT_APP").setPackage(getPackageName()));
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // After onDestroy sets dialogHelper to null, dialog creation falls back to the platform
        // default.
        return dialogHelper != null ? dialogHelper.getDialog(id) : super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        if (dialogHelper != null) {
            dialogHelper.setDialog(id, dialog);
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dialogHelper != null) {
            // The helper writes its own state into the same bundle that onRestoreInstanceState
            // later gives back to it.
            dialogHelper.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (dialogHelper != null) {
            dialogHelper.restoreState(savedInstanceState);
        }
    }

    /**
     * Shows the helper's progress dialog with the given text; it does nothing once the activity is
     * destroyed.
     */
    public void setVuiText(String text) {
        if (dialogHelper != null) {
            dialogHelper.showProgress(text);
        }
    }


    /**
     * Reacts to two player connection statuses with dialogs. Because it holds the activity weakly,
     * it stops reacting once the activity has been collected. Each dialog is built on first use
     * and reused afterwards. All other status codes are ignored.
     */
    private static class QqMusicCallback extends SimplePlayerCallback {

        private WeakReference<MainActivity> activityRef;
        private Dialog bindErrorDialog;
        private Dialog netErrorDialog;

        public QqMusicCallback(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void onConnectStatusChanged(int connStatus) throws RemoteException {
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 2307: QQ Music binding error, 107: QQ Music network error
            if (connStatus == 2307) {
                // Dialogs must be shown on the UI thread, so both cases post to it with
                // runOnUiThread.
                activity.runOnUiThread(() -> showBindErrorDialog(activity));
            } else if (connStatus == 107) {
                activity.runOnUiThread(() -> showNetErrorDialog(activity));
            }
        }


        private void showBindErrorDialog(MainActivity activity) {
            if (bindErrorDialog == null) {
                bindErrorDialog = new CommonDialog.Builder(activity)
                        .setIcon(R.mipmap.bg_vui_aamusic)
                        .setTitle(R.string.app_name_qqmusic)
                        .setMessage(R.string.qq_bind_error_tip)
                        .setPositiveButton(R.string.open_qq_music_setting, (dialog, button) -> openQqMusicSettings(activity, dialog, button))
                        .build();
            }
            bindErrorDialog.show();
        }

        /**
         * Opens the permission settings of the external music package.
         */
        private static void openQqMusicSettings(MainActivity activity, DialogInterface dialog, int button) {
            AppUtils.openPermissionSettings(activity, "com.tencent.qqmusic");
        }


        private void showNetErrorDialog(MainActivity activity) {
            if (netErrorDialog == null) {
                netErrorDialog = new CommonDialog.Builder(activity)
                        .setIcon(R.mipmap.bg_vui_aamusic)
                        .setTitle(R.string.app_name_qqmusic)
                        .setMessage(R.string.qq_net_error_tip)
                        .setPositiveButton(R.string.open_qq_music_setting, (dialog, button) -> openQqMusicAppDetails(activity, dialog, button))
                        .build();
            }
            netErrorDialog.show();
        }

        /**
         * Launches the external music package itself; unlike the bind-error dialog, it does not
         * open its settings.
         */
        private static void openQqMusicAppDetails(MainActivity activity, DialogInterface dialog, int button) {
            AppUtils.launchPackage(activity, "com.tencent.qqmusic");
        }
    }


    public void hideVuiProgress() {
        if (dialogHelper != null) {
            dialogHelper.hideProgress();
        }
    }

    /**
     * On connect, the binder is wrapped and playerCallback is registered. On disconnect, the
     * reference is cleared so onDestroy skips the remove call.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            playerService = IMediaController.Stub.asInterface(iBinder);
            if (playerService != null) {
                try {
                    playerService.addCallback(playerCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            playerService = null;
        }
    };

    /**
     * If not logged in, it opens the login screen and the listener is not called. If logged in,
     * the listener receives 1 at once. The method synchronises on this activity.
     */
    public synchronized void loginIfNeeded(LoginListener listener) {
        if (!isLoggedIn()) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        } else if (listener != null) {
            listener.onLoginResult(1);
        }
    }

    /**
     * Returns LoginManager's login state unchanged.
     */
    public boolean isLoggedIn() {
        if (LoginManager.getInstance().isLoggedIn()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    void onFragmentIntegrated(Fragment fragment) {
        if (getFragmentStack().size() > 0) {
            floatingView.hide();
        }
        if (fragment instanceof EditMyMusicTagFragment
                || fragment instanceof MyFavouriteMusicManagerFragment
                || fragment instanceof MyFavouriteAudioManagerFragment
                || fragment instanceof RecentPlayedMusicManagerFragment
                || fragment instanceof RecentPlayedAudioManagerFragment) {
            floatingView.getFloatingMusicBar().requestHiddenMode(fragment.getClass().getName());
        }
    }

    @Override
    void onFragmentSegregated(Fragment fragment) {
        // The floating view returns only when the last stacked fragment is gone.
        if (getFragmentStack().size() == 0) {
            floatingView.show();
        }
        if (fragment instanceof EditMyMusicTagFragment
                || fragment instanceof MyFavouriteMusicManagerFragment
                || fragment instanceof MyFavouriteAudioManagerFragment
                || fragment instanceof RecentPlayedMusicManagerFragment
                || fragment instanceof RecentPlayedAudioManagerFragment) {
            floatingView.getFloatingMusicBar().quitHiddenMode(fragment.getClass().getName());
        }
    }

    private void updateTabState(int tabIndex) {
        // Example: -1 to 1 gives false, 1 to 2 gives true, and 2 to 2 gives false, so showing the
        // same tab again clears a pending change.
        if (currentTabIndex != tabIndex && currentTabIndex != -1) {
            tabChanged = true;
        } else {
            tabChanged = false;
        }
        currentTabIndex = tabIndex;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies only while resumed and with no child fragment stacked; otherwise the key goes
        // straight to super. Only the first, non-repeated back press counts.
        if (resumed && isStackEmpty()) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                long curTime = System.currentTimeMillis();
                // Right after a tab switch, back shows the toast and restarts the window, whatever
                // the timing.
                if (tabChanged) {
                    tabChanged = false;
                    lastBackPressTime = curTime;
                    ToastUtils.releaseToast();
                    ToastUtils.showToastWithDuration(this,
                            "再次点击返回键退出小Biu耳机", Toast.LENGTH_SHORT);
                    return true;
                }
                // Example: lastBackPressTime 10000 and a press at 11500 gives 1500, which is not
                // over 2000, so the app exits. A press at 12500 gives 2500, so the toast shows
                // again and the window restarts.
                if (curTime - lastBackPressTime > 2000) {
                    lastBackPressTime = curTime;
                    ToastUtils.releaseToast();
                    ToastUtils.showToastWithDuration(this,
                            "再次点击返回键退出小Biu耳机", Toast.LENGTH_SHORT);
                    return true;
                } else {
                    ToastUtils.releaseToast();
                    // After onBackPressed the event still falls through to super.onKeyDown below.
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 被动退出应用.
     */
    private void showForceLogoutDialog(String loginTime, String loginPlatform) {

        // Cancels the previous dialog so that only one forced-logout dialog is ever open.
        if (forceLogoutDialog != null) {
            forceLogoutDialog.cancel();
        }
        forceLogoutDialog = new PassiveExitDialog(this, R.style.tips_dialog);
        forceLogoutDialog.setFirstArg(loginTime);
        forceLogoutDialog.setSecondArg(loginPlatform);
        forceLogoutDialog.show();
        LogUtils.debug("showForceLogoutDialog with login time:" + loginTime + " platform:" + loginPlatform);
    }

    private void registerReceivers() {
        // Each receiver listens to a single action and goes through registerOwnReceiver; onDestroy
        // unregisters all three.
        notificationReceiver = new NotificationReceiver();
        IntentFilter noticiationIntentFilter = new IntentFilter();
        noticiationIntentFilter.addAction("com.mivaro.aiheadset.action.RECEIVER_NOTIFICATION");
        registerOwnReceiver(notificationReceiver, noticiationIntentFilter);

        packageNameReceiver = new PackageNameReceiver();
        IntentFilter pacckageNameIntentFilter = new IntentFilter();
        pacckageNameIntentFilter.addAction("com.mivaro.aiheadset.action.RECEIVER_PACKAGENAME");
        registerOwnReceiver(packageNameReceiver, pacckageNameIntentFilter);

        personalizedDataReceiver = new UploadPersonalizedDataReceiver();
        IntentFilter personalizedDataIntentFilter = new IntentFilter();
        personalizedDataIntentFilter.addAction("com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA");
        registerOwnReceiver(personalizedDataReceiver, personalizedDataIntentFilter);
    }

    // These broadcasts come only from this app (its notification listener, the notification
    // settings screen, the player), so other apps may not send them where the system can say so.
    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The flag-taking overload with RECEIVER_NOT_EXPORTED is used from API 33; older versions
        // use the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    class PackageNameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.mivaro.aiheadset.action.RECEIVER_PACKAGENAME")) {
                String packageName = intent.getStringExtra("packageName");
                String state = intent.getStringExtra("state");
                LogUtils.debug("=============packageName: " + packageName + ", " + "  state: " + state);
                // Broadcasts missing either extra are dropped without saving anything.
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(state)) {
                    return;
                }
                // An open state adds a package only once, so the list holds no duplicates. A close
                // state removes it. Any other state re-saves the list unchanged.
                if (state.equals("state_open")) {
                    if (!openPackageList.contains(packageName)) {
                        openPackageList.add(packageName);
                    }
                } else if (state.equals("state_close")) {
                    for (int i = 0; i < openPackageList.size(); i++) {
                        if (packageName.equals(openPackageList.get(i))) {
                            openPackageList.remove(packageName);
                        }
                    }
                }
                // Saved on every handled broadcast, in addition to onStop.
                HeadsetPrefs.putIndexedStringList(context, "preference_state_name", "preference_state_key", openPackageList);
            }
        }
    }

    class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String text = "";
            if (intent.getAction().equals("com.mivaro.aiheadset.action.RECEIVER_NOTIFICATION")) {
                for (int i = 0; i < openPackageList.size(); i++) {
                    Log.i("zhangsan", "接收消息时，已经打开开关的app openPackageList: " + openPackageList.get(i));
                }
                String packageName = intent.getStringExtra("packageName");
                // Text is read only for packages in the list. For every other package, text stays
                // empty and nothing is spoken.
                if (openPackageList.contains(packageName)) {
                    text = intent.getStringExtra("text");
                }
                Log.i("zhangsan", "接收广播， text: " + text);
                // Non-empty text is sent to this app's TTS service in the tts_text extra, after a
                // statistics record.
                if (!TextUtils.isEmpty(text)) {
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.PLAY_MESSAGE_BROADCAST);
                    Intent ttsIntent = new Intent("com.mivaro.aiheadset.action.PLAY_TTS");
                    ttsIntent.setPackage(getPackageName());
                    ttsIntent.putExtra("tts_text", text);
                    startService(ttsIntent);
                }
            }
        }
    }

    private void checkHaotingUpdate() {
        UpdateManager.getInstance(getApplicationContext()).checkHaotingUpdate(new UpdateManager.HaotingUpdateListener() {
            @Override
            public void onSuccess(UpdateHaotingInfo info) {
                // A null response, null data or a mode other than 1 or 2 clears the mandatory flag
                // and disables the prompt, on the UI thread.
                if (info == null
                        || info.data == null
                        || (info.data.mode != 1
                        && info.data.mode != 2)) {
                    UpdateNotifier.getInstance().setMandatory(false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UpdateNotifier.getInstance().setPromptEnabled(false);
                        }
                    });
                    return;
                }

                UpdateHaotingData data = info.data;
                // Mode 1 is optional: its dialog shows only the first time, as tracked by a saved
                // flag. Mode 2 shows the dialog on every check. Both modes enable the prompt
                // afterwards.
                if (data.mode == 1) {
                    UpdateNotifier.getInstance().setMandatory(false);
                    if (!HeadsetPrefs.isUpdateToHaotingDialogShown(MainActivity.this)) {
                        showForceUpdateDialog(data);
                        HeadsetPrefs.setUpdateToHaotingDialogShown(MainActivity.this);
                    }
                } else if (data.mode == 2) {
                    showForceUpdateDialog(data);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateNotifier.getInstance().setPromptEnabled(true);
                    }
                });
            }

            @Override
            public void onError(String updateError) {
                LogUtils.debug("Haoting updateError:" + updateError);
                // On error, only the mandatory flag is cleared; the prompt state is left as it
                // was.
                UpdateNotifier.getInstance().setMandatory(false);
            }
        });
    }

    private HaotingUpdateDialog forceUpdateDialog;

    /**
     * Replaces any earlier dialog. Mode 2 makes it non-cancelable, hides the ignore option, and
     * makes back exit the app. In mode 1 the key listener returns false, so back cancels normally.
     */
    private void showForceUpdateDialog(UpdateHaotingData info) {
        if (isFinishing()) {
            LogUtils.debug("Activity isFinishing");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (forceUpdateDialog != null) {
                    forceUpdateDialog.dismiss();
                }
                forceUpdateDialog = new HaotingUpdateDialog(MainActivity.this, R.style.tips_dialog);
                //设置点击对话框外面是否收起统一控制对话框
                forceUpdateDialog.setCanceledOnTouchOutside(info.mode != 2);
                forceUpdateDialog.setCancelable(info.mode != 2);
                forceUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getRepeatCount() == 0) {
                            // In mode 2, back cancels the dialog, sets the mandatory flag and
                            // broadcasts the exit action to this package, consuming the key.
                            if (info.mode == 2) {
                                LogUtils.debug("exit app if press back on force update haoting");
                                forceUpdateDialog.cancel();
                                UpdateNotifier.getInstance().setMandatory(true);
                                sendBroadcast(new Intent("com.mivaro.aiheadset.action.EXIT_APP").setPackage(getPackageName()));
                                return true;
                            }
                        }
                        return false;
                    }
                });

                forceUpdateDialog.show();
                forceUpdateDialog.setIconUrl(info.newIcon);
                forceUpdateDialog.setDescription(info.updateLog);
                forceUpdateDialog.setIgnoreHidden(info.mode == 2);
                forceUpdateDialog.setDownloadUrl(info.appUrl);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go only to PermissionManager, which receives this activity as well.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for this request code are forwarded only if the smart tab has been created;
        // other results stop at super.
        if(requestCode== 909 && smartFragment!=null){
            smartFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
