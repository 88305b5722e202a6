/*
 * Shows the user's favourite-music collection as a list and plays it through a media player
 * service bound over Binder IPC. Loading starts when the page becomes visible or resumes, goes
 * through `MediaCollectionManager`, and is put off until a finish broadcast while the collection
 * database is syncing. The results are copied into `collections`, which the adapter reads
 * directly, and the view then switches between list, empty, error and loading layouts. Player
 * events arrive on Binder threads and are forwarded through `MessageHandler` as code-3 messages,
 * which update the highlighted track. `playerCallback` must exist before binding, the receiver is
 * registered in `onCreateView`, and both the binding and the receiver are released in `onDestroy`.
 */
package com.mivaro.aiheadset.fragment;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.adapter.MyFavouriteMusicRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.recognition.RecognitionHelper;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyFavouriteMusicFragment extends SimpleIntegratedFragment implements
        MyFavouriteMusicRecyclerViewAdapter.OnMusicActionListener {

    private View rootView;
    private RelativeLayout loadingProgress;
    private RelativeLayout noContentLayout;
    private RecyclerView recyclerView;
    private MyFavouriteMusicRecyclerViewAdapter adapter;
    private ImageView noContentIcon;
    private TextView noContentTips;
    private TextView noContentSuggest;
    private TextView suggestAction;
    private RelativeLayout contentLayout;
    private TextView itemCountText;
    /**
     * Guards against overlapping loads; set in `loadFavourites` and cleared only by
     * `loadCallback`, so it stays true for the whole wait on a deferred load as well.
     */
    private boolean loading;
    /**
     * True only while a load is waiting for the database sync to finish; the broadcast receiver
     * ignores broadcasts that arrive while it is false.
     */
    private boolean pendingReload;
    /**
     * The adapter is built over this same list instance, so it must be cleared and refilled in
     * place; assigning a new list would leave the adapter showing stale data.
     */
    private List<MusicCollection> collections = new ArrayList<>();
    private IMediaController player;
    private PlayerCallback playerCallback;
    /**
     * Id of the list last started with play-all, which `onListChanged` compares against; tapping a
     * single item does not update it.
     */
    private String currentPlaylistId;
    /**
     * A no-argument `Handler` attaches to the looper of the thread that builds the fragment, so
     * messages sent from Binder threads are handled on that thread.
     */
    private Handler handler = new MessageHandler(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("onActivityCreated");
        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            // Created before `bindService` because `onServiceConnected` registers this callback as
            // soon as the connection is up.
            playerCallback = new PlayerCallback(this);
            // Binding is asynchronous: `player` stays null until `onServiceConnected`, and the
            // click handlers skip playback until then.
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy");
        try {
            if (player != null) {
                // Unregisters from the service first, so it stops calling into a fragment that is
                // going away.
                player.removeCallback(playerCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (getActivity() != null) {
            getActivity().unbindService(serviceConnection);
            // Pairs with the registration in `onCreateView`.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played, container, false);
        initViews();
        // Registered before any load can be deferred, so a sync-finish broadcast is not missed
        // while `pendingReload` is set.
        getActivity().registerReceiver(receiver, new IntentFilter("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH"));
        initData();
        return rootView;
    }

    private void initData() {

    }

    /**
     * Binder stub called by the player service on Binder threads, so UI work is passed to
     * `handler` instead of being done here. The weak reference keeps the service's hold on the
     * stub from keeping the fragment alive.
     */
    private static class PlayerCallback extends MediaStatusListener.Stub {
        private WeakReference<MyFavouriteMusicFragment> fragmentRef;

        public PlayerCallback(MyFavouriteMusicFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onListChanged(AudioList playList) throws RemoteException {
            LogUtils.debug("onAudioListChanged");
            MyFavouriteMusicFragment fragment = fragmentRef.get();
            // Reacts only to list changes for the list this fragment started with play-all, found
            // by comparing ids.
            if (fragment != null && playList.getId().equals(fragment.currentPlaylistId)) {
                // when the favourites playlist is loaded in single loop mode, change loop mode to LoopMode.LIST
                if (fragment.player != null && fragment.player.getBufferPercent() == LoopMode.SINGLE.ordinal()) {
                    LogUtils.debug("change loop mode to LoopMode.LIST ");
                    fragment.player.setPlayMode(LoopMode.LIST.ordinal());
                }
            }
        }

        @Override
        public void onMessage(String ev) throws RemoteException {

        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {
            LogUtils.debug("onPreparing");
            MyFavouriteMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Code 3 is the only message `MessageHandler` acts on; `obj` carries the new item,
                // or null to clear the highlight.
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = item;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onPrepared2() throws RemoteException {
            LogUtils.debug("onPrepared");
        }

        @Override
        public void onStarted2() throws RemoteException {
            LogUtils.debug("onStarted");
        }

        @Override
        public void onPaused() throws RemoteException {
            LogUtils.debug("onPause");
        }

        @Override
        public void onStopped2() throws RemoteException {
            LogUtils.debug("onStopped");
            // Sends a null item, so `updateCurrentPlaying` clears the playing mark when playback
            // stops.
            MyFavouriteMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = null;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            LogUtils.debug("onComplete");
            // Also clears the highlight by sending a null item, the same as `onStopped2`.
            MyFavouriteMusicFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = null;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onBuffering(int percent) throws RemoteException {
            LogUtils.debug("onBufferUpdated");
        }

        @Override
        public void onCompleted() throws RemoteException {
            LogUtils.debug("onBufferStart");

        }

        @Override
        public void onError2() throws RemoteException {
            LogUtils.debug("onBufferEnd");
        }

        @Override
        public void onVolumeChanged(int volume) throws RemoteException {
            LogUtils.debug("onError");
        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {
            LogUtils.debug("onLoopModeChanged " + rate);
        }

    }

    /**
     * Runs on the handler's looper thread and applies player events to the adapter. Holds only a
     * weak reference, so messages still queued do not keep the fragment alive.
     */
    private static class MessageHandler extends Handler {

        private WeakReference<MyFavouriteMusicFragment> fragmentRef;

        MessageHandler(MyFavouriteMusicFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The fragment may already have been garbage-collected; queued messages are then
            // dropped.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Object obj = msg.obj;
            switch (msg.what) {
                case 3:
                    LogUtils.debug("to setCurrentPlayMusicItem");
                    // A null `obj` casts to a null `AudioItem`, which `updateCurrentPlaying`
                    // treats as "nothing playing".
                    fragmentRef.get().updateCurrentPlaying((AudioItem) obj);
                    break;
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy; every later call on `player` is a remote
            // call that can throw `RemoteException`.
            player = IMediaController.Stub.asInterface(service);
            // register callback
            try {
                player.addCallback(playerCallback);
                // Picks up a track that was already playing before this fragment connected. The
                // index is bounds-checked because the service may report -1 or a stale position;
                // for example, index 5 with a 3-item list posts nothing.
                AudioList list = player.getPlayList();
                if (list != null && list.size() > 0) {
                    int index = player.getPlayIndex();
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
            // Setting it to null makes the play handlers skip playback until the service
            // reconnects.
            player = null;
        }

    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a load deferred by `loadFavourites` is started here; `loading` stays true until
            // `loadCallback` reports back.
            if (pendingReload) {
                LogUtils.debug("received broadcast " + intent.getAction() + ", start to load favourite music data");
                MediaCollectionManager.getInstance().loadMusicCollections(loadCallback);
                pendingReload = false;
            }
        }
    };

    private MediaCollectionManager.LoadCallback<MusicCollection> loadCallback = new MediaCollectionManager
            .LoadCallback<MusicCollection>() {
        @Override
        public void onLoaded(@NonNull List<MusicCollection> supportList, int totalSize) {
            LogUtils.debug("load favourite music succeed, size " + supportList.size() + ", totalSize " + totalSize);
            // Refilled in place because the adapter shares this list instance.
            collections.clear();
            // The clone copy can be shorter than `supportList`, because null clones are skipped,
            // so the count shown is the count of copied items, not `totalSize`.
            ArrayList<MusicCollection> copyResult = copyCollections(supportList);
            collections.addAll(copyResult);
            updateCountText();
            // An empty result shows the empty state without a retry action; otherwise the list is
            // shown and the adapter redraws from the refilled `collections`.
            if (collections.size() == 0) {
                showEmptyState();
            } else {
                noContentLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            showLoading(false);
            // Cleared last so a new load can start; until then, visibility or resume events do
            // nothing.
            loading = false;
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            LogUtils.debug("load favourite music fail, error msg  " + errorMsg);
            showLoading(false);
            loading = false;
            // Error code -2 shows the generic load-failure layout, and any other code shows the
            // no-network layout. For example, code -1 appears as a network error.
            if (errorCode == -2) {
                showErrorState(false);
            } else {
                showErrorState(true);
            }
        }
    };

    /**
     * Must run after `rootView` is inflated; it also creates the adapter over `collections` before
     * any load can fill that list.
     */
    private void initViews() {
        noContentIcon = (ImageView) rootView.findViewById(R.id.iv_no_content);
        noContentTips = (TextView) rootView.findViewById(R.id.tv_no_content_tips);
        noContentSuggest = (TextView) rootView.findViewById(R.id.tv_no_content_suggest);
        suggestAction = (TextView) rootView.findViewById(R.id.tv_suggest_action);
        suggestAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFavourites();
            }
        });
        loadingProgress = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        // The loading, no-content and count views start in a neutral state; `loadFavourites` and
        // the callbacks drive them afterwards.
        loadingProgress.setVisibility(View.GONE);
        rootView.findViewById(R.id.play_all_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.no_play_all_bar).setVisibility(View.GONE);
        itemCountText = (TextView) rootView.findViewById(R.id.play_all_items_number);
        noContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_content);
        noContentLayout.setVisibility(View.GONE);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.content_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new MyFavouriteMusicRecyclerViewAdapter(getActivity(), collections, false);
        recyclerView.setAdapter(adapter);
        // Adds a 1dp divider in the background colour, inset by the item left/right padding on
        // each side.
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1.0F),
                getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), true));
        adapter.setListener(this);
        rootView.findViewById(R.id.iv_play_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onPlayAllClick");
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showToast(getContext(), getString(R.string.network_connect_tip));
                    return;
                }
                // Returns false after showing an install or update dialog, so playback needs both
                // a network connection and the external player app.
                if (!checkQqMusicInstalled()) {
                    return;
                }
                if (player != null) {
                    try {
                        // Turns the whole current collection into one playlist and records its id,
                        // so `onListChanged` can recognise it; playback starts at index 0.
                        AudioList audioList = RecognitionHelper.collectionsToAudioList(collections);
                        currentPlaylistId = audioList.getId();
                        player.playList(audioList, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        rootView.findViewById(R.id.manage_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onMultipleSelectClick");

                MyFavouriteMusicManagerFragment fragment = new MyFavouriteMusicManagerFragment();
                Bundle args = new Bundle();
                // The cast works because `collections` is always an `ArrayList`; the manager
                // fragment gets the full current list.
                args.putSerializable("collectionList", (Serializable) collections);
                fragment.setArguments(args);
                // Hands the new fragment to the hosting listener, which decides how to show it.
                notifyListenerFragment(fragment);

            }
        });
    }

    @Override
    public void onItemSelected(MusicCollection music, boolean selected, int delSize) {

    }

    @Override
    public void onItemClick(MusicCollection music, final int position) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), getString(R.string.network_connect_tip));
            return;
        }
        if (!checkQqMusicInstalled()) {
            return;
        }
        LogUtils.debug("onItemClick position " + position);
        if (player != null) {
            try {
                // The playlist is rebuilt from the current collection on every tap, without
                // recording its id in `currentPlaylistId`.
                AudioList audioList = RecognitionHelper.collectionsToAudioList(collections);
                player.playList(audioList, position);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMoreClick(MusicCollection music, View view, int position) {
        LogUtils.debug("onItemMoreClick");
    }

    /**
     * Runs on the handler thread. Only items of the music type are highlighted; a null item or any
     * other type clears the mark, and the whole list is redrawn in both cases.
     */
    private void updateCurrentPlaying(AudioItem item) {
        if (adapter != null) {
            if (item != null && AudioType.TYPE_MUSIC.equals(item.getType())) {
                LogUtils.debug("set current play music id is " + item.getId() + ", title is " + item.getTitle());
                adapter.setPlayingMediaId(item.getId());
            } else {
                LogUtils.debug("set current play music item  null");
                adapter.setPlayingMediaId((String) null);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Both this and `onResume` can start a load; the `loading` flag in `loadFavourites` turns
        // the second one into a no-op.
        if (visible) {
            loadFavourites();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");
        if (isVisibleToUser()) {
            loadFavourites();
        }
    }

    private void updateCountText() {
        if (itemCountText != null) {
            itemCountText.setText(getString(R.string.count_number, collections.size()));
        }
    }

    private void loadFavourites() {
        // Offline shows the network error without setting `loading`, so a later retry is not
        // blocked.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showErrorState(true);
            return;
        }
        if (loading) {
            // is loading data now
            return;
        }
        loading = true;
        showLoading(true);
        // While the collection database is syncing, reading it is put off: the spinner stays up
        // and the broadcast receiver starts the load when the sync-finish action arrives.
        if (!MediaCollectionManager.getInstance().getDbSyncing()) {
            LogUtils.debug("start to load favourite music");
            MediaCollectionManager.getInstance().loadMusicCollections(loadCallback);
        } else {
            LogUtils.debug("waiting favourite database updating...");
            pendingReload = true;
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a retry action in both variants; its click listener calls `loadFavourites` again.
     */
    private void showErrorState(boolean networkError) {
        contentLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        if (networkError) {
            noContentIcon.setImageResource(R.mipmap.no_network);
            noContentTips.setText(R.string.no_network);
            noContentSuggest.setText(R.string.no_network_suggest);
        } else {
            noContentIcon.setImageResource(R.mipmap.load_failure);
            noContentTips.setText(R.string.load_data_fail);
            noContentSuggest.setText(R.string.load_data_fail_suggest);
        }
        suggestAction.setText(R.string.try_to_refresh);
        suggestAction.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        contentLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        // No retry action here, since an empty collection is a valid result rather than a failure.
        suggestAction.setVisibility(View.GONE);
        noContentIcon.setImageResource(R.mipmap.no_content);
        noContentTips.setText(R.string.no_favourites);
        noContentSuggest.setText(R.string.no_favourites_suggest);
    }

    /**
     * QQ音乐是否已安装且版本可用，否则弹出安装或升级对话框
     */
    private boolean checkQqMusicInstalled() {
        // The install check comes before the version check, so a missing app always gets the
        // install dialog, never the update one; the method returns true only when both checks
        // pass.
        if (!AppUtils.isPackageInstalled(getContext(), "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
            return false;
        } else if (!AppUtils.isPackageVersionSupported(getContext(), "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
            return false;
        }
        return true;
    }

    private void showInstallDialog(ApkInstallDialog.CategoryEnum errorType) {
        new ApkInstallDialog(getActivity(), R.style.permission_dialog, errorType).show();
    }

    /**
     * Returns null only for a null input. Each item is cloned so later changes to `collections` do
     * not affect the manager's objects, and null clones are dropped.
     */
    private ArrayList<MusicCollection> copyCollections(List<MusicCollection> originList) {
        if (originList == null) {
            return null;
        }
        ArrayList<MusicCollection> copyList = new ArrayList<>();
        for (MusicCollection origin : originList) {
            MusicCollection copy = (MusicCollection) origin.clone();
            if (copy != null) {
                copyList.add(copy);
            }
        }
        return copyList;
    }
}
