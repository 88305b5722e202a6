/*
 * Shows a list of broadcast entries fetched by a resource id and plays an entry when its row is
 * tapped. onCreate reads the arguments and builds the handler and player callback,
 * onActivityCreated binds a recognition service and a player service, and onCreateView inflates
 * the views and starts the fetch. A tap first passes network and app checks. If the row's stored
 * list id matches the player's current playlist, the player screen opens; otherwise the row's
 * command text is sent to the recognition service, and its result stores a new list id on the row,
 * starts playback and registers the player callback. Player events arrive in PlayerCallback and
 * are posted to FragmentHandler, which marks the selected row or closes the page.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.BroadcastOperateAdapter;
import com.mivaro.aiheadset.recognition.MusicQueryApi;
import com.mivaro.aiheadset.recognition.RecognitionResultListener;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.cloud.broadcast.BroadcastManager;
import com.mivaro.cloud.broadcast.BroadcastOperateInfo;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.lang.ref.WeakReference;
import java.util.List;

public class BroadcastOperateListFragment extends BroadcastBaseLazyFragment implements View.OnClickListener, PullRecyclerViewGroup.SlideListener {
    private RecyclerView recyclerView;
    /**
     * Rows from the last successful fetch, null until one succeeds. A query result writes its list
     * id into the row at selectedPosition, so a later tap on that row can be matched against the
     * player's playlist.
     */
    private List<BroadcastOperateInfo> broadcastInfos;
    private BroadcastOperateAdapter adapter;
    private Context context;
    private MusicQueryApi recognitionService;
    /**
     * True only between connect and disconnect of the recognition service; queryBroadcast checks
     * it before it touches recognitionService.
     */
    private boolean serviceConnected = false;
    private PullRecyclerViewGroup pullRecyclerView;
    private TextView contentTryView;
    private TextView networkTryView;
    private View rootView;
    /**
     * Index of the row last tapped, -1 until the first tap; the query callback and handler message
     * 3 both read it.
     */
    private int selectedPosition = -1;
    private IMediaController audioService;
    private FragmentHandler handler;
    private PlayerCallback playerCallback;
    private RelativeLayout loadingLayout;
    private View contentFailView;
    private View networkFailView;
    private String title;
    /**
     * Id of the player's playlist as read in registerPlayerCallback; compared with audioList's id
     * to decide on scrolling and on the expiry close.
     */
    private String currentAudioListId;
    /**
     * One list object reused for every query result: it is cleared and refilled, never replaced,
     * so it is never null.
     */
    private AudioList audioList = new AudioList();
    private int resId;
    private ImageView backIcon;
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The player binder is wrapped by the AIDL stub, so each call on audioService may
            // throw RemoteException.
            audioService = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };
    private ServiceConnection recognitionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // The binder is cast directly to the query interface, which only works when the
            // service returns a binder object that implements it.
            recognitionService = (MusicQueryApi) service;
            serviceConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceConnected = false;
            recognitionService = null;
        }
    };
    private RecognitionResultListener queryCallback = new RecognitionResultListener() {
        @Override
        public void onAudioResult(String queryText, AudioList audioList) {
            LogUtils.debug("return data is " + audioList);
            // A null or empty result only shows a toast; playback, row ids and the callback are
            // left untouched.
            if (audioList == null || audioList.size() < 1) {
                ToastUtils.showToastRes(getActivity(), R.string.no_resourse);
                return;
            }
            // Only the first item is kept: a result with five items plays just its first one,
            // under the result's list id.
            BroadcastOperateListFragment.this.audioList.clear();
            BroadcastOperateListFragment.this.audioList.add(audioList.get(0));
            BroadcastOperateListFragment.this.audioList.setId(audioList.getId());
            LogUtils.debug("Set id to RecyclerView item , position:" + selectedPosition + ",  id:" + BroadcastOperateListFragment.this.audioList.getId());
            // Tagging the tapped row with this id lets the next tap on the same row open the
            // player instead of querying again.
            broadcastInfos.get(selectedPosition).setAudioListId(BroadcastOperateListFragment.this.audioList.getId());
            try {
                audioService.playList(BroadcastOperateListFragment.this.audioList, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // Registering after playList means getPlayList inside registerPlayerCallback returns
            // this new list, so currentAudioListId takes its id.
            registerPlayerCallback();
        }

        @Override
        public void onError(String queryText, int errorCode, @Nullable String errorInfo) {
            ToastUtils.showToastRes(getActivity(), R.string.no_resourse);
            LogUtils.debug("Query broadcast by " + queryText + " failed with error(" + errorCode + "): " + errorInfo);
        }
    };

    @Override
    public void onLazyLoad() {
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of TabBroadcastFragment is created");
        if (getActivity() != null) {
            // Both services are bound by action within this app's own package, and
            // BIND_AUTO_CREATE starts them if needed; onDestroy unbinds both through the same
            // context.
            Intent intentRecognitionService = new Intent("com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER");
            intentRecognitionService.setPackage(context.getPackageName());
            context.bindService(intentRecognitionService, recognitionConnection, Context.BIND_AUTO_CREATE);

            final Intent playerService = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            playerService.setPackage(context.getPackageName());
            context.bindService(playerService, playerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_broadcast_operate_list, container, false);
        LogUtils.debug("====onCreateView");
        initViews(rootView);
        // The fetch runs on every view creation; the adapter survives in the field and is reused
        // by initViews.
        fetchBroadcastList();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLazyLoadEnabled(true);
        context = getContext();
        // Arguments must be present with "title" and "resId"; resId selects which list
        // fetchBroadcastList asks the broadcast manager for.
        title = getArguments().getString("title");
        resId = getArguments().getInt("resId");
        LogUtils.debug("resId:  " + resId);
        // The no-argument Handler takes the current thread's looper, here the main thread, so
        // messages posted from player callbacks are handled there.
        handler = new FragmentHandler(this);
        playerCallback = new PlayerCallback(this);
    }


    private void fetchBroadcastList() {
        BroadcastManager.getInstance().setContext(getContext());
        BroadcastManager.getInstance().fetchResourceList(resId, new BroadcastManager.ResourceCallback() {
            @Override
            public void onSuccess(List<BroadcastOperateInfo> infos) {
                broadcastInfos = infos;
                LogUtils.debug("broadcastInfos===  " + broadcastInfos);
                adapter.setLoadState(3);
                pullRecyclerView.setCanMove(false);
                loadingLayout.setVisibility(View.GONE);

                // An empty list is shown as the content-failure view rather than as an empty list.
                if (broadcastInfos.size() > 0) {
                    pullRecyclerView.setVisibility(View.VISIBLE);
                    contentFailView.setVisibility(View.GONE);
                    networkFailView.setVisibility(View.GONE);
                } else {
                    pullRecyclerView.setVisibility(View.GONE);
                    contentFailView.setVisibility(View.VISIBLE);
                    networkFailView.setVisibility(View.GONE);
                }
                adapter.setBroadcastList(broadcastInfos);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                loadingLayout.setVisibility(View.GONE);
                pullRecyclerView.setVisibility(View.GONE);
                // Error code 4 selects the network-failure view; any other code shows the
                // content-failure view. Both views hold retry buttons that refetch via onClick.
                if (errorCode != 4) {
                    contentFailView.setVisibility(View.VISIBLE);
                    networkFailView.setVisibility(View.GONE);
                } else {
                    contentFailView.setVisibility(View.GONE);
                    networkFailView.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    private void initViews(View view) {
        adjustStatusBarHeight(view);
        backIcon = (ImageView) view.findViewById(R.id.icon_back);
        backIcon.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.category_tv)).setText(title);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.data_loading_progressbar);
        contentFailView = view.findViewById(R.id.ll_content_fail);
        networkFailView = view.findViewById(R.id.ll_network_fail);
        contentTryView = (TextView) view.findViewById(R.id.tv_content_try);
        networkTryView = (TextView) view.findViewById(R.id.tv_network_try);
        contentTryView.setOnClickListener(this);
        networkTryView.setOnClickListener(this);
        pullRecyclerView = (PullRecyclerViewGroup) view.findViewById(R.id.pull_rv_view);
        pullRecyclerView.setSlideListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.broadcast_rv);
        // The adapter and its click listener are created once per fragment instance, so a
        // recreated view keeps the same adapter.
        if (adapter == null) {
            adapter = new BroadcastOperateAdapter(context);
            adapter.setOnViewClickListener((info, position, view1) -> checkAppAndPlay(info, position, view1));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void checkAppAndPlay(BroadcastOperateInfo broadInfo, int position, View view) {
        // Checks run in order: network, then the fixed app package being installed, then its
        // version; handleItemPlay runs only when all three pass, otherwise a toast or an install
        // or update dialog is shown.
        if (checkNetwork()) {
            if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {
                showApkInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
            } else if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
                showApkInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
            } else {
                handleItemPlay(broadInfo, position, view);
            }
        }
    }

    private void adjustStatusBarHeight(View view) {
        final View statusBar;
        // If the lookup throws, the status-bar adjustment is skipped entirely.
        try {
            statusBar = view.findViewById(R.id.status_bar_height);
        } catch (Exception e) {
            return;
        }
        // A layout without the status-bar view yields null and is left alone; the cast needs the
        // view's parent to be a RelativeLayout.
        if (null != view && null != statusBar && null != getContext()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());
            statusBar.setLayoutParams(layoutParams);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_back:
                notifyCloseRequested();
                break;
            case R.id.tv_content_try:
            case R.id.tv_network_try:
                // Retry taps that the guard reports as repeats within 2000 ms for the same view id
                // are ignored, so one double tap does not start two fetches.
                if (DoubleClickGuard.isDoubleClick(v.getId(), 2000L)) {
                    return;
                }
                fetchBroadcastList();
                break;
        }
    }

    private void registerPlayerCallback() {
        try {
            if (audioService != null) {
                audioService.addCallback(playerCallback);
                AudioList playlist = audioService.getPlayList();
                // Only a non-empty playlist updates currentAudioListId; otherwise the previous
                // value stays.
                if (playlist != null && !playlist.getList().isEmpty()) {
                    currentAudioListId = playlist.getId();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void updateItemState(int position, boolean playingState) {
        // The row is marked, but scrolling happens only when this fragment's list is the one the
        // player holds.
        adapter.setSelection(position, playingState);
        adapter.notifyDataSetChanged();

        if (audioList != null && audioList.getId().equals(currentAudioListId)) {
            recyclerView.smoothScrollToPosition(position);
        }
    }


    private void handleItemPlay(BroadcastOperateInfo broadInfo, int position, View view) {
        // Stored before any check so the query callback later writes the list id onto this same
        // row.
        selectedPosition = position;

        try {
            // Nothing happens when the player is not bound or no rows are loaded.
            if (audioService != null && broadcastInfos.size() > 0) {
                AudioList playingList = audioService.getPlayList();
                if (playingList == null) {
                    queryBroadcast(broadInfo.getActCmd());
                } else {
                    // Trace: row id "A" with player list "A" opens the player; row id "A" with
                    // player list "B", or an empty row id, runs a new query.
                    String audioListId = broadcastInfos.get(position).getAudioListId();
                    LogUtils.debug("broadcastInfoId:   " + audioListId + ",    audioListId:   " + playingList.getId());
                    if (!TextUtils.isEmpty(audioListId)) {
                        if (audioListId.equals(playingList.getId())) {
                            openPlayerActivity();
                        } else {
                            queryBroadcast(broadInfo.getActCmd());
                        }
                    } else {
                        queryBroadcast(broadInfo.getActCmd());
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToastRes(context, R.string.no_net);
            return false;
        }
        return true;
    }

    private void queryBroadcast(String queryText) {
        LogUtils.debug("Query broadcast by text:" + queryText);
        // The click is recorded before the connection check, so taps are counted even when the
        // query service is not bound.
        StatisticManager2.getInstance().record(Page.ClickInfo.CLICK_BROADCAST);
        if (serviceConnected) {
            // The result comes back through queryCallback, which plays it and tags the row.
            recognitionService.queryMusic(queryText, queryCallback);
        } else {
            LogUtils.debug("not connected Music Service");
        }
    }

    private void openPlayerActivity() {
        Intent it = new Intent("com.mivaro.aiheadset.action.PLAYER");
        it.setPackage(context.getPackageName());
        startActivity(it);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the weak reference first makes any player event that still arrives a no-op, and
        // pending handler messages are dropped before the callback is unregistered and both
        // services unbound.
        playerCallback.release();
        handler.removeCallbacksAndMessages(null);
        if (null != audioService) {
            try {
                audioService.removeCallback(playerCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        context.unbindService(playerConnection);
        context.unbindService(recognitionConnection);
    }

    private void showApkInstallDialog(ApkInstallDialog.CategoryEnum type) {
        ApkInstallDialog dialog = new ApkInstallDialog(getActivity(), R.style.permission_dialog, type);
        dialog.show();
    }

    /***********************
     * Inner classes
     ***********************/

    static class PlayerCallback extends MediaStatusListener.Stub {
        /**
         * Held weakly so the player service, which keeps this callback binder, does not keep the
         * fragment alive.
         */
        private WeakReference<BroadcastOperateListFragment> fragmentRef;

        PlayerCallback(BroadcastOperateListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStarted2() throws RemoteException {
            if (fragmentRef.get() == null) return;
            Log.d("18047721", "onStarted");
            // Removing pending messages of the same code before posting collapses bursts into one
            // pending message; for example, many progress events in a row leave a single message 1
            // queued.
            fragmentRef.get().handler.removeMessages(1);
            Message.obtain(fragmentRef.get().handler, 1).sendToTarget();
        }

        @Override
        public void onCompleted() throws RemoteException {
        }

        @Override
        public void onError2() throws RemoteException {
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            // Progress events are turned into message 1, the same code as start and pause.
            if (fragmentRef.get() == null) return;
            fragmentRef.get().handler.removeMessages(1);
            Message.obtain(fragmentRef.get().handler, 1).sendToTarget();
        }

        @Override
        public void onPaused() throws RemoteException {
            if (fragmentRef.get() == null) return;
            Log.d("18047721", "onPause");
            fragmentRef.get().handler.removeMessages(1);
            Message.obtain(fragmentRef.get().handler, 1).sendToTarget();
        }

        @Override
        public void onPrepared2() throws RemoteException {
        }

        @Override
        public void onStopped2() throws RemoteException {
            Log.d("18047721", "onStopped");
        }

        @Override
        public void onVolumeChanged(int volume) throws RemoteException {
            if (fragmentRef.get() == null) return;
            Log.d("18047721", "onError");
            fragmentRef.get().handler.removeMessages(2);
            // The volume value travels in arg1; handler case 2 compares it with 2306 to detect an
            // expired resource.
            Message.obtain(fragmentRef.get().handler, 2, volume, 0).sendToTarget();
        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {

        }

        @Override
        public void onMessage(String message) throws RemoteException {

        }

        @Override
        public void onBuffering(int percent) throws RemoteException {

        }

        @Override
        public void onListChanged(AudioList list) throws RemoteException {
            if (fragmentRef.get() == null) return;
            Log.d("18047721", "onAudioListChanged");
            fragmentRef.get().handler.removeMessages(3);
            // The new list rides in obj; case 3 does not read it and only marks the selected row.
            Message.obtain(fragmentRef.get().handler, 3, list).sendToTarget();
        }

        @Override
        public void onItemChanged(AudioItem audioItem) throws RemoteException {

        }

        private void release() {
            // Called from onDestroy; after this every callback method that checks the reference
            // returns early.
            fragmentRef.clear();
        }
    }

    /**
     * Holds the fragment through a weak reference and skips every message once it has been
     * cleared.
     */
    private class FragmentHandler extends Handler {
        private WeakReference<BroadcastOperateListFragment> fragmentRef;

        FragmentHandler(BroadcastOperateListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (fragmentRef.get() == null) return;
                // Codes: 1 only logs, 2 checks for the expiry signal, 3 marks the selected row as
                // playing.
                switch (msg.what) {
                    case 1:
                        LogUtils.debug("playing state changed ");
                        break;
                    case 2:
                        // 2306: the audio resource has expired
                        if (msg.arg1 == 2306 && fragmentRef.get().audioList.getId().equals(fragmentRef.get().currentAudioListId)) {
                            ToastUtils.showToast(fragmentRef.get().context, "音频已失效，请重发语音指令");
                            fragmentRef.get().notifyCloseRequested();
                        }
                        break;
                    case 3:
                        if (fragmentRef.get().audioService != null) {
                            LogUtils.debug("isPlaying : " + fragmentRef.get().audioService.isPlaying() + " position : " + selectedPosition);
                            // This is reached only after registerPlayerCallback registered the callback,
                            // which follows a row tap, so selectedPosition is set by now.
                            fragmentRef.get().updateItemState(selectedPosition, true);
                        }
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Runs after the switch for every message, including those returned early from the
            // RemoteException path.
            super.handleMessage(msg);
        }
    }


}
