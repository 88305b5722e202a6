/*
 * Drives the main page: it builds the UI from a cloud page template, shows the user's bound
 * headset, lists music tags, voice commands and skills, and offers new Bluetooth devices for
 * adding. The view is inflated in onCreateView, which also registers the Bluetooth, network, token
 * and logout listeners that onDestroyView removes. The player and music-query services are bound
 * in onActivityCreated and unbound in onDestroy. The page then refreshes on visibility, resume,
 * logout, network and token events: a template newer than the current one replaces it, and
 * refreshContent rebuilds the device area, banner and tags. A tapped music tag is sent as text to
 * the query service, and its result goes to the player service.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.MusicQueryApi;
import com.mivaro.aiheadset.recognition.RecognitionResultListener;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkMonitor;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.ConnectionStatusView;
import com.mivaro.aiheadset.widget.DeviceListPopup;
import com.mivaro.aiheadset.widget.HorizontalScrollbarView;
import com.mivaro.aiheadset.widget.MainBannerView;
import com.mivaro.aiheadset.widget.MainSkillListView;
import com.mivaro.aiheadset.widget.MainVoiceCommandListView;
import com.mivaro.aiheadset.widget.MusicTagListView;
import com.mivaro.aiheadset.widget.NormalDeviceInfoView;
import com.mivaro.aiheadset.widget.ShadowImageView;
import com.mivaro.aiheadset.widget.TWSDeviceInfoView;
import com.mivaro.aiheadset.widget.TouchEventFrameLayout;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.bluetooth.BluetoothCallback;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.BluetoothStatus;
import com.mivaro.bluetooth.BluetoothUtils;
import com.mivaro.cloud.device.CloudBoundedDeviceInfo;
import com.mivaro.cloud.device.CloudBoundedDeviceManager;
import com.mivaro.cloud.device.SupportedDeviceManager;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.section.ElementItem;
import com.mivaro.cloud.templete.section.MusicTag;
import com.mivaro.cloud.templete.section.SectionPageTemplate;
import com.mivaro.cloud.templete.section.UserMusicTagManager;
import com.mivaro.cloud.templete.container.Label2;
import com.mivaro.cloud.token.TokenManager;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This fragment is the fragment of the main page
 */
