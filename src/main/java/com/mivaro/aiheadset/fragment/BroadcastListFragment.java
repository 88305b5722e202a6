/*
 * Shows the broadcast items returned for a voice command and keeps the highlighted row in step
 * with a bound player service. onCreate reads the arguments and puts the city into the command.
 * onActivityCreated binds a query service and a player service, and the query connection starts
 * the query at once; its listener either fills the adapter or shows an empty or network failure
 * view. Tapping a row opens the player screen, seeks within the list already playing, or hands the
 * whole list to the player. PlaybackListener does not touch the fragment directly: it posts
 * messages 1, 2 and 3 to FragmentHandler, which refreshes the selection, closes the page on an
 * unavailable-audio error, or rebuilds the rows when the list changes size.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.BroadcastListAdapter;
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
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BroadcastListFragment extends SimpleIntegratedFragment implements View.OnClickListener,
        PullRecyclerViewGroup.SlideListener {
    private BroadcastListAdapter adapter;
    private TextView categoryView;
    private RecyclerView recyclerView;
    private String title, city;
    private ImageView backIcon;
    private TextView contentTryView, networkTryView;
    private View contentFailView, networkFailView;
    private PullRecyclerViewGroup pullView;
    private RelativeLayout loadingView;
    /**
     * The adapter's backing list: query results are appended to it, and onAudioListUpdated clears
     * and refills it.
     */
    private List<AudioItem> audioItems = new ArrayList<>();
    /**
     * actCmd holds the command after ${local} substitution. audioListId is the id of the player's
     * current playlist; comparing it with audioList.getId() tells whether this page's list is the
     * one playing.
     */
    private String actCmd, audioListId;
    /**
     * Null until the player connection completes and again after a disconnect, so every use is
     * preceded by a null check.
     */
    private IMediaController playerService;
    private MusicQueryApi queryService;
    /**
     * Holds the list the query returned, including a null or empty result; handler message 3 can
     * replace it.
     */
    private AudioList audioList;
    private Context context;
    private PlaybackListener playbackListener;
    private FragmentHandler handler;
    /**
     * Only stores or clears the proxy; the playback state is read later, when query results
     * arrive.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            playerService = IMediaController.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            playerService = null;
        }
    };
    private ServiceConnection queryConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // The cast works only when the bound service hands back its own binder object in this
            // process. The query runs as soon as the connection is made, so actCmd must already be
            // set; onCreate runs before onActivityCreated, which does the binding.
            queryService = (MusicQueryApi) service;
            queryBroadcast(actCmd);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            queryService = null;
        }
    };
    private RecognitionResultListener queryListener = new RecognitionResultListener() {
        @Override
        public void onAudioResult(String actCmd, AudioList result) {
            LogUtils.debug("Query broadcast by " + actCmd + " success.");
            LogUtils.debug("return audio list is: " + result);
            // Stored before the empty check, so playItem may later receive a null or empty list.
            audioList = result;
            loadingView.setVisibility(View.GONE);
            // A null or empty result shows only the content failure view; the adapter keeps
            // whatever it already holds.
            if (result == null || result.size() < 1) {
                pullView.setVisibility(View.GONE);
                contentFailView.setVisibility(View.VISIBLE);
                networkFailView.setVisibility(View.GONE);
                return;
            }
            pullView.setVisibility(View.VISIBLE);
            contentFailView.setVisibility(View.GONE);
            networkFailView.setVisibility(View.GONE);
            adapter.setLoadState(3);
            // onSlideEnd loads nothing, so pulling is turned off once data is shown.
            pullView.setCanMove(false);
            // Rows are appended to audioItems rather than replacing them.
            for (int i = 0; i < result.size(); i++) {
                audioItems.add(result.get(i));
            }
            adapter.setAudioList(audioItems);
            adapter.notifyDataSetChanged();
            // Runs after the adapter is filled, so a selection index from the player maps onto
            // existing rows.
            syncPlaybackState();
        }

        @Override
        public void onError(String actCmd, int errorCode, @Nullable String errorMsg) {
            loadingView.setVisibility(View.GONE);
            // Code 1 shows the network failure view, code 3 changes nothing beyond hiding the
            // loading view, and any other code shows the content failure view.
            switch (errorCode) {
                case 1:
                    pullView.setVisibility(View.GONE);
                    contentFailView.setVisibility(View.GONE);
                    networkFailView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    break;
                default:
                    pullView.setVisibility(View.GONE);
                    contentFailView.setVisibility(View.VISIBLE);
                    networkFailView.setVisibility(View.GONE);
                    break;
            }
            LogUtils.debug("Query broadcast by " + actCmd + " failed with error("
                    + errorCode + "): " + errorMsg);
        }
    };

    /**
     * Registers the playback callback and applies the player's current state. If the player is not
     * connected yet, it returns without doing either. audioListId is updated only when the player
     * holds a non-empty playlist.
     */
    private void syncPlaybackState() {
        try {
            if (null == playerService) return;
            playerService.addCallback(playbackListener);
            AudioList list = playerService.getPlayList();
            if (list == null || list.getList().isEmpty()) {
                return;
            }
            audioListId = list.getId();
            // The player's index is used only when it holds this page's list; otherwise -1 marks no
            // row. Handler message 1 refreshes it on the next start, pause or progress callback.
            int currIndex = audioList != null && audioList.getId().equals(audioListId)
                    ? playerService.getPlayIndex() : -1;
            updatePlayingItem(currIndex, playerService.isPlaying());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter always gets the index, even -1. Scrolling happens only for a valid index while
     * this page's list is playing. For example, index 4 with matching ids selects row 4 and
     * scrolls to it, while -1 goes to the adapter and skips the scroll.
     */
    private void updatePlayingItem(int currIndex, boolean isPlaying) {
        adapter.setSelection(currIndex, isPlaying);
        adapter.notifyDataSetChanged();
        if (currIndex >= 0 && audioList != null && audioList.getId().equals(audioListId)) recyclerView.smoothScrollToPosition(currIndex);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
        context = getContext();
        handler = new FragmentHandler(this);
        playbackListener = new PlaybackListener(this);
        //  读取Arguments中保存的数据
        readArguments();
    }

    /**
     * getArguments() and the actCmd and city values must be non-null, because String.replace
     * throws on a null receiver or replacement. Every literal ${local} in the command becomes the
     * city, so "news ${local}" with city "Lyon" becomes "news Lyon".
     */
    private void readArguments() {
        title = getArguments().getString("title");
        actCmd = getArguments().getString("actCmd");
        city = getArguments().getString("city");
        LogUtils.debug("actCmd"+actCmd +",  city"+city);
        actCmd = actCmd.replace("${local}",city);
        LogUtils.debug("replace actCmd"+ actCmd );
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_list, container, false);
        initViews(view);
        initRecyclerView();
        return view;
    }

    /**
     * Binding happens after onCreateView because the query listener writes to views that initViews
     * sets up. Both intents are limited to this app's package.
     */
    @Override
    public void onActivityCreated(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of MainFragment is created");
        if (getActivity() != null) {
            Intent serviceIntent = new Intent("com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER");
            serviceIntent.setPackage(context.getPackageName());
            context.bindService(serviceIntent, queryConnection, Context.BIND_AUTO_CREATE);
            serviceIntent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            serviceIntent.setPackage(context.getPackageName());
            context.bindService(serviceIntent, playerConnection,Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The adapter is built only once and survives view recreation. The layout manager and the
     * adapter link are set again on each new RecyclerView.
     */
    private void initRecyclerView() {
        if (adapter == null) {
            adapter = new BroadcastListAdapter(context);
            adapter.setOnViewClickListener(this::onItemClicked);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Checks the network first, then the required music package. A missing package shows the
     * install dialog and an unsupported version shows the update dialog; playback starts only when
     * both checks pass.
     */
    private void onItemClicked(AudioItem item, int position, View view) {
        if (!checkNetwork()) {
            return;
        }

        if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
            return;
        } else if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
            return;
        }
        playItem(item, position, view);
    }

    /**
     * There are three outcomes. If this page's list is already playing, tapping the current index
     * opens the player screen, and any other position seeks to that item index. Otherwise the
     * whole audioList is handed to the player, starting at the position. A click statistic is
     * recorded only when playback changes. Nothing happens while the player is unbound.
     */
    private void playItem(AudioItem item, int position, View view) {
        try {
            if (playerService != null) {
                if (audioList != null && audioList.getId().equals(audioListId)) {
                    if (position == playerService.getPlayIndex()) openPlayerActivity();
                    else {
                        playerService.seekTo(position);
                        StatisticManager2.getInstance().record(Page.ClickInfo.CLICK_BROADCAST);
                    }
                } else {
                    playerService.playList(audioList, position);
                    StatisticManager2.getInstance().record(Page.ClickInfo.CLICK_BROADCAST);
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

    /**
     * queryService must be non-null; the connection callback calls this once bound, and the retry
     * path checks for it first.
     */
    private void queryBroadcast(String actCmd) {
        LogUtils.debug("Query broadcast by actCmd:" + actCmd);
        queryService.queryMusic(actCmd, queryListener);
    }

    /**
     * Retry views, the back icon and the pull view all report to this fragment.
     */
    private void initViews(View view) {

        adjustStatusBarHeight(view);
        loadingView = (RelativeLayout) view.findViewById(R.id.data_loading_progressbar);
        contentFailView = view.findViewById(R.id.ll_content_fail);
        networkFailView = view.findViewById(R.id.ll_network_fail);
        contentTryView = (TextView) view.findViewById(R.id.tv_content_try);
        networkTryView = (TextView) view.findViewById(R.id.tv_network_try);
        contentTryView.setOnClickListener(this);
        networkTryView.setOnClickListener(this);
        categoryView = (TextView) view.findViewById(R.id.category_tv);
        categoryView.setText(title);
        recyclerView = (RecyclerView) view.findViewById(R.id.album_detail_rv);
        backIcon = (ImageView) view.findViewById(R.id.icon_back);
        pullView = (PullRecyclerViewGroup) view.findViewById(R.id.audio_more_list_pullview);
        pullView.setSlideListener(this);
        backIcon.setOnClickListener(this);
    }

    /**
     * Sets the placeholder view's height to the status bar height; the cast assumes its parent is
     * a RelativeLayout. A lookup failure or a missing view leaves the layout unchanged.
     */
    private void adjustStatusBarHeight(View view) {
        View bar = null;
        try {
            bar = view.findViewById(R.id.status_bar_height);
        } catch (Exception e) {
            return;
        }
        if (view != null && bar !=null && getContext() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
            params.height = StatusBarUtils.getStatusBarHeight(getContext());
            bar.setLayoutParams(params);
        }
    }

    /**
     * Back asks the host to close the page. A retry tap is dropped if the same view id was tapped
     * within 2000 ms, and it is silently ignored when offline or while the query service is
     * unbound.
     */
    @Override
    public void onClick(View v) {
        if (v == backIcon) {
            notifyCloseRequested();
        } else if (v == contentTryView || v == networkTryView) {
            if (DoubleClickGuard.isDoubleClick(v.getId(), 2000L)) {
                return;
            }
            if (queryService != null && NetworkUtils.isNetworkConnected(getContext())) {
                queryBroadcast(actCmd);
            }
        } else {
            if (!checkNetwork()) {
                return;
            }
            if (null == playerService) {
                return;
            }
            if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {
                showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                return;
            } else if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
                showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return;
            }
        }
    }



    /**
     * Implicit action intent, limited to this app's package.
     */
    private void openPlayerActivity() {
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
        intent.setPackage(context.getPackageName());
        startActivity(intent);
    }

    /**
     * The listener's reference is cleared first so late player callbacks return early. Pending
     * messages are then dropped, the callback is unregistered, and both services are unbound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playbackListener.release();
        handler.removeCallbacksAndMessages(null);
        if (playerService != null) {
            try {
                playerService.removeCallback(playbackListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(playerConnection);
        context.unbindService(queryConnection);
    }

    @Override
    public void onSlideEnd() {
        // 没有加载更多
    }

    /**
     * Returns without change if the adapter, the list or its contents are null. An empty list asks
     * the host to close, but the rows are still cleared below.
     */
    private void onAudioListUpdated(AudioList list) {
        if (adapter == null || list == null || list.getList() == null) {
            return;
        }
        if (list.size() == 0) {
            notifyCloseRequested();
        }
        audioItems.clear();
        for (int i = 0; i < list.size(); i++) {
            audioItems.add(list.get(i));
        }
        adapter.setAudioList(audioItems);
        adapter.notifyDataSetChanged();
    }

    private void showInstallDialog(ApkInstallDialog.CategoryEnum categoryEnum){
        new ApkInstallDialog(getActivity(), R.style.permission_dialog, categoryEnum).show();
    }

    /**
     * Static and holding only a weak reference, so the stub registered with the player does not
     * keep the fragment alive. Each forwarding callback removes any pending message of its kind
     * before sending, so bursts collapse into one.
     */
    static class PlaybackListener extends MediaStatusListener.Stub{

        private WeakReference<BroadcastListFragment> fragmentRef;

        PlaybackListener(BroadcastListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared2() throws RemoteException {

        }

        @Override
        public void onStarted2() throws RemoteException {
            //开始播放
            if (null == fragmentRef.get()) return;
            Log.d("devuser","onStarted");
            // With a message already queued, start, pause and progress ticks still leave only one
            // pending refresh.
            fragmentRef.get().handler.removeMessages(1);
            Message message = Message.obtain(fragmentRef.get().handler, 1);
            message.sendToTarget();
        }

        @Override
        public void onStopped2() throws RemoteException {
            Log.d("devuser","onStopped");
        }

        @Override
        public void onPaused() throws RemoteException {
            //暂停播放
            if (null == fragmentRef.get()) return;
            Log.d("devuser","onPause");
            fragmentRef.get().handler.removeMessages(1);
            Message message = Message.obtain(fragmentRef.get().handler, 1);
            message.sendToTarget();
        }

        @Override
        public void onCompleted() throws RemoteException {

        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            //播放进度
            if (null == fragmentRef.get()) return;
            fragmentRef.get().handler.removeMessages(1);
            Message message = Message.obtain(fragmentRef.get().handler, 1);
            message.sendToTarget();
        }

        @Override
        public void onError2() throws RemoteException {

        }

        @Override
        public void onListChanged(AudioList list) throws RemoteException {
            //播放列表变化回调
            if (null == fragmentRef.get()) return;
            Log.d("devuser","onAudioListChanged");
            fragmentRef.get().handler.removeMessages(3);
            // The new list travels in obj for message 3.
            Message message = Message.obtain(fragmentRef.get().handler, 3, list);
            message.sendToTarget();
        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {

        }

        @Override
        public void onMessage(String s) throws RemoteException {

        }

        @Override
        public void onVolumeChanged(int i) throws RemoteException {

        }

        @Override
        public void onRateChanged(int i) throws RemoteException {

        }

        @Override
        public void onError(int errorCode) throws RemoteException {
            //播放出错回调
            if (null == fragmentRef.get()) return;
            Log.d("devuser","onError");
            fragmentRef.get().handler.removeMessages(2);
            // The player's error code travels in arg1 and is checked in message 2 handling.
            Message message = Message.obtain(fragmentRef.get().handler, 2, errorCode, 0);
            message.sendToTarget();
        }

        /**
         * After this call, every forwarding callback finds a null reference and returns.
         */
        private void release() {
            fragmentRef.clear();
        }
    }

    /**
     * Built in onCreate with the no-argument constructor, so it uses that thread's looper, and all
     * list and selection updates run there.
     */
    private class FragmentHandler extends Handler {

        private WeakReference<BroadcastListFragment> fragmentRef;

        FragmentHandler(BroadcastListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (null == fragmentRef.get()) return;
                switch (msg.what) {
                    // Reads the playing flag and index from the player when handled rather than
                    // from the message, so only the latest state is applied.
                    case 1:
                        if (fragmentRef.get().audioList.getId().equals(fragmentRef.get().audioListId)
                                && fragmentRef.get().playerService != null) {
                            boolean isPlaying = fragmentRef.get().playerService.isPlaying();
                            int currIndex = fragmentRef.get().playerService.getPlayIndex();
                            LogUtils.debug("isPlaying = " + isPlaying + " currIndex = " + currIndex);
                            fragmentRef.get().updatePlayingItem(currIndex, isPlaying);
                        }
                        break;
                    case 2:
                        // 2306: the audio is no longer available
                        if (msg.arg1 == 2306
                                && fragmentRef.get().audioList.getId().equals(fragmentRef.get().audioListId)) {
                            ToastUtils.showToast(fragmentRef.get().context, "音频已失效，请重发语音指令");
                            fragmentRef.get().notifyCloseRequested();
                        }
                        break;
                    // audioListId always takes the new list's id. audioList and the rows are
                    // replaced only when the id matches and the size differs. For example, a page
                    // showing 10 items rebuilds when the player reports the same id with 12, does
                    // nothing for the same id with 10, and for another id only updates
                    // audioListId, which stops message 1 from moving the selection.
                    case 3:
                        AudioList list = (AudioList) msg.obj;
                        fragmentRef.get().audioListId = list.getId();
                        if (fragmentRef.get().audioList != null
                                && fragmentRef.get().audioList.getId().equals(list.getId())
                                && fragmentRef.get().audioList.getList().size() != list.getList().size()) {
                            fragmentRef.get().audioList = list;
                            onAudioListUpdated(list);
                        }
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Runs after the switch for every message, including the early-return cases.
            super.handleMessage(msg);
        }
    }

}
