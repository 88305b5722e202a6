/*
 * Shows the user's favourite audio items in a paged list, marks the item the player service is
 * playing, and opens a playback or detail screen when an item is tapped. Each page is fetched
 * through MediaCollectionManager, starting at an offset equal to the number of items already held.
 * Three flags (loading, waitingForDatabase, reloadPending) keep page fetches, full reloads and
 * database syncs from overlapping; a finished sync is signalled by a broadcast. Player-service
 * events and play-history lookups post messages to a handler, which reaches the fragment through
 * weak references. The player service is bound in onActivityCreated and the receiver is registered
 * in onCreateView; both are released in onDestroy if the activity is still attached.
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
import com.mivaro.aiheadset.adapter.MyFavouriteAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.AudioUrlFactory;
import com.mivaro.service.ebuy.utils.DimenUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-收藏的音频
 */
public class MyFavouriteAudioFragment extends SimpleIntegratedFragment
        implements MyFavouriteAudioRecyclerViewAdapter.OnAudioActionListener {

    private View rootView;
    private TextView itemsNumberText;
    private RecyclerView recyclerView;
    private RelativeLayout contentContainer;
    private RelativeLayout noContentLayout;
    private ImageView noContentImage;
    private TextView noContentTips;
    private TextView noContentSuggest;
    private TextView suggestAction;
    private RelativeLayout loadingProgressBar;

    private MyFavouriteAudioRecyclerViewAdapter adapter;
    /**
     * Holds every page loaded so far and is passed to the adapter and to the manage screen. Its
     * size is the offset for the next page request, so clearing it makes the next request start
     * from the top.
     */
    private List<AudioCollection> audioCollections = new ArrayList<>();
    /**
     * Set once a page brings the list up to the reported total. While it is set, scrolling to the
     * end loads nothing; reloadAudios clears it.
     */
    private boolean allLoaded;
    /**
     * Pages are requested at offsets 0, 20, 40 and so on, because each offset is the current list
     * size.
     */
    private final int pageSize = 20;
    /**
     * True from the moment loadAudios starts a request until onLoaded or onFailure runs. It stays
     * true while the request is deferred for a database sync, which blocks any other request in
     * that time.
     */
    private boolean loading;
    /**
     * Set when a load is asked for during a database sync. The broadcast receiver then makes the
     * deferred request.
     */
    private boolean waitingForDatabase;
    /**
     * Set by reloadAudios while a page is in flight. The load callback consumes it, throws away
     * that page and runs the reload instead.
     */
    private boolean reloadPending;
    /**
     * Null until the service connects, and null again after a disconnect.
     */
    private IMediaController audioService;
    private PlayerCallback playerCallback;
    /**
     * Handler() binds to the looper of the thread that builds the fragment. Message 3 updates the
     * playing mark, 4 opens playback from a history record, and 5 opens the detail screen for a
     * collection.
     */
    private Handler handler = new FragmentHandler(this);

    public MyFavouriteAudioFragment() {
    }

    /**
     * Registered with the player service. It forwards item changes, stops and progress ticks as
     * message 3 and ignores every other event. The weak reference keeps a registered callback from
     * holding a destroyed fragment alive.
     */
    private static class PlayerCallback extends MediaStatusListener.Stub {

        private WeakReference<MyFavouriteAudioFragment> fragmentRef;

        public PlayerCallback(MyFavouriteAudioFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onListChanged(AudioList audioList) throws RemoteException {
        }

        @Override
        public void onItemChanged(AudioItem audioItem) throws RemoteException {
            // Once the fragment has been collected, the event is dropped.
            MyFavouriteAudioFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = audioItem;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onPrepared2() throws RemoteException {
        }

        @Override
        public void onPaused() throws RemoteException {
        }

        @Override
        public void onCompleted() throws RemoteException {
        }

        @Override
        public void onError2() throws RemoteException {
        }

        @Override
        public void onStopped2() throws RemoteException {
            MyFavouriteAudioFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                // A null item makes setCurrentPlayAudioItem clear the playing mark.
                message.obj = null;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onBuffering(int percent) throws RemoteException {
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            MyFavouriteAudioFragment fragment = fragmentRef.get();
            if (fragment != null) {
                Message message = fragment.handler.obtainMessage();
                message.what = 3;
                message.obj = null;
                fragment.handler.sendMessage(message);
            }
        }

        @Override
        public void onStarted2() throws RemoteException {
        }

        @Override
        public void onMessage(String s) throws RemoteException {
        }

        @Override
        public void onVolumeChanged(int volume) throws RemoteException {
        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {
        }
    }

    /**
     * Binder callbacks and history callbacks post here, so their fragment work runs on this
     * handler's thread. Every case reads the fragment through the weak reference.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<MyFavouriteAudioFragment> fragmentRef;

        FragmentHandler(MyFavouriteAudioFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is gone are ignored.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            Object obj = msg.obj;
            switch (msg.what) {
                case 3:
                    LogUtils.debug("to setCurrentPlayAudioItem");
                    // For message 3 the object may be null, which means no item is playing.
                    AudioItem audioItem = (AudioItem) obj;
                    fragmentRef.get().setCurrentPlayAudioItem(audioItem);
                    break;
                case 4:
                    AudioHistoryBean bean = (AudioHistoryBean) obj;
                    LogUtils.debug("jump to audio detail fragment with history " + bean);
                    AudioNavigator navigator = new AudioNavigator();
                    // The program id becomes a string through concatenation. Title, position, sort
                    // and index all come from the history record that was found.
                    navigator.openPlayback(fragmentRef.get(), "" + bean.getProgramId()
                            , bean.getProgramTitle(), bean.getCurPosition()
                            , bean.getSort(), bean.getCurIndex());
                    break;
                case 5:
                    AudioCollection collection = (AudioCollection) obj;
                    LogUtils.debug("jump to audio detail fragment without history " + collection);
                    AudioNavigator navigator1 = new AudioNavigator();
                    // No history exists for this item, so only the collection's media id is passed
                    // on.
                    navigator1.openDetailFromSearch(fragmentRef.get(), collection.getMediaId());
                    break;
            }
        }
    }

    /**
     * When the service connects, the callback is registered and the item playing now is marked at
     * once.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            audioService = IMediaController.Stub.asInterface(service);

            try {
                // The callback is registered before the play list is read, so item changes that
                // come after this read are not missed.
                audioService.addCallback(playerCallback);

                AudioList audioList = audioService.getPlayList();
                if (audioList != null && audioList.size() > 0) {
                    int playIndex = audioService.getPlayIndex();
                    int listSize = audioList.size();
                    // An index outside the list posts nothing. For example, a list of size 3 with
                    // index 3, or index -1, leaves the mark unchanged.
                    if (playIndex >= 0 && playIndex < listSize) {
                        AudioItem audioItem = audioList.get(playIndex);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        message.obj = audioItem;
                        handler.sendMessage(message);
                    }
                }
            } catch (RemoteException e) {
                // A remote failure is only logged; no playing mark is set.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared; the callback is not removed here because the service
            // is gone.
            audioService = null;
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LogUtils.debug("onActivityCreated");

        if (getActivity() != null) {
            final Intent intent = new Intent();
            intent.setAction("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            // The callback is built before bindService so that onServiceConnected registers a
            // non-null callback.
            playerCallback = new PlayerCallback(this);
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

        // The callback is removed while the binder can still be used, before the service is
        // unbound below.
        try {
            if (audioService != null) {
                audioService.removeCallback(playerCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            getActivity().unbindService(serviceConnection);
            // This pairs with the registration in onCreateView.
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The views must exist before initViews runs, and the receiver is registered before any
        // load can be deferred to it.
        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played, parent, false);
        initViews();
        IntentFilter intentFilter =
                new IntentFilter("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH");
        getActivity().registerReceiver(receiver, intentFilter);
        initData();
        return rootView;
    }

    private void initData() {
    }

    private void initViews() {
        noContentImage = (ImageView) rootView.findViewById(R.id.iv_no_content);
        noContentTips = (TextView) rootView.findViewById(R.id.tv_no_content_tips);
        noContentSuggest = (TextView) rootView.findViewById(R.id.tv_no_content_suggest);

        suggestAction = (TextView) rootView.findViewById(R.id.tv_suggest_action);
        // Retry calls loadAudios without clearing the list, so it resumes at the current offset.
        suggestAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAudios();
            }
        });

        loadingProgressBar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        loadingProgressBar.setVisibility(View.GONE);
        // 管理
        rootView.findViewById(R.id.play_all_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_play_all_bar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.manage_audio).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.debug("onMultipleSelectClick");
                        MyFavouriteAudioManagerFragment fragment = new MyFavouriteAudioManagerFragment();
                        Bundle bundle = new Bundle();
                        // The cast works because the field is initialized as an ArrayList.
                        bundle.putSerializable("collectionList", (Serializable) audioCollections);
                        fragment.setArguments(bundle);
                        notifyListenerFragment(fragment);
                    }
                });
        itemsNumberText = (TextView) rootView.findViewById(R.id.tv_items_number);
        noContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_content);
        noContentLayout.setVisibility(View.GONE);
        contentContainer = (RelativeLayout) rootView.findViewById(R.id.content_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyFavouriteAudioRecyclerViewAdapter(getActivity(), audioCollections, false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL, DimenUtils.dip2px(getContext(), 1),
                getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                true));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtils.debug("onScrolled");
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition =
                        linearLayoutManager.findLastCompletelyVisibleItemPosition();
                LogUtils.debug("lastCompletelyVisibleItemPosition is "
                        + lastCompletelyVisibleItemPosition);
                // A page is requested once the last item is fully visible and the list is
                // incomplete. Repeated scroll events while a page is in flight stop at the loading
                // check in loadAudios.
                if (lastCompletelyVisibleItemPosition ==
                        adapter.getItemCount() - 1 && !allLoaded) {
                    loadAudios();
                }
            }
        });

        adapter.setListener(MyFavouriteAudioFragment.this);
    }

    /**
     * Clears the list and fetches again from offset 0.
     */
    private void reloadAudios() {
        // A page still in flight was requested from the old offset, so the reload waits for it.
        if (loading && !waitingForDatabase) {
            reloadPending = true;
            return;
        }
        // If loading is true only because of a database wait, execution reaches here. The list is
        // cleared, loadAudios then stops at its loading check, and the receiver later reads size 0
        // as the offset, so the deferred request starts from the top.
        audioCollections.clear();
        allLoaded = false;
        adapter.setShowNoMore(false);
        adapter.notifyDataSetChanged();
        loadAudios();
    }

    private void loadAudios() {
        // This check comes before the loading check, so going offline shows the no-network screen
        // even while a request is pending.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showErrorState(true);
            return;
        }

        if (loading) {
            return;
        }

        loading = true;

        showLoading(true);

        // The offset is the number of items held. After two full pages it is 40, which asks for
        // items 40 to 59.
        if (!MediaCollectionManager.getInstance().getDbSyncing()) {
            LogUtils.debug("start to load favourite audio");
            MediaCollectionManager.getInstance()
                    .loadAudioCollections(audioCollections.size(), pageSize, loadCallback);
        } else {
            LogUtils.debug("waiting favourite database updating...");
            // loading resumes when the update-finished broadcast arrives
            waitingForDatabase = true;
        }
    }

    /**
     * Receives each page request and applies it to the list, the count label and the empty or
     * error screens.
     */
    private MediaCollectionManager.LoadCallback<AudioCollection> loadCallback
            = new MediaCollectionManager.LoadCallback<AudioCollection>() {

        @Override
        public void onLoaded(@NonNull List<AudioCollection> audios, int totalSize) {
            LogUtils.debug("load favourite audio succeed, audio list size= "
                    + audios.size() + ", totalSize=" + totalSize);
            // This page was requested for the old offset. Loading is reset first so that
            // reloadAudios passes its in-flight check and clears the list. The spinner stays
            // visible because that reload starts a new request.
            if (reloadPending) {
                reloadPending = false;
                loading = false;
                reloadAudios();
                return;
            }
            // The list keeps clones of the entries; any entry whose clone is null is skipped.
            ArrayList<AudioCollection> copy = copyAudioCollections(audios);
            audioCollections.addAll(copy);
            setItemsNumber(totalSize);
            // With a total of 45, pages of 20, 20 and 5 bring the size to 45, which marks the list
            // complete and shows the no-more footer.
            if (audioCollections.size() >= totalSize) {
                allLoaded = true;
                adapter.setShowNoMore(true);
            }
            // The size is 0 only when the list is empty after this page is added; an empty
            // favourites list shows the empty screen, not the list.
            if (audioCollections.size() == 0) {
                showEmptyState();
            } else {
                noContentLayout.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            showLoading(false);
            loading = false;
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            LogUtils.debug("load favourite audio fail, error msg  " + errorMsg);
            showLoading(false);
            loading = false;
            // A failure during a pending reload does not show the error screen; the reload starts
            // straight away.
            if (reloadPending) {
                reloadPending = false;
                reloadAudios();
                return;
            }
            // Error code -2 shows the load-failed screen; every other code shows the no-network
            // screen.
            if (errorCode == -2) {
                showErrorState(false);
            } else {
                showErrorState(true);
            }
        }
    };

    @Override
    public void onItemClick(AudioCollection audioCollection) {
        LogUtils.debug("onItemClick");
        loadPlayHistory(audioCollection);
    }

    @Override
    public void onItemSelected(AudioCollection audioCollection, boolean isSelected,
                               int totalSelectCount) {
    }

    /**
     * Turns the playing item into a media id for the adapter. Only the TYPE_QT_FM and
     * TYPE_THIRD_URL types are mapped; a null item or any other type keeps -1 and clears the mark.
     */
    private void setCurrentPlayAudioItem(com.mivaro.player.bean.AudioItem audioItem) {
        long id = -1;
        if (audioItem != null) {
            AudioType type = audioItem.getType();
            if (AudioType.TYPE_QT_FM.equals(type)) {
                id = AudioUrlFactory.getQtMediaId(audioItem.getId());
            } else if (AudioType.TYPE_THIRD_URL.equals(type)) {
                id = AudioUrlFactory.getThirdUrlMediaId(audioItem.getId());
            }
        }

        if (adapter != null) {
            if (id == -1) {
                LogUtils.debug("set current play audio item  null");
                adapter.setPlayingMediaId((String) null);
            } else {
                LogUtils.debug("set current play audio item id is "
                        + id + ", title is " + audioItem.getTitle());
                // The adapter compares media ids as strings, so the numeric id is converted here.
                adapter.setPlayingMediaId(String.valueOf(id));
            }
            // The whole list is redrawn so that both the old and the new playing rows update.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each time the fragment becomes visible, the list reloads from the top.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            reloadAudios();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");
        // The list reloads only when it is visible, so a fragment resumed off screen does not
        // fetch.
        if (isVisibleToUser()) {
            reloadAudios();
        }
    }

    private void setItemsNumber(int totalSize) {
        if (itemsNumberText != null) {
            // Shows the total reported by the manager, not the number of items loaded so far.
            itemsNumberText.setText(getString(R.string.count_number, totalSize));
        }
    }

    /**
     * Looks up play history for the tapped item. If a record exists, playback resumes from it;
     * otherwise the detail screen opens.
     */
    private void loadPlayHistory(final AudioCollection audioCollection) {
        LogUtils.debug("start to load audio play history");
        try {
            // A media id that is not numeric throws NumberFormatException, which is caught below,
            // so the tap does nothing.
            HistoryManager.getInstance().loadById(Long.parseLong(audioCollection.getMediaId())
                    , new HistoryManager.HistoryCallback<AudioHistoryBean>() {
                        @Override
                        public void onLoaded(List<AudioHistoryBean> list) {
                            // Only the first record is used. An empty list here posts nothing;
                            // only onEmpty falls back to the detail screen.
                            if (list != null && list.size() > 0) {
                                LogUtils.debug("loadHistoryById " + audioCollection.getMediaId()
                                        + " succeed with size " + list.size());
                                AudioHistoryBean historyBean = list.get(0);
                                LogUtils.debug("loadHistoryById history " + historyBean);
                                // Navigation is posted to the handler so that it runs on the
                                // handler's thread.
                                Message message = handler.obtainMessage();
                                message.what = 4;
                                message.obj = historyBean;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onEmpty() {
                            LogUtils.debug("loadHistoryById " + audioCollection.getMediaId()
                                    + " failed");
                            Message message = handler.obtainMessage();
                            message.what = 5;
                            message.obj = audioCollection;
                            handler.sendMessage(message);
                        }
                    });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the full-screen loading overlay.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and shows the no-network or load-failed look, both with a retry button.
     */
    private void showErrorState(boolean showNoNetwork) {
        contentContainer.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        if (showNoNetwork) {
            noContentImage.setImageResource(R.mipmap.no_network);
            noContentTips.setText(R.string.no_network);
            noContentSuggest.setText(R.string.no_network_suggest);
        } else {
            noContentImage.setImageResource(R.mipmap.load_failure);
            noContentTips.setText(R.string.load_data_fail);
            noContentSuggest.setText(R.string.load_data_fail_suggest);
        }
        suggestAction.setText(R.string.try_to_refresh);
        suggestAction.setVisibility(View.VISIBLE);
    }

    /**
     * Like the error screen but without the retry button, because an empty favourites list has
     * nothing to retry.
     */
    private void showEmptyState() {
        contentContainer.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        suggestAction.setVisibility(View.GONE);
        noContentImage.setImageResource(R.mipmap.no_content);
        noContentTips.setText(R.string.no_favourites);
        noContentSuggest.setText(R.string.no_favourites_suggest);
    }

    /**
     * Returns new copies of the entries; any entry whose clone returns null is skipped.
     */
    private ArrayList<AudioCollection> copyAudioCollections(List<AudioCollection> audios) {
        if (audios == null) {
            return null;
        }
        ArrayList<AudioCollection> copy = new ArrayList<>();
        for (AudioCollection audioCollection : audios) {
            AudioCollection audioCollectionCopy = (AudioCollection) audioCollection.clone();
            if (audioCollectionCopy != null) {
                copy.add(audioCollectionCopy);
            }
        }
        return copy;
    }

    /**
     * Resumes a load that was deferred while the favourites database was syncing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored unless a load is waiting. The offset is read at the time the
            // broadcast arrives, and loading stays true until the callback runs.
            if (waitingForDatabase) {
                LogUtils.debug("received broadcast " + intent.getAction()
                        + ", start to load favourite audio data");
                MediaCollectionManager.getInstance()
                        .loadAudioCollections(audioCollections.size(), pageSize, loadCallback);
                waitingForDatabase = false;
            }
        }
    };
}
