/*
 * Shows the user's recently played music as a list, plays one song or the whole list through a
 * bound player service, and toggles a favourite mark on each row. Loading runs from loadHistory
 * through a HistoryHandler message to loadWhenReady, which either shows the list at once or first
 * checks favourite status, and ends in showHistoryList or showEmptyView. Player-service events and
 * history results are both posted as messages to the same HistoryHandler, so the adapter and views
 * are changed on the thread that created the fragment. The fields pendingLoad, pendingFavourite
 * and pendingBean carry deferred work across a collection-database sync or a login round trip, and
 * updateReceiver picks that work up when the sync-finished broadcast arrives.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.RecentPlayedMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.service.ebuy.utils.DimenUtils;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the adapter's click listener, so row taps, more-button taps and selection changes
 * from the list all arrive here.
 */
public class RecentPlayedMusicFragment extends SimpleIntegratedFragment implements RecentPlayedMusicRecyclerViewAdapter.OnMusicItemClickListener {

    private View rootView;
    private RelativeLayout contentContainer;
    private RecyclerView recyclerView;
    private RecentPlayedMusicRecyclerViewAdapter adapter;
    private RelativeLayout noContentLayout;
    private RelativeLayout loadingProgress;
    private ImageView noContentImage;
    private TextView noContentTips;
    private TextView noContentSuggest;
    private TextView suggestAction;
    private TextView playAllItemsNumber;

    /**
     * Set at the start of loadHistory and cleared only by showHistoryList or by the empty paths in
     * HistoryHandler; while it is true, further loadHistory calls from onResume or
     * onVisibilityChanged return at once.
     */
    private boolean loading;
    /**
     * Set when login succeeded while the collection database was syncing; updateReceiver then
     * toggles the favourite for pendingBean and clears this flag.
     */
    private boolean pendingFavourite;
    /**
     * Set by loadWhenReady when the favourite check has to wait for a database sync; loading stays
     * true meanwhile, so the spinner stays up until updateReceiver runs checkFavouriteStatus.
     */
    private boolean pendingLoad;

    private IMediaController playerService;
    private PlayerCallback playerCallback;
    /**
     * Id of the AudioList last built by play-all; onListChanged compares incoming list ids against
     * it, and single-row plays never update it.
     */
    private String playListId;

    /**
     * True during the loginDelayMillis window between the login prompt and the login call, so
     * repeated more-clicks in that window start only one login.
     */
    private boolean preparingLogin;
    private final int loginDelayMillis = 1500;
    /**
     * Row captured when a not-logged-in user asked to favourite it; kept as the bean rather than a
     * position so the row can be found by songId after the list reloads.
     */
    private MusicHistoryBean pendingBean;

    /**
     * Final and handed to the adapter at construction, so reloads must clear and refill this same
     * list rather than replace it, or the adapter would keep showing the old rows.
     */
    private final List<MusicHistoryBean> historyList = new ArrayList<>();
    /**
     * Every view update coming from a callback goes through this handler; onDestroy drops its
     * pending messages and runnables.
     */
    private Handler handler = new HistoryHandler(this);

