/*
 * Shows a broadcast tab built from a BroadcastInfoList passed in the "list" argument: style-7
 * entries fill up to three station shortcut views, and style-6 entries fill a RecyclerView. Once
 * the activity exists it binds two services: a player reached through an AIDL interface, and a
 * music query service cast straight from its binder. Tapping a row either opens the player screen,
 * when the row's stored list id matches the playing list, or sends the row's command text to the
 * query service, whose callback plays the first result and stores its list id on the row. Player
 * events arrive on a binder callback and are posted to a Handler that drives row highlighting.
 * Station taps build a list fragment and pass it to notifyListenerFragment.
 */
package com.mivaro.aiheadset.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.TabBroadcastAdapter;
import com.mivaro.aiheadset.location.Location;
import com.mivaro.aiheadset.location.LocationListener2;
import com.mivaro.aiheadset.location.LocationManager2;
import com.mivaro.aiheadset.recognition.MusicQueryApi;
import com.mivaro.aiheadset.recognition.RecognitionResultListener;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.BroadcastStationView;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.broadcast.BroadcastInfo;
import com.mivaro.cloud.broadcast.BroadcastInfoList;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 广播电台 tab
 */

public class TabBroadcastFragment extends SimpleIntegratedFragment implements View.OnClickListener, PullRecyclerViewGroup.SlideListener {


    /**
     * Captured in onCreate and used for the adapter, toasts, binding and unbinding.
     */
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Holds at most one item, the first result of the last successful query, together with that
     * result list's id.
     */
    private AudioList currentAudioList = new AudioList();
    private TabBroadcastAdapter adapter;

    /**
     * True only between connect and disconnect of the query service; queryBroadcastByText checks
     * it before each call.
     */
    private boolean recognitionBound = false;
    private MusicQueryApi recognitionService;

    private BroadcastInfoList broadcastInfoList;
    /**
     * Command from a station entry with act id 1; if several exist, the last one wins. All station
     * taps are ignored while it is empty.
     */
    private String actCmd;
    /**
     * Style-6 entries in argument order; adapter positions and selectedPosition index into this
     * list.
     */
    private List<BroadcastInfo> broadcastItems;
    /**
     * Style-7 entries; only the first three reach a view.
     */
    private List<BroadcastInfo> stationItems;

    private BroadcastStationView stationView1;
    private BroadcastStationView stationView2;
    private BroadcastStationView stationView3;
    private View rootView;
    private PullRecyclerViewGroup pullGroup;
    private PlaybackHandler playbackHandler;
    private PlaybackCallback playerListener;
    /**
     * The player's list id, read right after a query started playback; compared with
     * currentAudioList's id to decide on scrolling and on the error toast.
     */
    private String currentListId;
    private IMediaController playerService;
    /**
     * List position of the last tapped row; -1 until the first tap. The query callback and handler
     * message 3 both read it.
     */
    private int selectedPosition = -1;
    /**
     * Cleared only when highlightPlayingItem scans every row without finding the playing list,
     * because a match returns before reaching the clear. onPause sets it again.
     */
    private boolean needsRefresh = true;


