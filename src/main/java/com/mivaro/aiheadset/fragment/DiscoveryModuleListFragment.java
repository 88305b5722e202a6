/*
 * Shows a song list found by a text query and plays it through a bound player service.
 * onActivityCreated binds a music query service and a player service. When the query service
 * connects, the query taken from the arguments in onCreate runs, and its result fills the header
 * and the adapter and registers a player callback. Player callbacks arrive on a binder thread, so
 * PlayerListener forwards them as messages to MessageHandler, which updates the highlighted row or
 * the list on the main thread. currentListId holds the id the player last reported; comparing it
 * with currentList's id decides whether taps seek within the playing list or start this list.
 */
package com.mivaro.aiheadset.fragment;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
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
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.DiscoveryModuleListAdapter;
import com.mivaro.aiheadset.recognition.MusicQueryApi;
import com.mivaro.aiheadset.recognition.RecognitionResultListener;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.lang.ref.WeakReference;

/**
 * 发现模块歌单列表页
 */
public class DiscoveryModuleListFragment extends SimpleIntegratedFragment implements View.OnClickListener {

    private View coverView;
    private TextView albumNameView;
    private ImageView coverImage;
    /**
     * Created in onCreate before any service is bound, so player callbacks always have a target.
     */
    private MessageHandler handler;
    private PlayerListener playerListener;
    /**
     * Null until the player service connects and again after it disconnects, so every use checks
     * it first.
     */
    private IMediaController mediaController;
    private MusicQueryApi musicQueryApi;
    private TextView playAllView;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private TextView changeView;
    private DiscoveryModuleListAdapter adapter;
    private Context context;
    private String title;
    private String query;
    /**
     * The list from the latest query result, or a newer copy of it pushed by the player in
     * MessageHandler case 3.
     */
    private AudioList currentList;
    private TextView numberSongsView;
    private String numberSongsFormat;
    /**
     * Id of the list the player last reported through onListChanged; when it equals currentList's
     * id, the player is on this page's list.
     */
    private String currentListId;

    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mediaController = IMediaController.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mediaController = null;
        }
    };
    /**
     * The cast only succeeds when the bound service returns a local object that implements
     * MessageHandler's sibling interface MusicQueryApi. The search starts as soon as it connects,
     * which relies on query having been read in onCreate.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            musicQueryApi = (MusicQueryApi) service;
            // 根据传递的文本查询歌曲
            searchMusic(query);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicQueryApi = null;
        }
    };
    private RecognitionResultListener recognitionListener = new RecognitionResultListener() {
        @Override
        public void onAudioResult(String query, final AudioList list) {
            LogUtils.debug("Query music by " + query + " success.");
            currentList = list;
            updateHeader(list.get(0));
            adapter.setAudioList(list);
            adapter.notifyDataSetChanged();
            syncPlaybackState();
        }

        @Override
        public void onError(String query, int error, @Nullable String msg) {
            LogUtils.debug("Query music by " + query + " failed with error(" + error + "): " + msg);
        }
    };

    /**
     * Registers playerListener each time a query result arrives, then stops if the player has no
     * list. Otherwise it passes -1 as the position together with the current playing flag.
     */
    private void syncPlaybackState() {
        try {
            if (mediaController != null) {
                mediaController.addCallback(playerListener);
                AudioList audioList = mediaController.getPlayList();
                if (audioList == null || audioList.getList().isEmpty()) {
                    return;
                }
                updateSelection(-1, mediaController.isPlaying());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always marks the row in the adapter, but scrolls to it only when the player's list is this
     * page's list.
     */
    private void updateSelection(int position, boolean playing) {
        adapter.setSelection(position, playing);
        adapter.notifyDataSetChanged();

        if (currentList != null && currentList.getId().equals(currentListId)) {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        StatusBarUtils.setTranslucent(getActivity().getWindow());

        numberSongsFormat = getResources().getString(R.string.number_songs);
        handler = new MessageHandler(this);
        playerListener = new PlayerListener(this);

        // Both values are read as serializable arguments and cast to String, so the caller must
        // pass them under these keys.
        query = (String) getArguments().getSerializable("query");
        title = (String) getArguments().getSerializable("title");
        setStatusBarLight(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_module_list, container, false);
        initViews(view);
        initAdapter();
        return view;
    }

    /**
     * Both services are bound with the package set to this app; the connection callbacks arrive
     * later, and searchMusic runs from musicConnection.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of MainFragment is created");
        if (getActivity() != null) {
            Intent intent = new Intent("com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER");
            intent.setPackage(context.getPackageName());
            context.bindService(intent, musicConnection, Context.BIND_AUTO_CREATE);

            Intent playerIntent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            playerIntent.setPackage(context.getPackageName());
            context.bindService(playerIntent, playerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void initAdapter() {
        // Builds the adapter and layout manager once; row taps are routed to onItemClick.
        if (adapter == null) {
            adapter = new DiscoveryModuleListAdapter(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            adapter.setOnViewClickListener(this::onItemClick);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Tapping a song passes three gates in order: network, an installed music app, and a supported
     * version of it. The first gate that fails shows a toast or an install/update dialog and
     * stops.
     */
    private void onItemClick(@NonNull AudioItem item, int position, @NonNull View view) {
        if (!hasNetwork()) {
            return;
        }

        if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
            return;
        }

        if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
            showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
            return;
        }

        playItem(item, position, view);
    }

    /**
     * Three cases: player already on this list and the tapped row is the current index, which
     * opens the player screen; same list with another row, which seeks there; or a different list,
     * which hands the whole currentList to the player starting at the tapped position. Example:
     * player on this list at index 2; tapping row 2 opens the player, tapping row 5 seeks to 5.
     */
    private void playItem(@NonNull AudioItem item, int position, @NonNull View view) {
        try {
            if (mediaController != null) {
                if (currentList != null && currentList.getId().equals(currentListId)) {
                    if (position == mediaController.getPlayIndex()) {
                        openPlayerActivity();
                    } else {
                        mediaController.seekTo(position);
                    }
                } else {
                    mediaController.playList(currentList, position);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-network toast as a side effect, so callers just return on false.
     */
    private boolean hasNetwork() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToastRes(context, R.string.no_net);
            return false;
        }
        return true;
    }

    /**
     * Needs musicQueryApi to be connected; the result comes back through recognitionListener,
     * which redraws the page.
     */
    private void searchMusic(@NonNull String query) {
        LogUtils.debug("Query music by text:" + query);
        musicQueryApi.queryMusic(query, recognitionListener);
    }

    private void initViews(View view) {
        ImageView playAllButton = view.findViewById(R.id.icon_play_all);
        albumNameView = view.findViewById(R.id.album_name);
        numberSongsView = view.findViewById(R.id.tv_number_songs);
        coverImage = view.findViewById(R.id.album_cover);
        coverView = view.findViewById(R.id.cover);
        playAllView = view.findViewById(R.id.tv_play_all);
        changeView = view.findViewById(R.id.tv_change);
        recyclerView = view.findViewById(R.id.album_detail_rv);
        backButton = view.findViewById(R.id.icon_back);

        // The status bar is made translucent in onCreate, so content draws under it. The cover,
        // its overlay, the back button and the title are each pushed down or lengthened by the
        // status bar height plus a fixed dimension.
        ConstraintLayout.LayoutParams coverLayoutParams
                = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
        coverLayoutParams.height = StatusBarUtils.getStatusBarHeight(context)
                + getResources().getDimensionPixelSize(R.dimen.dp_196);

        ConstraintLayout.LayoutParams coverViewLayoutParams
                = (ConstraintLayout.LayoutParams) coverView.getLayoutParams();
        coverViewLayoutParams.height = StatusBarUtils.getStatusBarHeight(context)
                + getResources().getDimensionPixelSize(R.dimen.dp_196);

        ConstraintLayout.LayoutParams backLayoutParams
                = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        backLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight(context)
                + getResources().getDimensionPixelSize(R.dimen.dp_12);

        ConstraintLayout.LayoutParams nameLayoutParams
                = (ConstraintLayout.LayoutParams) albumNameView.getLayoutParams();
        nameLayoutParams.topMargin = StatusBarUtils.getStatusBarHeight(context)
                + getResources().getDimensionPixelSize(R.dimen.dp_84);
        nameLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);

        backButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        changeView.setOnClickListener(this);
    }

    /**
     * The song count comes from currentList and the title is shown with a leading '#'. The cover
     * uses the item's image URL, or the default drawable's resource id when the URL is empty.
     */
    private void updateHeader(@NonNull AudioItem item) {
        if (currentList != null) {
            numberSongsView.setText(
                    String.format(numberSongsFormat, currentList.size()));
        }
        albumNameView.setText(String.format("#%s", title));
        Object imageResource = !TextUtils.isEmpty(item.getImageUrl()) ? (Object) item.getImageUrl()
                : (Object) Integer.valueOf(R.drawable.album_default_iamge);
        loadCover(imageResource);
    }

    /**
     * Glide is bound to this fragment's lifecycle, shows the default image while loading and on
     * failure, caches on disk, and cross-fades over 300 ms.
     */
    private void loadCover(Object imageResource) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.album_default_iamge)
                .error(R.drawable.album_default_iamge).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(this)
                .load(imageResource)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(300))
                .into(coverImage);
    }

    /**
     * The back button closes the page. The change button repeats the same query and records a
     * click statistic. Any other registered view, here the play-all icon, passes the network and
     * music-app gates and also needs a connected player.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {
            notifyCloseRequested();
        } else if (view == changeView) {
            if (!hasNetwork()) {
                return;
            }
            searchMusic(query);
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_MUSIC_CONTENT_LIST_CHANGE_BATCH);
        } else {
            if (!hasNetwork() || mediaController == null) {
                return;
            }

            if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {
                showInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                return;
            }

            if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
                showInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                return;
            }

            playAll();
        }
    }

    private void openPlayerActivity() {
        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
        intent.setPackage(context.getPackageName());
        startActivity(intent);
    }

    private void playAll() {
        try {
            // If the player is already on this list but not at the first song, it only seeks to
            // index 0. Otherwise, including when it is already at index 0, playList restarts this
            // list from the top.
            if (currentList != null && currentList.getId().equals(currentListId)
                    && mediaController.getPlayIndex() != 0) {
                mediaController.seekTo(0);
            } else {
                mediaController.playList(currentList, 0);
            }
            // 单曲循环修改为列表循环
            if (mediaController.getBufferPercent()
                    == LoopMode.SINGLE.ordinal()) {
                mediaController.setPlayMode(LoopMode.LIST.ordinal());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * release clears the listener's weak reference first, so binder callbacks that arrive before
     * removeCallback completes do nothing. Pending messages are dropped, then both services are
     * unbound.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        playerListener.release();
        handler.removeCallbacksAndMessages(null);
        if (mediaController != null) {
            try {
                mediaController.removeCallback(playerListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        context.unbindService(playerConnection);
        context.unbindService(musicConnection);
    }

    /**
     * An empty list asks the host to close the page, yet the adapter and count are still updated.
     */
    private void updateList(AudioList list) {
        if (adapter == null || list == null || list.getList() == null) {
            return;
        }
        if (list.size() == 0) {
            notifyCloseRequested();
        }
        adapter.setAudioList(list);
        numberSongsView.setText(String.format(numberSongsFormat, list.size()));
    }

    private void showInstallDialog(@NonNull ApkInstallDialog.CategoryEnum type) {
        new ApkInstallDialog(getActivity(),
                R.style.permission_dialog, type).show();
    }

    /**
     * Static and holding a weak reference, so the remote player's reference to this stub does not
     * keep the fragment alive. Each callback removes pending messages of its kind before sending a
     * new one, so at most one of each kind waits in the queue. What 1 means: refresh the
     * selection; 3: the list changed, carried in obj; 2: a code carried in arg1.
     */
    static class PlayerListener extends MediaStatusListener.Stub {

        private WeakReference<DiscoveryModuleListFragment> fragmentRef;

        PlayerListener(DiscoveryModuleListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared2() throws RemoteException {
        }

        @Override
        public void onStarted2() throws RemoteException {
            if (fragmentRef.get() == null) {
                return;
            }
            Log.d("xsr", "onStarted");
            fragmentRef.get().handler.removeMessages(1);
            Message.obtain(fragmentRef.get().handler, 1).sendToTarget();
        }

        @Override
        public void onListChanged(AudioList audioList) throws RemoteException {
            if (fragmentRef.get() == null) {
                return;
            }
            Log.d("xsr", "onAudioListChanged");
            fragmentRef.get().handler.removeMessages(3);
            Message.obtain(fragmentRef.get().handler, 3, audioList).sendToTarget();
        }

        @Override
        public void onItemChanged(AudioItem audioItem) throws RemoteException {

        }

        @Override
        public void onPaused() throws RemoteException {
            if (fragmentRef.get() == null) {
                return;
            }
            Log.d("xsr", "onPause");
            fragmentRef.get().handler.removeMessages(1);
            Message.obtain(fragmentRef.get().handler, 1).sendToTarget();
        }

        @Override
        public void onStopped2() throws RemoteException {
            Log.d("xsr", "onStopped");
        }

        @Override
        public void onBuffering(int percent) throws RemoteException {

        }

        /**
         * Progress ticks are frequent; the remove-then-send pattern collapses them into one
         * pending selection refresh.
         */
        @Override
        public void onProgress(int progress) throws RemoteException {
            if (fragmentRef.get() == null) {
                return;
            }
            fragmentRef.get().handler.removeMessages(1);
            Message.obtain(fragmentRef.get().handler, 1).sendToTarget();
        }

        @Override
        public void onError2() throws RemoteException {

        }

        @Override
        public void onMessage(String message) throws RemoteException {

        }

        @Override
        public void onCompleted() throws RemoteException {

        }

        /**
         * Forwards the code as arg1 of message 2, which MessageHandler checks against one specific
         * value.
         */
        @Override
        public void onVolumeChanged(int code) throws RemoteException {
            if (fragmentRef.get() == null) {
                return;
            }
            Log.d("xsr", "onError");
            fragmentRef.get().handler.removeMessages(2);
            Message.obtain(fragmentRef.get().handler, 2, code, 0).sendToTarget();
        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {

        }

        /**
         * Called from onDestroy so later callbacks see a null fragment and return early.
         */
        private void release() {
            fragmentRef.clear();
        }
    }

    /**
     * Built in onCreate on the main thread, so it handles messages on that thread's looper, where
     * touching views is allowed.
     */
    private class MessageHandler extends Handler {

        private WeakReference<DiscoveryModuleListFragment> fragmentRef;

        MessageHandler(DiscoveryModuleListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (fragmentRef.get() == null) {
                    return;
                }
                switch (msg.what) {
                    // Refreshes the highlighted row from the player's current index and playing
                    // flag, but only while the player is on this page's list.
                    case 1:
                        if (fragmentRef.get().currentList.getId().equals(fragmentRef.get().currentListId)) {
                            if (fragmentRef.get().mediaController != null) {
                                boolean isPlaying = fragmentRef.get().mediaController.isPlaying();
                                int currIndex = fragmentRef.get().mediaController.getPlayIndex();
                                Log.d("xsr", "isPlaying = " + isPlaying + " currIndex = " + currIndex);
                                fragmentRef.get().updateSelection(currIndex, isPlaying);
                            }
                        }
                        break;
                    case 3:
                        // Always records the player's list id. currentList is swapped only when
                        // the ids match and the sizes differ. Example: this page shows 20 songs
                        // and the player reports the same id with 19, so the adapter and count
                        // switch to 19.
                        AudioList audioList = (AudioList) msg.obj;
                        fragmentRef.get().currentListId = audioList.getId();

                        if (fragmentRef.get().currentList != null) {
                            if (fragmentRef.get().currentList.getId().equals(audioList.getId()) &&
                                    fragmentRef.get().currentList.getList().size() != audioList.getList().size()) {
                                fragmentRef.get().currentList = audioList;
                                updateList(audioList);
                            }
                        }
                        break;
                    case 2:
                        // When this code arrives while the player is on this page's list, a toast
                        // asks for a new voice command and the page closes.
                        if (msg.arg1 == 2306) {
                            if (fragmentRef.get().currentList.getId().equals(fragmentRef.get().currentListId)) {
                                ToastUtils.showToast(fragmentRef.get().context,
                                        "音频已失效，请重发语音指令");
                                fragmentRef.get().notifyCloseRequested();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Passes every message on to the base Handler once it has been handled.
            super.handleMessage(msg);
        }
    }
}