    public RecentPlayedMusicFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("onActivityCreated");
        if (getActivity() != null) {
            // The package restricts the intent to a player service inside this app; bindService
            // does not accept an implicit intent on current Android versions.
            Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            // Created before binding so onServiceConnected can register it straight away.
            playerCallback = new PlayerCallback(this);
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy");
        // The callback is removed before unbinding so the service stops calling into a fragment
        // that is going away.
        try {
            if (playerService != null) {
                playerService.removeCallback(playerCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The receiver was registered in onCreateView; both it and the service connection are
        // released only while the fragment still has an activity.
        if (getActivity() != null) {
            getActivity().unbindService(serviceConnection);
            getActivity().unregisterReceiver(updateReceiver);
        }
        // A login still waiting in onMoreClick would start from a fragment no longer attached.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("onCreateView");
        // The layout carries both a play-all bar and a bar without play-all; initViews picks which
        // one this screen shows.
        rootView = inflater.inflate(com.mivaro.aiheadset.R.layout.fragment_favourite_or_recent_played, container, false);
        initViews();
        // Listens for the end of a collection-database sync so deferred favourite work can resume;
        // unregistered in onDestroy.
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH"));
        return rootView;
    }

    private void initViews() {

        noContentImage = (ImageView) rootView.findViewById(com.mivaro.aiheadset.R.id.iv_no_content);
        noContentTips = (TextView) rootView.findViewById(com.mivaro.aiheadset.R.id.tv_no_content_tips);
        noContentSuggest = (TextView) rootView.findViewById(com.mivaro.aiheadset.R.id.tv_no_content_suggest);
        suggestAction = (TextView) rootView.findViewById(com.mivaro.aiheadset.R.id.tv_suggest_action);
        suggestAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置界面跳转到音乐发现
                Intent intent = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_MUSIC");
                getActivity().startActivity(intent);
            }
        });

        loadingProgress = (RelativeLayout) rootView.findViewById(com.mivaro.aiheadset.R.id.data_loading_progressbar);
        loadingProgress.setVisibility(View.GONE);

        // This screen shows the play-all bar and hides the alternative bar from the shared layout.
        rootView.findViewById(com.mivaro.aiheadset.R.id.play_all_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(com.mivaro.aiheadset.R.id.no_play_all_bar).setVisibility(View.GONE);
        noContentLayout = (RelativeLayout) rootView.findViewById(com.mivaro.aiheadset.R.id.rl_no_content);
        noContentLayout.setVisibility(View.GONE);

        playAllItemsNumber = (TextView) rootView.findViewById(com.mivaro.aiheadset.R.id.play_all_items_number);

        contentContainer = (RelativeLayout) rootView.findViewById(com.mivaro.aiheadset.R.id.content_container);
        recyclerView = (RecyclerView) rootView.findViewById(com.mivaro.aiheadset.R.id.rv_content_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives the same historyList instance, so it sees new contents once
        // notified.
        adapter = new RecentPlayedMusicRecyclerViewAdapter(getActivity(),historyList, false);
        recyclerView.setAdapter(adapter);

        // 设置item之间的间隔  
        MineRecycleViewDivider divider = new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL,
                DimenUtils.dip2px(getContext(), 1), getResources().getColor(com.mivaro.aiheadset.R.color.backgroud_color),
                getResources().getDimensionPixelSize(com.mivaro.aiheadset.R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(com.mivaro.aiheadset.R.dimen.mine_item_left_right_padding), true);
        recyclerView.addItemDecoration(divider);

        // With change animations off, the notifyItemChanged calls after a favourite toggle redraw
        // the row directly instead of cross-fading it.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        adapter.setOnItemClickListener(this);

        rootView.findViewById(com.mivaro.aiheadset.R.id.iv_play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onPlayAllClick");

                // Play-all checks in order: network, then the external music app via
                // checkQqMusicInstalled; it does nothing if the service is not bound yet, and
                // otherwise starts at index 0 of the whole history.
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    ToastUtils.showToast(getContext(), getString(R.string.network_connect_tip));
                    return;
                }
                if (!checkQqMusicInstalled()) {
                    return;
                }
                if (playerService != null) {

                    try {
                        // Passing true makes buildPlayList record this list's id in playListId.
                        playerService.playList(buildPlayList(true), 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        rootView.findViewById(com.mivaro.aiheadset.R.id.manage_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onMultipleSelectClick");
                RecentPlayedMusicManagerFragment fragment = new RecentPlayedMusicManagerFragment();
                Bundle bundle = new Bundle();
                // The cast holds because historyList is an ArrayList, which is Serializable.
                bundle.putSerializable("recentPlayedList", (Serializable) historyList);
                fragment.setArguments(bundle);
                notifyListenerFragment(fragment);
            }
        });
    }

    private void loadHistory() {
        // A load already in progress absorbs this call; the flag clears only when a result has
        // been shown.
        if (loading) {
            return;
        }
        LogUtils.debug("start to load music play history");
        loading = true;

        setLoadingVisible(true);

        // Results are not applied here but posted to the handler: what 1 with the list, what 2
        // when the history is empty.
        HistoryManager.getInstance().load(new HistoryManager.HistoryCallback<MusicHistoryBean>() {
            @Override
            public void onLoaded(List<MusicHistoryBean> list) {
                LogUtils.debug("original music play history size is " + list.size());

                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        MusicHistoryBean historyBean = list.get(i);
                        // Every flag starts false; checkFavouriteStatus later sets it for songs
                        // found in the collection, and when not logged in the list shows with none
                        // marked.
                        historyBean.setIsFavourite(false);
                    }
                }

                Message message = handler.obtainMessage();
                message.what = 1;
                // The handler receives a new list built from each bean's clone(), with null clones
                // left out.
                message.obj = cloneHistory(list);
                handler.sendMessage(message);
            }

            @Override
            public void onEmpty() {
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Returns the first row whose songId matches, or -1; for example, with ids [7, 9, 7],
     * searching 7 returns 0 and searching 5 returns -1.
     */
    private int indexOfSong(long songId) {
        for (int i = 0; i < historyList.size(); i++) {
            MusicHistoryBean historyBean = historyList.get(i);
            if (historyBean.getSongId() == songId) {
                return i;
            }
        }
        return -1;
    }

    private void checkFavouriteStatus() {
        LogUtils.debug("start to check favourite status from database");
        // Song ids go out as decimal strings and come back in existIds as strings, which onChecked
        // turns into longs with Long.parseLong.
        final ArrayList<String> mediaIdList = new ArrayList<>();
        for (int i = 0; i < historyList.size(); i++) {
            MusicHistoryBean historyBean = historyList.get(i);
            mediaIdList.add(String.valueOf(historyBean.getSongId()));
        }
        MediaCollectionManager.getInstance().batchCheckMusicCollections(mediaIdList, new MediaCollectionManager.BatchCheckCallback() {
            @Override
            public void onChecked(HashSet<String> existIds) {
                LogUtils.debug("succeed to check music collection status");
                if (existIds != null && !existIds.isEmpty()) {
                    Iterator<String> iterator = existIds.iterator();
                    while (iterator.hasNext()) {
                        String existId = iterator.next();
                        long songId = Long.parseLong(existId);
                        int index = indexOfSong(songId);
                        // A collected id that is not in the history gives -1 from indexOfSong and
                        // is skipped.
                        if (index >= 0 && index < historyList.size()) {
                            MusicHistoryBean foundBean = historyList.get(index);
                            foundBean.setIsFavourite(true);
                        }
                    }
                }
                // Success and failure both end in showHistoryList, which hides the spinner and
                // clears loading.
                showHistoryList();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtils.debug("fail to check music collection status, , errorCode " + errorCode + ",errorMessage " + errorMessage);
                // 收藏状态检测失败就按未收藏显示
                showHistoryList();
            }
        });
    }

    /**
     * Chooses how a non-empty load finishes: logged out shows the list at once; logged in with the
     * database idle checks favourites first; during a sync sets pendingLoad and waits for
     * updateReceiver.
     */
    private void loadWhenReady() {
        if (!LoginManager.getInstance().isLogin()) {
            showHistoryList();
        } else {
            if (!MediaCollectionManager.getInstance().getDbSyncing()) {
                checkFavouriteStatus();
            } else {
                LogUtils.debug("waiting favourite database updating...then load music list");
                pendingLoad = true;
            }
        }
    }

    @Override
    public void onItemClick(MusicHistoryBean item, int position) {

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtils.showToast(getContext(), getString(R.string.network_connect_tip));
            return;
        }
        if (!checkQqMusicInstalled()) {
            return;
        }
        LogUtils.debug("onItemClick");
        // When the service is not bound, the tap does nothing beyond the checks above.
        if (playerService != null) {

            try {
                // Starts at the tapped row; this works because buildPlayList keeps the
                // historyList order.
                playerService.playList(buildPlayList(false), position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMoreClick(MusicHistoryBean item, View view, int position) {
        LogUtils.debug("onItemMoreClick position" + position);
        // Logged in, the row is toggled by position at once; otherwise a prompt shows, and after
        // loginDelayMillis (1500 ms) login starts with request code 1, which onActivityResult
        // matches.
        if (LoginManager.getInstance().isLogin()) {
            // 若login状态，直接调用收藏
            toggleFavourite(position, null);
        } else {
            // 若未login状态，提示用户需要登录，且延迟一定时间调用登录
            if (preparingLogin) {
                LogUtils.debug("isPrepareToLogin is true, ignore click");
                return;
            }

            preparingLogin = true;
            LogUtils.debug("set isPrepareToLogin true");

            // Captured before the delay so the favourite can still be applied to this song after
            // login returns.
            pendingBean = historyList.get(position);
            showLoginPrompt();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissToast();
                    LoginManager.getInstance().login(RecentPlayedMusicFragment.this, 1);
                    preparingLogin = false;
                    LogUtils.debug("set isPrepareToLogin false");
                }
            }, loginDelayMillis);
        }
    }

    /**
     * Builds one music AudioItem per history row, in list order, with the songId as a decimal
     * string id; for three rows the items are 0..2, so position 2 starts the third song. Only
     * allNeeded sets playListId.
     */
    private AudioList buildPlayList(boolean allNeeded) {
        AudioList audioList = new AudioList();
        if (allNeeded) { // 只在点击“播放全部”时设置区分播放列表的标记
            playListId = audioList.getId();
        }
        for (int i = 0; i < historyList.size(); i++) {
            MusicHistoryBean item = historyList.get(i);
            AudioItem audioItem = new AudioItem();
            audioItem.setId(String.valueOf(item.getSongId()));
            audioItem.setAlbum(item.getAlbum());
            audioItem.setArtist(item.getAuthor());
            audioItem.setTitle(item.getSongName());
            audioItem.setImageUrl(item.getImageUrl());
            audioItem.setType(AudioType.TYPE_MUSIC);
            audioList.add(audioItem);
        }
        return audioList;
    }

    /**
     * Selection changes are ignored on this screen.
     */
    @Override
    public void onSelectChanged(MusicHistoryBean item, boolean isSelected, int position) {

    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = IMediaController.Stub.asInterface(service);
            try {
                playerService.addCallback(playerCallback);
                // Right after connecting, the current list and index are read so the playing row
                // is marked without waiting for the next player event; an index outside the list
                // is ignored.
                AudioList list = playerService.getPlayList();
                if (list != null && list.size() > 0) {
                    int index = playerService.getPlayIndex();
                    if (index >= 0 && index < list.size()) {
                        AudioItem item = list.get(index);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = item;
                        handler.sendMessage(message);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With the service gone, the play handlers skip playback until it reconnects.
            playerService = null;
        }
    };

    /**
     * Binder callback registered with the player service; it holds the fragment weakly so the
     * service's reference to this stub does not keep the fragment alive, and it passes view work
     * to the fragment's handler.
     */
    private static class PlayerCallback extends MediaStatusListener.Stub {


        private WeakReference<RecentPlayedMusicFragment> fragmentRef;

        public PlayerCallback(RecentPlayedMusicFragment fragment) {
            fragmentRef = new WeakReference<RecentPlayedMusicFragment>(fragment);
        }

        @Override
        public void onPrepared2() throws RemoteException {

        }

        @Override
        public void onStarted2() throws RemoteException {

        }

        @Override
        public void onPaused() throws RemoteException {

        }

        @Override
        public void onStopped2() throws RemoteException {
            // A stop is sent as what 3 with no item, which clears the playing mark.
            RecentPlayedMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = null;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {

        }

        @Override
        public void onBuffering(int percent) throws RemoteException {

        }

        @Override
        public void onVolumeChanged(int i) throws RemoteException {

        }

        @Override
        public void onError2() throws RemoteException {

        }

        @Override
        public void onCompleted() throws RemoteException {

        }

        @Override
        public void onListChanged(AudioList list) throws RemoteException {
            RecentPlayedMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Acts only for the list started by play-all, recognised by its id; for that list
                // the service's play mode can be set to LoopMode.LIST.
                if (list.getId().equals(fragment.playListId)) {
                    if (fragment.playerService != null
                            && fragment.playerService.getBufferPercent() == LoopMode.SINGLE.ordinal()) {
                        fragment.playerService.setPlayMode(LoopMode.LIST.ordinal());
                    }
                }
            }
        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {
            // 当前播放被更改的时候，通知fragment更新界面
            RecentPlayedMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = item;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onMessage(String s) throws RemoteException {

        }

        @Override
        public void onProgress(int i) throws RemoteException {
            RecentPlayedMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = null;
                fragment.handler.sendMessage(message);
            }
        }
    }

    /**
     * A music item marks its row by parsing its id as a long; any other type, or null, passes -1
     * so no row is marked. The whole list is refreshed because the previously marked row is not
     * tracked.
     */
    private void setCurrentPlayMusicItem(AudioItem item) {
        if (adapter != null) {
            if (item != null && AudioType.TYPE_MUSIC.equals(item.getType())) {
                LogUtils.debug("set current play music id is " + item.getId()
                        + ", title is " + item.getTitle());
                adapter.setPlayingSongId(Long.parseLong(item.getId()));
            } else {
                LogUtils.debug("set current play music item " + " null");
                adapter.setPlayingSongId(-1);
            }
            // A full refresh is used because the newly marked row and the previously marked row
            // both need to redraw.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // onResume also loads when visible; if both fire, the loading flag turns the second call
        // into a no-op.
        if (visible) {
            loadHistory();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");
        if (isVisibleToUser()) {
            loadHistory();
        }
    }

    private void updateCountText() {
        if (playAllItemsNumber != null) {
            // For example, 12 rows format count_number with 12.
            playAllItemsNumber.setText(getString(R.string.count_number, historyList.size()));
        }
    }

    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Last step of a non-empty load: swaps the empty view for the list, refreshes the count, and
     * clears loading so the next load can start.
     */
    private void showHistoryList() {
        noContentLayout.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);

        updateCountText();
        setLoadingVisible(false);

        adapter.notifyDataSetChanged();

        loading = false;
    }

    public void showLoginPrompt() {
        ToastUtils.showToast(getContext(), getString(R.string.need_login));
    }

    /**
     * 移除正在展示的toast
     */
    public void dismissToast() {
        ToastUtils.cancelToast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.debug("onActivityResult");
        // Request code 1 is the one onMoreClick passes to login. Position -1 makes toggleFavourite
        // use pendingBean; during a sync the bean is kept and pendingFavourite hands the work to
        // updateReceiver.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (!MediaCollectionManager.getInstance().getDbSyncing()) {
                toggleFavourite(-1, pendingBean);
                pendingBean = null;
            } else {
                LogUtils.debug("waiting favourite database updating...then add to favourite");
                pendingFavourite = true;
            }
        }
    }

    /**
     * Runs whichever deferred work is pending when a sync finishes; a single broadcast can run
     * both the favourite check and the favourite toggle.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("received broadcast " + intent.getAction());
            if (pendingLoad) {
                checkFavouriteStatus();
                pendingLoad = false;
            }

            if (pendingFavourite) {
                toggleFavourite(-1, pendingBean);
                pendingBean = null;
                pendingFavourite = false;
            }
        }
    };

    /**
     * Works on either a row position or a bean, and the bean wins when given; with no bean and a
     * position outside the list, for example -1 after pendingBean was cleared, it returns without
     * doing anything.
     */
    private void toggleFavourite(final int position, MusicHistoryBean itemBean) {
        if (itemBean == null && (position < 0 || position >= historyList.size())) {
            return;
        }
        final MusicHistoryBean bean = itemBean != null ? itemBean : historyList.get(position);
        MusicCollection collection = new MusicCollection();
        // The collection record is built from the bean and stamped with the current time.
        collection.setCollectionTime(System.currentTimeMillis());
        collection.setImageUrl(bean.getImageUrl());
        collection.setMediaId(String.valueOf(bean.getSongId()));
        collection.setTitle(bean.getSongName());
        collection.setAlbum(bean.getAlbum());
        collection.setArtist(bean.getAuthor());
        // The bean's current flag decides the direction: remove through operateCollection if it is
        // marked, otherwise add. Each success callback flips the flag and redraws the row.
        if (bean.getIsFavourite()) {
            StatisticManager2.getInstance().trackClick(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "取消收藏", "音乐", "登录");
            MediaCollectionManager.getInstance().operateCollection(collection, new MediaCollectionManager.OperationCallback() {
                @Override
                public void onComplete2() {
                    ToastUtils.showToastRes(getContext(), R.string.collection_delete_success);
                    bean.setIsFavourite(false);

                    // When called with a bean, the row is found again by songId, since the list
                    // may have reloaded while login was running.
                    int indexOry = position;
                    if (itemBean != null) {
                        indexOry = indexOfSong(itemBean.getSongId());
                    }
                    adapter.notifyItemChanged(indexOry);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    LogUtils.debug("fail to delete music collection errorCode " + errorCode + ",errorMessage " + errorMessage);
                    ToastUtils.showToastRes(getContext(), R.string.collection_delete_failed);
                }
            });
        } else {
            // 被设置收藏才可能是已登录，否则为未登录状态
            if (itemBean == null) {
                // The tracking label records whether the add came straight from a logged-in tap or
                // from the login path with a bean.
                StatisticManager2.getInstance().trackClick(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "音乐", "登录");
            } else {
                StatisticManager2.getInstance().trackClick(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "音乐", "未登录");
            }

            MediaCollectionManager.getInstance().addMusicCollection(collection, new MediaCollectionManager.AddCallback<MusicCollection>() {

                @Override
                public void onSuccess(MusicCollection collection) {
                    ToastUtils.showToastRes(getContext(), R.string.collection_add_success);
                    bean.setIsFavourite(true);

                    // As in the delete path, a bean-based call looks its row up again by songId
                    // before redrawing.
                    int indexOry = position;
                    if (itemBean != null) {
                        indexOry = indexOfSong(itemBean.getSongId());
                    }
                    adapter.notifyItemChanged(indexOry);
                }

                @Override
                public void onFailure(MusicCollection collection, int errorCode, String errorMessage) {
                    // Error code -1 from the add shows the favourites-limit message; any other
                    // code shows the generic failure.
                    if (errorCode == -1) {
                        ToastUtils.showToast(getContext(), getString(R.string.favourite_num_reach_max, 200));
                    } else {
                        ToastUtils.showToastRes(getContext(), R.string.collection_add_failed);
                    }
                    LogUtils.debug("fail to add music collection errorCode " + errorCode + ",errorMessage " + errorMessage);
                }
            });
        }
    }

    /**
     * Applies results on the thread that created the fragment: what 1 holds a loaded list, what 2
     * means an empty history, what 3 carries the playing item (null clears the mark). Messages
     * arriving after the fragment has been collected are dropped.
     */
    private static class HistoryHandler extends Handler {
        private WeakReference<RecentPlayedMusicFragment> fragmentRef;

        HistoryHandler(RecentPlayedMusicFragment fragment) {
            fragmentRef = new WeakReference<RecentPlayedMusicFragment>(fragment);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message message) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Object object = message.obj;
            switch (message.what) {
                case 1:
                    LogUtils.debug("music play history load success");
                    fragmentRef.get().historyList.clear();
                    fragmentRef.get().historyList.addAll((List<MusicHistoryBean>) object);

                    // A loaded list that turns out empty, for example because every clone was
                    // null, ends the same way as onEmpty.
                    if (fragmentRef.get().historyList.size() == 0) {
                        fragmentRef.get().showEmptyView();
                        fragmentRef.get().setLoadingVisible(false);
                        fragmentRef.get().loading = false;
                    } else {
                        fragmentRef.get().loadWhenReady();
                    }
                    break;
                case 2:
                    LogUtils.debug("music play history load fail");
                    fragmentRef.get().showEmptyView();
                    fragmentRef.get().setLoadingVisible(false);
                    fragmentRef.get().loading = false;
                    break;
                case 3:
                    LogUtils.debug("to setCurrentPlayMusicItem");
                    fragmentRef.get().setCurrentPlayMusicItem((AudioItem) object);
                    break;
            }
        }
    }


    /**
     * Empty state for play history; the suggest action opens music discovery through the listener
     * set in initViews.
     */
    private void showEmptyView() {
        contentContainer.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        noContentImage.setImageResource(R.mipmap.no_play);
        noContentTips.setText(R.string.no_play_history);
        noContentSuggest.setText(R.string.no_play_history_suggest_music);
        suggestAction.setVisibility(View.VISIBLE);
        suggestAction.setText(R.string.go_to_discovery);
    }

    /**
     * 检查qq音乐app的安装版本信息
     *
     * @return qq音乐已安装，并版本满足要求时返回true，反之弹框提示，并返回false
     */
    private boolean checkQqMusicInstalled() {
        // Checks installation first and then the version; the first check that fails shows a
        // dialog of the matching category, so the caller only has to stop when false comes back.
        if (!AppUtils.isPackageInstalled(getContext(), "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
            return false;
        }
        if (!AppUtils.isPackageVersionSupported(getContext(), "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
            return false;
        }
        return true;
    }

    /**
     * 判断是安装还是更新的弹出不同的dialog
     *
     * @param ce 安装还是更新标示
     */
    private void showInstallDialog(ApkInstallDialog.CategoryEnum ce) {
        ApkInstallDialog installDialog = new ApkInstallDialog(getActivity(), R.style.permission_dialog, ce);
        installDialog.show();
    }

    /**
     * Returns null for null input and skips null clones, so the result can be shorter than the
     * source.
     */
    private ArrayList<MusicHistoryBean> cloneHistory(List<MusicHistoryBean> sourceList) {
        if (sourceList == null) {
            return null;
        }
        ArrayList<MusicHistoryBean> newList = new ArrayList<>();
        for (int i = 0; i < sourceList.size(); i++) {
            MusicHistoryBean sourceBean = sourceList.get(i);
            MusicHistoryBean clone = (MusicHistoryBean) sourceBean.clone();
            if (clone != null) {
                newList.add(clone);
            }
        }
        return newList;
    }
}