public class SmartFragment extends SimpleIntegratedFragment
        implements NetworkMonitor.NetworkStateListener,
        MainSkillListView.SkillListener,
        MusicTagListView.OnTagActionListener,
        TouchEventFrameLayout.TouchEventProcessor,
        TokenManager.TokenListener {

    /**
     * Set and cleared only by playerConnection. Code that uses it checks for null, because the
     * service may not be bound yet.
     */
    private IMediaController playerService;

    private TouchEventFrameLayout touchLayout;
    private ShadowImageView topCardBg;

    private Group keepAliveGroup;
    private TextView addDeviceText;
    private TextView myDeviceText;
    private ImageView addDeviceIcon;
    private ImageView myDeviceIcon;
    private MainBannerView bannerView;
    private MusicTagListView musicTagList;
    private MainVoiceCommandListView voiceCommandList;
    private MainSkillListView skillList;
    private ConnectionStatusView normalDeviceView;
    private ConnectionStatusView twsDeviceView;
    /**
     * The template currently on screen. Its version and getDataFrom decide whether a loaded
     * template replaces it, whether a network reload is needed, and whether touches are
     * intercepted.
     */
    private SectionPageTemplate pageTemplate;

    private DeviceListPopup devicePopup;
    /**
     * Blocks togglePopup from reopening the popup until onPopupDismissed runs, 500 ms after a
     * dismissal. This stops the tap that dismissed the popup from showing it again.
     */
    private boolean popupShowable = true;

    private Group deviceGroup;
    /**
     * Whichever of the normal or TWS device views was last shown, or null if showDevice has never
     * run for this view hierarchy. refreshBanner reads its visibility to decide between banner and
     * device card.
     */
    private ConnectionStatusView currentDeviceView;
    /**
     * Lazily inflated from a ViewStub by showNoContent. While it is visible, interceptTouchEvent
     * returns false.
     */
    private View noContentView;

    /**
     * Same view as myDeviceIcon; togglePopup uses its width to centre the dropdown.
     */
    private View popupAnchor;

    private MusicQueryApi recognitionService;
    /**
     * The new-device dialog currently on screen, if any. It is cancelled before a new one is
     * shown, on resume, on logout, and when no connectable device is found.
     */
    private Dialog pendingDialog;

    /**
     * On the logout broadcast, drops any pending new-device dialog and reruns refreshContent.
     * Logged out, that path shows the add-device buttons and hides the device card.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(pendingDialog != null){
                pendingDialog.cancel();
            }
            refreshContent();
        }
    };
    /**
     * Keeps the player service's binder interface while the binding is alive.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };
    private ServiceConnection recognitionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // Casts the binder directly instead of using a Stub, so the query service must return
            // a MusicQueryApi object from the same process.
            recognitionService = (MusicQueryApi) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            recognitionService = null;
        }
    };
    /**
     * Receives music query results started by queryMusicByText and plays them through
     * playerService.
     */
    private RecognitionResultListener musicQueryCallback = new RecognitionResultListener() {
        @Override
        public void onAudioResult(String queryMode, AudioList items) {
            LogUtils.debug("Query music by " + queryMode + " success.");
            // A null or empty result is treated like offline content and shown as a toast; nothing
            // is played.
            if (items == null || items.size() == 0) {
                ToastUtils.showToastRes(getContext(), R.string.main_content_offline);
            } else {
                // Only the first item's type is checked. For music, the external player app must
                // be installed and at a supported version, otherwise an install or update dialog
                // is shown and playback is skipped.
                AudioType type = items.get(0).getType();
                if (type == AudioType.TYPE_MUSIC) {
                    if (!AppUtils.isPackageInstalled(getContext(), "com.tencent.qqmusic")) {
                        showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                        return;
                    }
                    if (!AppUtils.isPackageVersionSupported(getContext(), "com.tencent.qqmusic")) {
                        showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                        return;
                    }
                }

                // Starts the whole list at index 0. If the player service is not bound, the result
                // is dropped without notice.
                try {
                    if (playerService != null) {
                        playerService.playList(items, 0);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String queryMode, int errorCode, @Nullable String msg) {
            LogUtils.warn("Query music by " + queryMode + " failed with error(" + errorCode + "): " + msg);
            // Every error code except 6 shows the offline-content toast. Code 6 is only logged.
            if (errorCode != 6) {
                ToastUtils.showToastRes(getContext(), R.string.main_content_offline);
            }
        }
    };
    /**
     * Reacts to Bluetooth events from BluetoothDeviceManager. connectBluetoothDevice also calls
     * onDeviceConnected directly for a device found at refresh time.
     */
    private BluetoothCallback bluetoothListener = new BluetoothCallback(){
        @Override
        public void onDeviceConnected(BluetoothDevice dev) {
            Throwable throwable=new NullPointerException("New device track ");
            throwable.printStackTrace();

            // Without an attached activity no dialog can be shown, so the event is ignored.
            if(getActivity()!=null) {
                if (pendingDialog != null) {
                    pendingDialog.cancel();
                }
                // Any earlier dialog is cancelled first so that at most one is on screen. A new
                // one is shown only when a device is given and Bluetooth is enabled.
                if (dev != null&&BluetoothUtils.isEnabled()) {
                    // Confirming the dialog opens the add-new-device screen in this app's package,
                    // passing the BluetoothDevice as the "device" extra.
                    pendingDialog = BluetoothUtils.showNewDeviceDialog(getActivity(), dev, (dialog, which) -> {
                        Intent activity = new Intent("com.mivaro.aiheadset.action.ADD_NEW_DEVICE");
                        activity.setPackage(getContext().getPackageName());
                        activity.putExtra("device", dev);
                        startActivity(activity);
                    });
                }
            }
        }

        @Override
        public void onConnectionStateChanged(@NonNull BluetoothStatus oldStatus,
                                             @NonNull BluetoothStatus status,
                                             @Nullable BluetoothDevice device) {
            LogUtils.debug("onBluetoothStatusChanged " + oldStatus + " ----> " + status);
            // Only CONNECTED and CONNECTING are handled. The device is shown only if its MAC
            // matches a device bound to the cloud account, and other statuses leave the UI
            // unchanged.
            switch (status) {
                case CONNECTED:
                case CONNECTING:
                    if (device != null) {
                        CloudBoundedDeviceInfo bounded = CloudBoundedDeviceManager.getInstance().getDeviceByMac(device.getAddress());
                        if (bounded != null) {
                            showDevice(bounded);
                        }
                    }
                    break;
            }
    }};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(false);
        LogUtils.debug("SmartFragment is created");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.debug("SmartFragment is created view");
        // A new view hierarchy is inflated here, so references to lazily inflated stub views from
        // an earlier view are cleared. The getters then inflate the stubs of this hierarchy again.
        normalDeviceView = twsDeviceView = currentDeviceView = null;
        bannerView = null;
        noContentView = null;
        touchLayout = (TouchEventFrameLayout) inflater.inflate(
                R.layout.fragment_main, container, false);

        touchLayout.setTouchEventProcessor(this);
        keepAliveGroup = touchLayout.findViewById(R.id.group_main_keep_alive);
        deviceGroup = touchLayout.findViewById(R.id.group_main_device_view);
        topCardBg=touchLayout.findViewById(R.id.siv_main_top_card_bg);

        // The keep-alive hint appears while the preference says so. Closing it hides the group and
        // stores false, so it stays hidden on later launches.
        if (HeadsetPrefs.isVisible(getContext())) {
            keepAliveGroup.setVisibility(View.VISIBLE);
            touchLayout.findViewById(R.id.iv_keep_app_alive_close)
                    .setOnClickListener(v -> {
                        keepAliveGroup.setVisibility(View.GONE);
                        HeadsetPrefs.setVisibility(getContext(), false);
                    });
        }else {
            keepAliveGroup.setVisibility(View.GONE);
        }
        addDeviceText = touchLayout.findViewById(R.id.tv_main_add_device);
        addDeviceText.setOnClickListener(v->{
            // If the guard reports a double click for this view id with a 2000 ms window, the
            // click is dropped. This stops repeated add-device or login flows from starting.
            if(DoubleClickGuard.isDoubleClick(v.getId(), 2000L)){
                return;
            }
            onAddEarphone();
        });
        myDeviceText = touchLayout.findViewById(R.id.tv_main_my_device);
        myDeviceText.setOnClickListener(v -> togglePopup());
        addDeviceIcon = touchLayout.findViewById(R.id.iv_main_add_device);
        addDeviceIcon.setOnClickListener(v->{
            if(DoubleClickGuard.isDoubleClick(v.getId(), 2000L)){
                return;
            }
            onAddEarphone();
        });
        myDeviceIcon = touchLayout.findViewById(R.id.iv_main_my_device);
        // The popup is anchored under the icon, whether the user taps the icon or the text.
        popupAnchor = myDeviceIcon;
        myDeviceIcon.setOnClickListener(v -> togglePopup());

        // music tag list
        musicTagList = touchLayout.findViewById(R.id.mtlv_main_music_tags);
        musicTagList.setOnItemClickListener(this);
        musicTagList.setIndicator(
                (HorizontalScrollbarView)touchLayout.findViewById(R.id.iv_main_music_tags_indicator));

        voiceCommandList = touchLayout.findViewById(R.id.mvclv_voice_command);

        // skill list
        skillList = touchLayout.findViewById(R.id.mslv_skills);
        skillList.setSkillListener(this);

        // clouded device list
        devicePopup = new DeviceListPopup(getContext());
        // A dismissal, including one caused by tapping the anchor, starts the 500 ms delay that
        // lets togglePopup show the popup again.
        devicePopup.setOnDismissListener(() -> scheduleShowPopup());

        // These three listeners and the receiver are removed in onDestroyView, so registration and
        // removal stay paired per view.
        BluetoothDeviceManager.getInstance().addListener(bluetoothListener);
        NetworkMonitor.getInstance().addListener(this);
        TokenManager.getInstance().addListener(this);
        getContext().registerReceiver(logoutReceiver, new IntentFilter("com.mivaro.aiheadset.action.LOGOUT"));

        // Posted so the template load and content refresh run after onCreateView has returned the
        // layout, not while it is still being built.
        touchLayout.postDelayed(this::refreshPage,0L);
        return touchLayout;
    }

    private void refreshPage() {
        loadPageTemplate();
        refreshContent();
    }

    /**
     * Inflates the normal-device stub on first use and keeps the result. A ViewStub can be
     * inflated only once, so later calls must reuse the field.
     */
    private ConnectionStatusView getNormalDeviceView() {
        if (normalDeviceView == null) {
            // The click handler reads the device info held by the view at click time, so the
            // settings screen always gets the device currently shown.
            normalDeviceView = (NormalDeviceInfoView) ((ViewStub) touchLayout.findViewById(R.id.div_main_normal)).inflate();
            normalDeviceView.setOnClickListener(v->{
                if(DoubleClickGuard.isDoubleClick(v.getId())){
                    return;
                }
                StatisticManager2.getInstance().onClick(Page.ClickInfo.CLICK_EARPHONE_SET);
                Intent letIntent = new Intent("com.mivaro.aiheadset.action.DEVICE_SETTINGS");
                letIntent.putExtra("device_info", normalDeviceView.getDeviceInfo());
                getContext().startActivity(letIntent);

            });
        }
        return normalDeviceView;
    }

    /**
     * TWS counterpart of getNormalDeviceView. It inflates its own stub once and sends the same
     * settings intent with the device this view holds.
     */
    private ConnectionStatusView getTwsDeviceView() {
        if (twsDeviceView == null) {
            twsDeviceView = (TWSDeviceInfoView) ((ViewStub) touchLayout.findViewById(R.id.div_main_tws)).inflate();
            twsDeviceView.setOnClickListener(v->{
                if(DoubleClickGuard.isDoubleClick(v.getId())){
                    return;
                }
                StatisticManager2.getInstance().onClick(Page.ClickInfo.CLICK_EARPHONE_SET);
                Intent letIntent = new Intent("com.mivaro.aiheadset.action.DEVICE_SETTINGS");
                letIntent.putExtra("device_info", twsDeviceView.getDeviceInfo());
                getContext().startActivity(letIntent);
            });
        }
        return twsDeviceView;
    }

    /**
     * Inflates the banner stub once; refreshBanner calls this only when a banner item exists.
     */
    private MainBannerView getBannerView() {
        if (bannerView == null) {
            bannerView = (MainBannerView) ((ViewStub) touchLayout.findViewById(R.id.iv_main_banner))
                    .inflate();
        }
        return bannerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");
        // From API 23 on, both top spacers are set to the status bar height so the content starts
        // below the status bar.
        if (getView() != null && getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewWrapper statusBarView = new ViewWrapper(getView().findViewById(R.id.space_main_top));
            statusBarView.setHeight(StatusBarUtils.getStatusBarHeight(getActivity()));
            ViewWrapper contentView = new ViewWrapper(getView().findViewById(R.id.space_main_top2));
            contentView.setHeight(StatusBarUtils.getStatusBarHeight(getActivity()));
        }
        // Both services are bound to the activity, not the fragment, so they are unbound through
        // getActivity() in onDestroy.
        if (getActivity() != null) {
            Intent player = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            player.setPackage(getActivity().getPackageName());
            getActivity().bindService(player, playerConnection, Context.BIND_AUTO_CREATE);
            Intent recognition=new Intent("com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER");
            recognition.setPackage(getActivity().getPackageName());
            getActivity().bindService(recognition, recognitionConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Only becoming visible matters: it reapplies the status bar style and refreshes devices
        // and tags. Hiding the page does nothing.
        if (visible) {
            StatusBarUtils.applyStatusBarStyle(getActivity().getWindow());
            refreshContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("SmartFragment is resumed");
        // A dialog from an earlier visit is dropped. If a device is still connectable,
        // refreshContent may show a new one after the device lists refresh.
        if (pendingDialog != null) {
            pendingDialog.cancel();
            pendingDialog = null;
        }
        // A resumed but hidden fragment skips the refresh; onVisibilityChanged handles it once the
        // page is shown.
        if (isVisible()) {
            refreshContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("SmartFragment is paused");
        // Closes the device popup so it does not stay on screen over another page.
        devicePopup.dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes what onCreateView registered.
        getContext().unregisterReceiver(logoutReceiver);
        NetworkMonitor.getInstance().removeListener(this);
        TokenManager.getInstance().removeListener(this);
        BluetoothDeviceManager.getInstance().removeListener(bluetoothListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("SmartFragment is destroyed");
        if (getActivity() != null) {
            // Matches the two bindService calls in onActivityCreated. Both are skipped if the
            // activity is already detached.
            getActivity().unbindService(playerConnection);
            getActivity().unbindService(recognitionConnection);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("onActivityResult " + requestCode + ", " + resultCode);
        // Request code 1 comes from requestLogin; a successful login continues into the
        // enable-Bluetooth screen. Code 909 is passed on to the device view on screen, and other
        // codes are ignored.
        switch (requestCode) {
            // login request
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    startEnableBluetooth();
                }
                break;
            case 909:
                if (currentDeviceView != null) {
                    currentDeviceView.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:

        }
    }

    @Override
    public void onConnected() {
        // A network reload is needed only when the current template did not come from the network
        // and a token exists. With no template yet, only the token decides. With a network
        // template or an empty token, nothing is loaded.
        boolean needUpdatePage =
                !(pageTemplate != null && pageTemplate.getDataFrom() == PageTemplate.DataFrom.NETWORK
                || TextUtils.isEmpty(TokenManager.getInstance().getToken()));
        if (needUpdatePage) {
            loadPageTemplateFromNetwork();
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onTokenUpdated(String token, Date expiresAt) {
        // Same rule as onConnected, but it uses the new token. An empty token never triggers a
        // load.
        boolean needUpdatePage =
                !(pageTemplate != null && pageTemplate.getDataFrom() == PageTemplate.DataFrom.NETWORK ||
                TextUtils.isEmpty(token));
        if (needUpdatePage) {
            loadPageTemplateFromNetwork();
        }
    }

    private void loadPageTemplate() {
        PageTemplateManager.getInstance().loadPageTemplate(PageTemplateManager.Page.MAIN_PAGE, new PageTemplateManager.TemplateCallback() {
            @Override
            public void onSuccess(PageTemplate template) {
                // A template replaces the current one only if none is set or its version is
                // higher. An older or equal template is ignored, so a late result cannot undo a
                // newer page.
                if (pageTemplate == null || pageTemplate.getVersion() < template.getVersion()) {
                    pageTemplate = new SectionPageTemplate(template);
                    refreshBanner();
                    if (pageTemplate.getMusicTagModule() != null) {
                        musicTagList.setVisibility(View.VISIBLE);
                        musicTagList.setMusicTags(pageTemplate.getMusicTagModule().getTags());
                    }
                    voiceCommandList.setData(pageTemplate.getVoiceCmdModule());
                    skillList.setData(pageTemplate.getSkillGroupModule());
                    setStatusBarLight(false);

                    // A template from bundled assets while offline means the real content is not
                    // available, so the no-network variant of the empty page is shown.
                    if (pageTemplate.getDataFrom() == PageTemplate.DataFrom.ASSETS && !NetworkMonitor.getInstance().isConnected()) {
                        showNoContent(false);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {

            }
        });
    }

    private void loadPageTemplateFromNetwork() {
        PageTemplateManager.getInstance().loadNetworkTemplate(PageTemplateManager.Page.MAIN_PAGE, new PageTemplateManager.TemplateCallback() {
            @Override
            public void onSuccess(PageTemplate template) {
                // The same version check as loadPageTemplate. After a replacement, tags are
                // force-updated and the no-content page is hidden because real content has
                // arrived.
                if (pageTemplate == null || pageTemplate.getVersion() < template.getVersion()) {
                    pageTemplate = new SectionPageTemplate(template);
                    refreshMusicTags(true);
                    voiceCommandList.setData(pageTemplate.getVoiceCmdModule());
                    skillList.setData(pageTemplate.getSkillGroupModule());
                    refreshBanner();
                    if (noContentView != null) {
                        noContentView.setVisibility(View.GONE);
                    }
                    setStatusBarLight(false);
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                // A failed load shows the empty page only while the page still shows asset
                // content. A network template already on screen stays. The current connection
                // state picks no-network or load-failure text.
                if (pageTemplate != null && pageTemplate.getDataFrom() == PageTemplate.DataFrom.ASSETS) {
                    showNoContent(NetworkMonitor.getInstance().isConnected());
                }
            }
        });
    }

    private void showNoContent(boolean connected) {
        // The empty page uses a light status bar; a successful template load sets it back to
        // false.
        setStatusBarLight(true);

        if (noContentView == null) {
            noContentView = ((ViewStub) touchLayout.findViewById(R.id.rl_no_content)).inflate();
        }
        noContentView.setVisibility(View.VISIBLE);
        // The listener is set again on every call. Tapping it hides the empty page and retries the
        // network load.
        noContentView.findViewById(R.id.tv_suggest_action)
                .setOnClickListener(v -> {
                    noContentView.setVisibility(View.GONE);
                    loadPageTemplateFromNetwork();
        });

        // connected=false shows the no-network image and text; true shows the load-failure
        // variant.
        if (!connected) {
            ((ImageView) touchLayout.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_network);
            ((TextView) touchLayout.findViewById(R.id.tv_no_content_tips)).setText(R.string.no_network);
            ((TextView) touchLayout.findViewById(R.id.tv_no_content_suggest)).setText(R.string.no_network_suggest);
        } else {
            ((ImageView) touchLayout.findViewById(R.id.iv_no_content)).setImageResource(R.mipmap.no_content);
            ((TextView) touchLayout.findViewById(R.id.tv_no_content_tips)).setText(R.string.load_data_fail);
            ((TextView) touchLayout.findViewById(R.id.tv_no_content_suggest)).setText(R.string.load_data_fail_suggest);
        }
    }

    @Override
    public void onTagClick(MusicTag tag) {
        StatisticManager2.getInstance().onClick(Page.ClickInfo.CLICK_QUICK_AUDIO, tag.getTitle());
        // The tag is checked in order: network first, then the tag's own online flag, and only
        // then is its action command sent as a text query.
        if(!NetworkUtils.isNetworkConnected(getContext())){
            ToastUtils.showToastRes(getContext(), R.string.no_net);
            return;
        }
        if (!tag.isOnline()) {
            ToastUtils.showToastRes(getContext(), R.string.main_content_offline);
            return;
        }
        queryMusicByText(tag.getActCmd());
    }

    @Override
    public void onFavoritesClick() {
        StatisticManager2.getInstance().onClick(Page.ClickInfo.CLICK_EDIT_QUICK_AUDIO);
        // Opens the tag editor with the template's tag list. It depends on a template with a
        // music-tag module having been loaded.
        notifyListenerFragment(EditMyMusicTagFragment.newInstance(pageTemplate.getMusicTagModule().getTags()));
    }

    @Override
    public void onSkillClick(Label2 skill) {
        StatisticManager2.getInstance().onClick(Page.ClickInfo.CLICK_RECOMMEND_SKILL, skill.getTitle());
        notifyListenerFragment(SkillDetailFragment.newInstance(skill.getResId()));
    }

    @Override
    public void onMoreRequested(int module) {
        notifyListenerFragment(SkillListFragment.newInstanceByModule(module));
    }

    /**
     * The device area is rebuilt first; it ends with refreshBanner, which needs to know whether a
     * device card is visible. The tags are refreshed after.
     */
    private void refreshContent() {
        refreshDeviceViews();
        refreshMusicTags(false);
    }

    private void refreshBanner() {
        // The banner is shown only when no device card is visible and the template has at least
        // one banner item. Only the first item is used, and the top card background is hidden
        // under it.
        if ((currentDeviceView == null || currentDeviceView.getVisibility() != View.VISIBLE)
                && pageTemplate != null && pageTemplate.getBannerModule() != null) {
            List<ElementItem> banners = pageTemplate.getBannerModule().getItems2();
            if (banners.size() > 0) {
                bannerView = getBannerView();
                bannerView.setVisibility(View.VISIBLE);
                topCardBg.setVisibility(View.INVISIBLE);
                bannerView.setMainBanner(banners.get(0));
                return;
            }
        }
        // In every other case an inflated banner is hidden and the top card background is shown
        // again.
        if (bannerView != null) {
            topCardBg.setVisibility(View.VISIBLE);
            bannerView.setVisibility(View.GONE);
        }
    }

    private void refreshMusicTags(boolean forceUpdate) {
        // Template tags are re-applied when the list is empty, when forced, when logged out or
        // when offline. Logged out or offline, any user tags shown earlier are replaced by the
        // template's defaults.
        if (musicTagList.getMusicTags() == null || musicTagList.getMusicTags().size() == 0 || forceUpdate
                || !LoginManager.getInstance().isLoggedIn() || !NetworkMonitor.getInstance().isConnected()) {
            if (pageTemplate != null && pageTemplate.getMusicTagModule() != null) {
                List<MusicTag> tags = pageTemplate.getMusicTagModule().getTags();
                if (tags != null && tags.size() > 0) {
                    // Sorts the template's tag list by MusicTag's natural order before it is
                    // shown. An empty or missing module hides the list.
                    Collections.sort(tags);
                    musicTagList.setMusicTags(tags);
                    musicTagList.setVisibility(View.VISIBLE);
                } else {
                    musicTagList.setVisibility(View.GONE);
                }
            } else {
                musicTagList.setVisibility(View.GONE);
            }
        }
        // logged-in users with network get their own tags
        if (LoginManager.getInstance().isLoggedIn() && NetworkMonitor.getInstance().isConnected()) {
            // Logged in and online, the user's own tags are loaded and shown sorted on success. An
            // empty result or an error keeps the template tags already on screen.
            UserMusicTagManager.getInstance().loadUserTags(new UserMusicTagManager.MusicTagCallback() {
                @Override
                public void onSuccess(List<MusicTag> tags) {
                    if (tags != null && tags.size() > 0) {
                        Collections.sort(tags);
                        musicTagList.setMusicTags(tags);
                    }
                }

                @Override
                public void onError(int errorCode, String reason) {
                }
            });
        }
    }

    private void refreshDeviceViews() {
        // Logged-out users see only the add-device entries; any device card is hidden, and the
        // banner can take its place.
        if (!LoginManager.getInstance().isLoggedIn()) {
            addDeviceText.setVisibility(View.VISIBLE);
            addDeviceIcon.setVisibility(View.VISIBLE);
            myDeviceText.setVisibility(View.GONE);
            myDeviceIcon.setVisibility(View.GONE);
            if (currentDeviceView != null) {
                currentDeviceView.setVisibility(View.GONE);
            }
            refreshBanner();
            return;
        }
        refreshCloudDevices();
        // If the supported-model list is still empty, it is fetched. On success with models, the
        // device list is rebuilt, because picking a device needs the supported models.
        if (SupportedDeviceManager.getInstance().getAllDevices().size() == 0) {
            SupportedDeviceManager.getInstance().updateSupportedDevices(new SupportedDeviceManager.UpdateCallback() {
                @Override
                public void onSuccess() {
                    if (SupportedDeviceManager.getInstance().getAllDevices().size() != 0) {
                        refreshCloudDevices();
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    private void refreshCloudDevices() {
        refreshDeviceList();
        // The cached bound devices are shown first. If there are none, they are fetched from the
        // cloud. Whether that succeeds or fails, the Bluetooth check runs after, so a new-device
        // prompt can still appear.
        if (CloudBoundedDeviceManager.getInstance().getDevicesByMac().size() == 0) {
            CloudBoundedDeviceManager.getInstance().refreshBoundDevices(new CloudBoundedDeviceManager.OperationCallback() {
                @Override
                public void onSuccess() {
                    if (CloudBoundedDeviceManager.getInstance().getDevicesByMac().size() != 0) {
                        refreshDeviceList();
                    }
                    // Posted in every path so the connectable-device check runs on the UI thread
                    // after the device list has been updated.
                    postRefreshBluetooth();
                }

                @Override
                public void onFailure() {
                    LogUtils.warn("Update cloud-bounded device failed.");
                    postRefreshBluetooth();
                }
            });
        } else {
            postRefreshBluetooth();
        }
    }

    private void postRefreshBluetooth() {
        // Posted to the view's queue so that connectBluetoothDevice, which shows dialogs, runs on
        // the UI thread.
        touchLayout.post(() -> connectBluetoothDevice());
    }

    private void connectBluetoothDevice() {
        // A connectable device goes through the same dialog path as a live connection event. If
        // there is none, any stale prompt is cancelled.
        BluetoothDevice device = BluetoothUtils.findConnectableDevice();
        if (device != null) {
            bluetoothListener.onDeviceConnected(device);
        }else {
            if (pendingDialog != null) {
                pendingDialog.cancel();
            }
        }
    }

    private void refreshDeviceList() {
        // Copies the bound devices into a list sorted by CloudBoundedDeviceInfo's natural order.
        // The popup and the fallback choice below both use this order.
        List<CloudBoundedDeviceInfo> devices = new ArrayList<>(
                CloudBoundedDeviceManager.getInstance().getDevicesByMac().values());
        Collections.sort(devices);
        devicePopup.setDeviceInfos(devices);

        // With no bound devices, only the add-device entries are shown and any device card is
        // hidden.
        if (CloudBoundedDeviceManager.getInstance().getDevicesByMac().size() == 0) {
            addDeviceText.setVisibility(View.VISIBLE);
            addDeviceIcon.setVisibility(View.VISIBLE);
            myDeviceText.setVisibility(View.GONE);
            myDeviceIcon.setVisibility(View.GONE);
            if (currentDeviceView != null) {
                currentDeviceView.setVisibility(View.GONE);
            }
        } else {
            // The device to show is the last connected MAC from preferences, looked up by map key
            // first and then by scanning getDeviceMac of each device.
            String recentConnectedMac = HeadsetPrefs.getLastConnectedDevice(getContext());
            LogUtils.debug("Last connected device is " + recentConnectedMac);
            CloudBoundedDeviceInfo recentConnectedDevice =
                    CloudBoundedDeviceManager.getInstance().getDeviceByMac(recentConnectedMac);
            // This scan runs only when the map lookup returned null.
            if (recentConnectedDevice == null) {
                for (CloudBoundedDeviceInfo device : devices) {
                    if (device.getDeviceMac().equals(recentConnectedMac)) {
                        recentConnectedDevice = device;
                        break;
                    }
                }
            }
            // If no device was found, or its model is not supported, the first device in sorted
            // order with a supported model is used. Example: the last device's model is
            // unsupported and the sorted list is [A unsupported, B supported], so B is shown.
            if (recentConnectedDevice == null ||
                    SupportedDeviceManager.getInstance().getDeviceByModel(recentConnectedDevice.getDeviceModel()) == null) {
                for (CloudBoundedDeviceInfo device : devices) {
                    if (SupportedDeviceManager.getInstance().getDeviceByModel(device.getDeviceModel()) != null) {
                        recentConnectedDevice = device;
                        break;
                    }
                }
            }
            // If no bound device has a supported model, the add-device entries stay and no card is
            // shown, even though devices are bound.
            if (recentConnectedDevice != null) {
                addDeviceText.setVisibility(View.GONE);
                addDeviceIcon.setVisibility(View.GONE);
                myDeviceText.setVisibility(View.VISIBLE);
                myDeviceIcon.setVisibility(View.VISIBLE);
                showDevice(recentConnectedDevice);
            } else {
                addDeviceText.setVisibility(View.VISIBLE);
                addDeviceIcon.setVisibility(View.VISIBLE);
                myDeviceText.setVisibility(View.GONE);
                myDeviceIcon.setVisibility(View.GONE);
            }
        }
        // Runs after the device card has been shown or hidden, so the banner choice sees the final
        // visibility.
        refreshBanner();
    }

    private void showDevice(CloudBoundedDeviceInfo device) {
        // A TWS model uses the TWS view, any other model the normal view, and each is inflated on
        // first use. The previous view is hidden only when the type changes. The current device is
        // then marked in the popup.
        ConnectionStatusView lastDeviceView = currentDeviceView;
        if (BluetoothUtils.isTwsDevice(device.getDeviceModel())) {
            currentDeviceView = getTwsDeviceView();
        } else {
            currentDeviceView = getNormalDeviceView();
        }
        currentDeviceView.setDeviceInfo(device);
        if (currentDeviceView != lastDeviceView) {
            if (lastDeviceView != null) {
                lastDeviceView.setVisibility(View.GONE);
            }
        }
        currentDeviceView.setVisibility(View.VISIBLE);
        devicePopup.setCurrentDeviceInfo(device);
    }

    private void onAddEarphone() {
        StatisticManager2.getInstance().onClick(Page.ClickInfo.CLICK_ADD_EARPHONE);
        // A logged-in user goes straight to enabling Bluetooth. Otherwise a toast explains why,
        // and login starts 1.5 s later; a successful login comes back through onActivityResult
        // with request code 1.
        if (LoginManager.getInstance().isLoggedIn()) {
            startEnableBluetooth();
        } else {
            ToastUtils.showToastRes(getContext(), R.string.need_login);
            touchLayout.postDelayed(this::requestLogin, 1500L);
        }
    }

    private void requestLogin() {
        LoginManager.getInstance().login(this, 1);
    }

    private void startEnableBluetooth() {
        startActivity(new Intent("com.mivaro.aiheadset.action.ENABLE_BLUETOOTH"));
    }

    private void scheduleShowPopup() {
        // Runs 500 ms after a dismissal, so a tap on the anchor that closed the popup reaches
        // togglePopup while popupShowable is still false.
        myDeviceText.postDelayed(this::onPopupDismissed, 500L);
    }

    private void onPopupDismissed() {
        // If the popup was shown again in the meantime, the flag stays false.
        if (!devicePopup.isShowing()) {
            popupShowable = true;
        }
    }

    private void togglePopup() {
        // While blocked, a click does not open the popup. It re-arms the flag when the popup is
        // closed, so the tap that dismissed it is absorbed and the next tap opens it.
        if (!popupShowable) {
            this.popupShowable = !devicePopup.isShowing();
        } else {
            // Opens the dropdown with its x offset set to half the anchor width minus 75 dp, then
            // blocks reopening until the next dismissal cycle.
            if (!devicePopup.isShowing()) {
                devicePopup.showAsDropDown(popupAnchor,
                        -getContext().getResources().getDimensionPixelOffset(R.dimen.dp_75) +
                                popupAnchor.getWidth() / 2 , 0);
                popupShowable = false;
            }
        }
    }

    @Override
    public boolean interceptTouchEvent(MotionEvent ev) {
        // While the empty page is visible, touches are never intercepted, so its retry button can
        // be tapped.
        if (noContentView != null && noContentView.getVisibility() == View.VISIBLE) {
            return false;
        }
        // Intercepts when no template is loaded or only the bundled asset template is shown. A
        // network template lets touches through.
        return pageTemplate == null || pageTemplate.getDataFrom() == PageTemplate.DataFrom.ASSETS;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }

    private void queryMusicByText(String text) {
        LogUtils.debug("Query music by text:" + text);
        // If the query service is not bound yet, the query is dropped and no callback runs.
        if (recognitionService != null) {
            recognitionService.queryMusic(text, musicQueryCallback);
        }
    }

    private void showInstallDialog(ApkInstallDialog.CategoryEnum categoryEnum) {
        ApkInstallDialog permissionDialog = new ApkInstallDialog(this.getActivity(), R.style.permission_dialog, categoryEnum);
        permissionDialog.show();
    }


}