    private ServiceConnection playerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder; the field stays null until connection and after
            // disconnection, so every use checks it first.
            playerService = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };


    private ServiceConnection recognitionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogUtils.debug("onServiceConnected " + iBinder);
            // The direct cast needs the service to return its own binder object in this process,
            // not a proxy.
            recognitionService = (MusicQueryApi) iBinder;
            recognitionBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            recognitionBound = false;
            recognitionService = null;
        }
    };


    private RecognitionResultListener recognitionCallback = new RecognitionResultListener() {

        @Override
        public void onAudioResult(String query, AudioList audioList) {
            LogUtils.debug("return data is " + audioList);
            // Only the first result is kept: with three results, currentAudioList holds result 0
            // under the returned list's id.
            if (audioList != null && audioList.size() >= 1) {
                currentAudioList.clear();
                currentAudioList.add(audioList.get(0));
                currentAudioList.setId(audioList.getId());

                LogUtils.debug("Set id to RecyclerView item , position:" + selectedPosition + ",  id:" + currentAudioList.getId());
                // Storing the id on the tapped row makes a later tap on it open the player instead
                // of querying again, and lets highlightPlayingItem match it.
                broadcastItems.get(selectedPosition).setAudioListId(currentAudioList.getId());
                try {
                    // This path starts only from playBroadcastItem, which queries only while
                    // playerService was non-null; the one-item list starts at index 0.
                    playerService.playList(currentAudioList, 0);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Registers the playback callback and records the player's list id now that
                // playback was requested.
                refreshCurrentListId();
            } else {
                ToastUtils.showToastRes(getActivity(), R.string.no_resourse);
            }
        }

        @Override
        public void onError(String query, int errorCode, @Nullable String message) {
            // An error and an empty result show the same toast.
            ToastUtils.showToastRes(getActivity(), R.string.no_resourse);
            LogUtils.debug("Query broadcast by " + query + " failed with error(" + errorCode + "): " + message);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Read only when the argument is a BroadcastInfoList; otherwise the field stays null and
        // bindBroadcastData shows nothing.
        if (getArguments().getSerializable("list") instanceof BroadcastInfoList) {
            broadcastInfoList = (BroadcastInfoList) getArguments().getSerializable("list");
        }
        LogUtils.debug("broadcastInfoList" + broadcastInfoList);
        // Both hold this fragment weakly; onDestroy clears the callback's reference and empties
        // the handler's queue.
        playbackHandler = new PlaybackHandler(this);
        playerListener = new PlaybackCallback(this);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_broadcast_tab, container, false);
        LogUtils.debug("====onCreateView");
        // bindViews must run first, because bindBroadcastData writes into the station views and
        // the adapter it creates.
        bindViews(rootView);
        bindBroadcastData();
        return rootView;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        LogUtils.debug("onVisibilityChanged: " + visible);
        if (visible) {
            // Re-syncs the highlighted row each time the tab comes into view.
            highlightPlayingItem();
        }
    }

    /**
     * Asks the player for its current list and compares that list's id with each row's stored list
     * id. On the first match it selects that row with the player's playing state and returns. Each
     * earlier row gets updateSelection(-1, ...) and its own change notification. Example: rows
     * with ids [null, "a", "b"] while "b" plays, so rows 0 and 1 are reset and row 2 is selected.
     * Does nothing when the player is unbound or there are no rows.
     */
    public void highlightPlayingItem() {
        try {
            if (playerService != null

                    && broadcastItems != null && broadcastItems.size() > 0) {
                AudioList audioListId = playerService.getPlayList();
                LogUtils.debug("highLightItem broadcastInfos: " + broadcastItems.size());

                for (int i = 0; i < broadcastItems.size(); i++) {
                    String id = broadcastItems.get(i).getAudioListId();
                    if (!TextUtils.isEmpty(id) && audioListId != null) {
                        if (id.equals(audioListId.getId())) {
                            LogUtils.debug("need highLightItem, id=: " + broadcastItems.get(i).getAudioListId() + ",  title=: " + broadcastItems.get(i).getResTitle());
                            adapter.updateSelection(i, playerService.isPlaying());
                            adapter.notifyItemChanged(i);
                            return;
                        } else {
                            LogUtils.debug("do not highLightItem ");
                            adapter.updateSelection(-1, playerService.isPlaying());
                            adapter.notifyItemChanged(i);
                        }
                    } else {
                        adapter.updateSelection(-1, playerService.isPlaying());
                        adapter.notifyItemChanged(i);
                    }
                }

                // Reached only when no row matched.
                needsRefresh = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume"+needsRefresh);
        // onPause sets the flag, so coming back to the tab reruns the comparison.
        if (needsRefresh) {
            highlightPlayingItem();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    /**
     * Splits the entries by style id into station shortcuts and list rows, copies station data
     * into the three views, then hands the rows to the adapter. Nothing happens when the list is
     * null or empty.
     */
    private void bindBroadcastData() {
        if (broadcastInfoList != null && broadcastInfoList.size() > 0) {
            LogUtils.debug("broadcastInfoList" + broadcastInfoList.size());
            broadcastItems = new ArrayList<>();
            stationItems = new ArrayList<>();
            new RequestOptions().error(R.mipmap.default_img).placeholder(R.mipmap.default_img);
            for (int i = 0; i < broadcastInfoList.size(); i++) {
                BroadcastInfo broadcastInfo = broadcastInfoList.get(i);
                // Style 7 becomes a station shortcut and style 6 a list row; any other style id is
                // skipped.
                if (broadcastInfo.getStyleId() == 7) {
                    stationItems.add(broadcastInfo);
                    if (broadcastInfo.getActId() == 1) {
                        actCmd = broadcastInfo.getActCmd();
                        // A command without the ${local} placeholder is replaced by a default
                        // template that contains it, so the command passed to
                        // BroadcastListFragment carries the placeholder.
                        if (!actCmd.contains("${local}")) {
                            actCmd = "我想听${local}电台";
                        }


                    } else if (broadcastInfo.getActId() == 4) {

                    }

                } else if (broadcastInfo.getStyleId() == 6) {
                    broadcastItems.add(broadcastInfo);
                }

            }
            if (stationItems.size() > 0) {
                for (int i = 0; i < stationItems.size(); i++) {
                    // The loop index picks the view; entries beyond the third fall through the
                    // switch. Icon, title, act id and res id are copied so openStation can work
                    // from the view alone.
                    switch (i) {
                        case 0:
                            LogUtils.debug("stationInfos.get(0).getActId()===" + stationItems.get(0).getActId());

                            stationView1.setStationImage(stationItems.get(0).getIcon());
                            stationView1.setStationText(stationItems.get(0).getResTitle());
                            stationView1.setActId(stationItems.get(0).getActId());
                            stationView1.setResId(stationItems.get(0).getResId());
                            break;
                        case 1:

                            LogUtils.debug("stationInfos.get(1).getResTitle()===" + stationItems.get(1).getActId());
                            stationView2.setStationImage(stationItems.get(1).getIcon());
                            stationView2.setStationText(stationItems.get(1).getResTitle());
                            stationView2.setActId(stationItems.get(1).getActId());
                            stationView2.setResId(stationItems.get(1).getResId());
                            break;
                        case 2:
                            LogUtils.debug("stationInfos.get(2).getActId()===" + stationItems.get(2).getActId());
                            stationView3.setStationImage(stationItems.get(2).getIcon());
                            stationView3.setStationText(stationItems.get(2).getResTitle());
                            stationView3.setActId(stationItems.get(2).getActId());
                            stationView3.setResId(stationItems.get(2).getResId());
                            break;
                    }
                }
                LogUtils.debug("stationInfos.get===" + stationView1.getActId());
            }
            for (int i = 0; i < broadcastItems.size(); i++) {
                LogUtils.debug("list " + broadcastItems.get(i).getResTitle());
            }
            // Once data is shown, the load state is set and pulling on the container is turned off
            // before the rows are handed over.
            adapter.setLoadState(3);
            pullGroup.setCanMove(false);
            adapter.setBroadcastList(broadcastItems);
            adapter.notifyDataSetChanged();

        }

    }


    private void bindViews(View mRootView) {
        pullGroup = (PullRecyclerViewGroup) mRootView.findViewById(R.id.pull_rv_view);
        pullGroup.setSlideListener(this);
        stationView1 = (BroadcastStationView) mRootView.findViewById(R.id.station_view1);
        stationView2 = (BroadcastStationView) mRootView.findViewById(R.id.station_view2);
        stationView3 = (BroadcastStationView) mRootView.findViewById(R.id.station_view3);
        stationView1.setOnClickListener(this);
        stationView2.setOnClickListener(this);
        stationView3.setOnClickListener(this);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.broadcast_rv);
        if (adapter == null) {
            adapter = new TabBroadcastAdapter(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // Row taps arrive here with the bound item and its adapter position.
            adapter.setOnViewClickListener((bean, position, view) -> {
                handleItemClick(bean, position, view);

            });
            recyclerView.setAdapter(adapter);

        }
    }

    /**
     * A tap needs a network connection, then a required external player package that is installed
     * and of a supported version. Otherwise an install or update dialog is shown and nothing is
     * played.
     */
    private void handleItemClick(BroadcastInfo bean, int position, View view) {


        if (isNetworkAvailable()) {
            // step1. 判断qq音乐是否已安装，未安装时弹出安装对话框
            if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {
                showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                return;
            }

            // step2. 判断qq音乐版本是否可用，否则弹出更新对话框
            if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
                showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return;
            }
            playBroadcastItem(bean, position, view);
        }

    }

    public void hideStations() {
        stationView1.setVisibility(View.GONE);
        stationView2.setVisibility(View.GONE);
        stationView3.setVisibility(View.GONE);
    }

    public void showStations() {
        stationView1.setVisibility(View.VISIBLE);
        stationView2.setVisibility(View.VISIBLE);
        stationView3.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // A second tap on the same view within 2000 ms is ignored.
        if (DoubleClickGuard.isDoubleClick(v.getId(), 2000L)) {
            // 2秒内不能重复点击
            return;
        }

        // Until some station entry with act id 1 has supplied a command, taps on any of the three
        // stations are ignored.
        if (TextUtils.isEmpty(actCmd)) {
            return;
        }
        switch (v.getId()) {
            case R.id.station_view1:
                openStation(stationView1);
                break;
            case R.id.station_view2:
                openStation(stationView2);
                break;
            case R.id.station_view3:
                openStation(stationView3);
                break;
        }

    }

    private void openStation(BroadcastStationView stationView) {
        LogUtils.debug("jumpStationList===" + stationView.getActId());
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_BROADCAST_RECOMMEND_TYPE);
        // Act id 1 opens a list fragment that needs a city, looked up asynchronously. Act id 4
        // opens an operate-list fragment at once with the station's res id. Other ids do nothing.
        switch (stationView.getActId()) {
            case 1:

                BroadcastListFragment fragment = new BroadcastListFragment();
                final Bundle args = new Bundle();
                args.putString("title", stationView.getStationText());
                args.putString("actCmd", actCmd);
                LogUtils.debug("actCmd::::" + actCmd);
                // The arguments and the fragment are finished inside the callback, so
                // notifyListenerFragment runs only after locate reports back.
                LocationManager2.getInstance().locate(new LocationListener2() {
                    @Override
                    public void onLocated(Location location) {
                        String city = location != null ? location.getCity() : null;
                        // When the fresh result lacks a city, the city comes from
                        // LocationManager2's stored location instead.
                        if (location != null && city != null) {
                            args.putString("city", city);
                        } else {
                            args.putString("city", LocationManager2.getInstance().getLocation().getCity());
                        }
                        fragment.setArguments(args);
                        notifyListenerFragment(fragment);

                    }

                    @Override
                    public void onFailed() {
                        LogUtils.debug("onLocateFailed:  " + LocationManager2.getInstance().getLocation());
                        // A failed lookup also falls back to LocationManager2's stored location.
                        args.putString("city", LocationManager2.getInstance().getLocation().getCity());
                        fragment.setArguments(args);
                        notifyListenerFragment(fragment);
                    }
                });

                break;
            case 4:

                BroadcastOperateListFragment fragment1 = new BroadcastOperateListFragment();
                final Bundle args1 = new Bundle();
                args1.putString("title", stationView.getStationText());
                args1.putInt("resId", stationView.getResId());
                fragment1.setArguments(args1);
                notifyListenerFragment(fragment1);
                LogUtils.debug("station name：" + stationView.getStationText() + ",  resId" + stationView.getResId());
                break;
        }
    }


    /**
     * Adds playerListener to the player's callbacks on each call, then stores the player's list id
     * only when that list has items.
     */
    private void refreshCurrentListId() {
        try {
            if (playerService != null) {
                playerService.addCallback(playerListener);

                AudioList audioList = playerService.getPlayList();
                if (audioList != null && !audioList.getList().isEmpty()) {
                    currentListId = audioList.getId();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onSlide() {

    }



    /**
     * Sets the selected row and playing flag, then redraws every row. It scrolls to the row only
     * when the last queried list is the one recorded as current.
     */
    private void updateItemHighlight(int position, boolean isPlaying) {
        adapter.updateSelection(position, isPlaying);
        adapter.notifyDataSetChanged();
        if (currentAudioList != null && currentAudioList.getId().equals(currentListId)) {
            recyclerView.smoothScrollToPosition(position);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of TabBroadcastFragment is created");
        // Binding waits until the activity exists. Each intent is limited to this app's package,
        // so the action resolves only to this app's own services.
        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER");
            intent.setPackage(context.getPackageName());
            context.bindService(intent, recognitionConnection, Context.BIND_AUTO_CREATE);

            Intent playerIntent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            playerIntent.setPackage(context.getPackageName());
            context.bindService(playerIntent, playerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * If the player has no list, the row's command is queried. If the row's stored id equals the
     * player's list id, the player screen opens. Otherwise, including when the row has no stored
     * id, the command is queried. Example: a row storing "x" while "x" plays opens the player, and
     * the same row while "y" plays queries again.
     */
    private void playBroadcastItem(BroadcastInfo bean, int position, View view) {
        selectedPosition = position;
        try {
            // Without a bound player or with no rows, the tap does nothing beyond recording the
            // position.
            if (playerService != null && broadcastItems.size() > 0) {
                AudioList audioList = playerService.getPlayList();
                if (audioList == null) {
                    queryBroadcastByText(bean.getActCmd());
                } else {
                    String broadcastInfoId = broadcastItems.get(position).getAudioListId();
                    LogUtils.debug("broadcastInfoId:   " + broadcastInfoId + ",    audioListId:   " + audioList.getId());
                    if (!TextUtils.isEmpty(broadcastInfoId)) {
                        if (broadcastInfoId.equals(audioList.getId())) {
                            openPlayerScreen();
                        } else {
                            queryBroadcastByText(bean.getActCmd());
                        }
                    } else {
                        queryBroadcastByText(bean.getActCmd());
                    }

                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows a no-network toast as a side effect when it returns false.
     */
    private boolean isNetworkAvailable() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToastRes(context, R.string.no_net);
            return false;
        }
        return true;
    }


    private void queryBroadcastByText(String keyword) {
        LogUtils.debug("Query broadcast by text:" + keyword);
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_BROADCAST);
        // If the query service is not bound yet, the tap is only logged.
        if (recognitionBound) {
            recognitionService.queryMusic(keyword, recognitionCallback);
        } else {
            LogUtils.debug("not connected Music Service");
        }
    }

    private void openPlayerScreen() {
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
        intent.setPackage(context.getPackageName());
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy===");
        // The weak owner is cleared first, so callbacks arriving during teardown return early.
        // Then pending handler messages are removed, the callback is unregistered if the player is
        // still bound, and both services are unbound.
        playerListener.clearOwner();
        playbackHandler.removeCallbacksAndMessages(null);
        if (playerService != null) {
            try {
                playerService.removeCallback(playerListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(playerConnection);
        context.unbindService(recognitionConnection);
    }

    /**
     * Runs on binder threads and touches no views; each event it handles is posted as a Handler
     * message so fragment work runs on the thread that created the handler in onCreate.
     */
    static class PlaybackCallback extends MediaStatusListener.Stub {
        private WeakReference<TabBroadcastFragment> ownerRef;

        PlaybackCallback(TabBroadcastFragment fragment) {
            this.ownerRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
        }

        @Override
        public void onStarted() throws RemoteException {
            if (ownerRef.get() == null) {
                return;
            }
            Log.d("TabBroadcast", "onStarted");
            // Removing pending messages of the same type before posting coalesces bursts, such as
            // frequent onProgress calls, into at most one queued message.
            ownerRef.get().playbackHandler.removeMessages(1);
            Message.obtain(ownerRef.get().playbackHandler, 1).sendToTarget();

        }

        @Override
        public void onMessage(String message) throws RemoteException {
        }

        @Override
        public void onPaused() throws RemoteException {
            if (ownerRef.get() == null) {
                return;
            }
            Log.d("TabBroadcast", "onPause");
            ownerRef.get().playbackHandler.removeMessages(1);
            Message.obtain(ownerRef.get().playbackHandler, 1).sendToTarget();
        }

        @Override
        public void onBuffering(int percent) throws RemoteException {
        }

        @Override
        public void onStopped() throws RemoteException {
            Log.d("TabBroadcast", "onStopped");
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            if (ownerRef.get() == null) {
                return;
            }
            ownerRef.get().playbackHandler.removeMessages(1);
            Message.obtain(ownerRef.get().playbackHandler, 1).sendToTarget();
        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {

        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            if (ownerRef.get() == null) {
                return;
            }
            Log.d("TabBroadcast", "onError");
            ownerRef.get().playbackHandler.removeMessages(2);
            // The player's error code travels in arg1 for the handler to inspect.
            Message.obtain(ownerRef.get().playbackHandler, 2, errorCode, 0).sendToTarget();
        }

        @Override
        public void onCompleted() throws RemoteException {
        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {
        }

        @Override
        public void onReleased() throws RemoteException {
        }

        @Override
        public void onListChanged(AudioList list) throws RemoteException {
            if (ownerRef.get() == null) {
                return;
            }
            Log.d("TabBroadcast", "onAudioListChanged");
            ownerRef.get().playbackHandler.removeMessages(3);
            // The new list travels as the message object.
            Message.obtain(ownerRef.get().playbackHandler, 3, list).sendToTarget();
        }

        private void clearOwner() {
            ownerRef.clear();
        }

    }

    private void showInstallDialog(ApkInstallDialog.CategoryEnum categoryEnum) {
        ApkInstallDialog dialog = new ApkInstallDialog(getActivity(), R.style.permission_dialog, categoryEnum);
        dialog.show();
    }

    /**
     * Inner class, so besides its weak owner it reads selectedPosition through the enclosing
     * instance. Message 1 only logs, message 2 reacts to one specific error code, and message 3
     * marks the last tapped row as playing.
     */
    private class PlaybackHandler extends Handler {
        private WeakReference<TabBroadcastFragment> ownerRef;

        PlaybackHandler(TabBroadcastFragment broadcastFragment) {
            this.ownerRef = new WeakReference<>(broadcastFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (ownerRef.get() == null) {
                    return;
                }

                switch (msg.what) {
                    case 1:
                        LogUtils.debug("Playing state changed ");
                        break;
                    case 2:
                        int errorCode = msg.arg1;
                        if (errorCode == 2306) {
                            // Acts only when the failing list is the one this tab started: it
                            // shows a toast, then calls notifyCloseRequested.
                            if (ownerRef.get().currentAudioList.getId().equals(ownerRef.get().currentListId)) {
                                ToastUtils.showToast(ownerRef.get().context, "音频已失效，请重发语音指令");
                                ownerRef.get().notifyCloseRequested();
                            }
                        }
                        break;
                    case 3:

                        if (ownerRef.get().playerService != null) {
                            LogUtils.debug("isPlaying : " + ownerRef.get().playerService.isPlaying() + " position : " + selectedPosition);
                            ownerRef.get().updateItemHighlight(selectedPosition, true);
                        }


                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);

        }
    }
}
