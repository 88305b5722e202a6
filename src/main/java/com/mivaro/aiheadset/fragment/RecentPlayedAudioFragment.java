/*
 * Shows the user's recently played audio, marks which entries are already favourites, highlights
 * the entry the player is playing now, and lets a row's more button add or remove a favourite.
 * Each time the fragment resumes or becomes visible it loads the history from HistoryManager. The
 * handler receives the result and passes the list to the favourite check, which either runs at
 * once or waits for the collection sync broadcast; showContent then ends the load. A bound player
 * service reports the current item through PlayerCallback, and the handler turns that into a row
 * highlight. A logged-out favourite tap goes through login with request code 1, and
 * onActivityResult or the sync broadcast then finishes the add with pendingBean.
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
import com.mivaro.aiheadset.adapter.RecentPlayedAudioRecyclerViewAdapter;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.playhistory.manager.HistoryManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.AudioUrlFactory;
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
 * Acts as the adapter's row listener, so row taps and more-button taps arrive in onItemClick and
 * onMoreClick with the adapter position.
 */
public class RecentPlayedAudioFragment extends SimpleIntegratedFragment
        implements RecentPlayedAudioRecyclerViewAdapter.OnAudioItemClickListener {

    private View rootView;
    private RecentPlayedAudioRecyclerViewAdapter adapter;
    private TextView itemsNumberText;
    private RelativeLayout loadingProgressBar;
    private RelativeLayout noContentLayout;
    private ImageView noContentImage;
    private TextView noContentTipsText;
    private TextView noContentSuggestText;
    private TextView suggestActionText;
    private RelativeLayout contentContainer;
    private RecyclerView recyclerView;
    /**
     * Gap in milliseconds between showing the need-login toast and opening the login screen in
     * onMoreClick.
     */
    private final int delayMillis = 1500;

    /**
     * Set by loadPlayHistory and cleared only by showContent or the no-content branches in the
     * handler. While it is set, further loads are ignored, so onResume and onVisibilityChanged
     * firing together start just one load.
     */
    private boolean isLoading;
    /**
     * This same instance is handed to the adapter in initViews, so it is cleared and refilled in
     * place and never replaced. It is also passed, cast to Serializable, to the manager fragment.
     */
    private final List<AudioHistoryBean> historyList = new ArrayList<>();
    /**
     * Set when history arrives while the collection database is syncing. updateReceiver then runs
     * checkFavouriteStatus and clears it.
     */
    private boolean waitingForFavouriteLoad;
    /**
     * Set when login returns while the collection database is syncing. updateReceiver then adds
     * pendingBean and clears it.
     */
    private boolean pendingAddToFavourite;
    /**
     * Row captured before login starts. updateFavourite later finds its position again by program
     * id rather than trusting the old adapter position.
     */
    private AudioHistoryBean pendingBean;

    /**
     * Messages: 1 carries the cloned history list, 2 means there is no history, 3 carries the
     * playing AudioItem (null allowed). The handler holds the fragment weakly, so messages that
     * arrive after the fragment is gone are dropped. It also runs onMoreClick's delayed login.
     */
    private Handler handler = new FragmentHandler(this);
    /**
     * Null until the service connects and again after it disconnects; onDestroy checks it before
     * removing the callback.
     */
    private IMediaController playerService;
    /**
     * On connect, registers the status callback and immediately sends the item at the current play
     * index, so the highlight appears without waiting for the next item change.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = IMediaController.Stub.asInterface(service);

            try {
                // playerCallback is created in onActivityCreated before bindService is called, so
                // it is set by the time this runs.
                playerService.addCallback(playerCallback);

                AudioList audioList = playerService.getPlayList();
                if (audioList != null && audioList.size() > 0) {
                    int curIndex = playerService.getPlayIndex();

                    // Skips an index of -1 or one past the end. For example, with a list of size
                    // 3, index 3 sends nothing.
                    if (curIndex >= 0 && curIndex < audioList.size()) {
                        AudioItem item = audioList.get(curIndex);
                        // Uses message 3, the same path as PlayerCallback.onItemChanged, so both
                        // sources update the highlight through updateCurrentPlayingItem.
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        msg.obj = item;
                        handler.sendMessage(msg);
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };
    private PlayerCallback playerCallback;

    /**
     * Binder stub handed to the player service. Only onItemChanged acts; the other callbacks are
     * empty. It holds the fragment weakly so the service's reference to the stub does not keep the
     * fragment alive.
     */
    private static class PlayerCallback extends MediaStatusListener.Stub {
        private WeakReference<RecentPlayedAudioFragment> fragmentRef;

        public PlayerCallback(RecentPlayedAudioFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStarted2() throws RemoteException {

        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {
            // If the fragment has already been collected, the item change is dropped.
            RecentPlayedAudioFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Binder callbacks do not run on the handler's thread, so the item is handed to
                // the handler instead of touching the views here.
                Message msg = fragment.handler.obtainMessage();
                msg.what = 3;
                msg.obj = item;
                fragment.handler.sendMessage(msg);
            }
        }

        @Override
        public void onProgress(int progress) throws RemoteException {

        }

        @Override
        public void onPaused() throws RemoteException {

        }

        @Override
        public void onStopped2() throws RemoteException {

        }

        @Override
        public void onCompleted() throws RemoteException {

        }

        @Override
        public void onListChanged(AudioList audioList) throws RemoteException {

        }

        @Override
        public void onRateChanged(int rate) throws RemoteException {

        }

        @Override
        public void onError2() throws RemoteException {

        }

        @Override
        public void onPrepared2() throws RemoteException {

        }

        @Override
        public void onMessage(String message) throws RemoteException {

        }

        @Override
        public void onBuffering(int percent) throws RemoteException {

        }

        @Override
        public void onVolumeChanged(int currentVolume) throws RemoteException {

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("onActivityCreated");

        if (getActivity() != null) {
            Intent service = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            service.setPackage(getActivity().getPackageName());

            // Must be created before bindService, because onServiceConnected registers this object
            // with the service.
            playerCallback = new PlayerCallback(this);

            getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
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

        try {
            if (playerService != null)
                playerService.removeCallback(playerCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if (getActivity() != null) {
            getActivity().unbindService(serviceConnection);
            getActivity().unregisterReceiver(updateReceiver);
        }
        // A login still waiting in onMoreClick would start from a fragment no longer attached.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug("onCreateView");

        rootView = inflater.inflate(R.layout.fragment_favourite_or_recent_played, container, false);
        initViews();
        // This broadcast marks the end of a collection database sync. updateReceiver uses it to
        // resume a deferred favourite check or add.
        getActivity().registerReceiver(updateReceiver,
                new IntentFilter("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH"));
        initListeners();
        return rootView;
    }

    /**
     * Binds the views and hides the loading and empty-state layouts, showing only the no-play-all
     * bar. It connects the adapter to historyList and sets up the manage button and the discovery
     * shortcut.
     */
    private void initViews() {
        noContentImage = (ImageView) rootView.findViewById(R.id.iv_no_content);
        noContentTipsText = (TextView) rootView.findViewById(R.id.tv_no_content_tips);
        noContentSuggestText = (TextView) rootView.findViewById(R.id.tv_no_content_suggest);
        suggestActionText = (TextView) rootView.findViewById(R.id.tv_suggest_action);
        // The empty-state action opens the discovery screen through an implicit intent action.
        suggestActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.mivaro.aiheadset.action.MAIN_DISCOVERY_AUDIO");
                getActivity().startActivity(intent);
            }
        });
        loadingProgressBar = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        loadingProgressBar.setVisibility(View.GONE);
        rootView.findViewById(R.id.play_all_bar).setVisibility(View.GONE);
        rootView.findViewById(R.id.no_play_all_bar).setVisibility(View.VISIBLE);
        // Opens the manager fragment with the current rows. The cast works because historyList is
        // an ArrayList, but each AudioHistoryBean must also be serializable for the Bundle to
        // write it.
        rootView.findViewById(R.id.manage_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("onMultipleSelectClick");
                RecentPlayedAudioManagerFragment fragment = new RecentPlayedAudioManagerFragment();
                Bundle arguments = new Bundle();
                arguments.putSerializable("recentPlayedList", (Serializable) historyList);
                fragment.setArguments(arguments);
                notifyListenerFragment(fragment);
            }
        });
        itemsNumberText = (TextView) rootView.findViewById(R.id.tv_items_number);

        noContentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_no_content);
        noContentLayout.setVisibility(View.GONE);
        contentContainer = (RelativeLayout) rootView.findViewById(R.id.content_container);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new RecentPlayedAudioRecyclerViewAdapter(getActivity(), historyList, false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MineRecycleViewDivider(getContext(),
                LinearLayoutManager.VERTICAL,
                DimenUtils.dip2px(getContext(), 0),
                getResources().getColor(R.color.backgroud_color),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding), true));

        ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        adapter.setOnItemClickListener(this);
    }

    /**
     * Starts a history load unless one is already running. The result reaches the fragment only
     * through handler messages 1 and 2, so historyList and the views are changed in handleMessage
     * and not inside this callback.
     */
    private void loadPlayHistory() {
        if (isLoading)
            return;

        LogUtils.debug("start to load audio play history");
        isLoading = true;
        showLoading(true);

        HistoryManager.getInstance().load(new HistoryManager.HistoryCallback<AudioHistoryBean>() {
            @Override
            public void onLoaded(List<AudioHistoryBean> list) {
                // Clears every favourite flag first. checkFavouriteStatus sets only the ids found
                // in the collection, so a flag from an earlier load cannot survive a removal.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); ++i) {
                        list.get(i).setIsFavourite(false);
                    }
                }

                Message msg = handler.obtainMessage();
                msg.what = 1;

                // Sends cloned copies rather than HistoryManager's own objects. A null list is
                // sent as null.
                msg.obj = copyHistoryList(list);
                handler.sendMessage(msg);
            }

            @Override
            public void onEmpty() {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Linear scan that returns the first row with the program id, or -1 if none matches. With
     * duplicate ids, only the first row is found.
     */
    private int findPositionByProgramId(long programId) {
        for (int i = 0; i < historyList.size(); ++i) {
            if (historyList.get(i).getProgramId() == programId)
                return i;
        }

        return -1;
    }

    /**
     * Sends the program ids of every row in one batch query and flags each row whose id comes
     * back. Both success and failure end in showContent, so the loading state clears either way.
     */
    private void checkFavouriteStatus() {
        LogUtils.debug("start to check favourite status from database");

        ArrayList<String> programIds = new ArrayList<String>();
        for (int i = 0; i < historyList.size(); ++i) {
            programIds.add(String.valueOf(historyList.get(i).getProgramId()));
        }

        MediaCollectionManager.getInstance().batchCheckAudioCollections(programIds,
                new MediaCollectionManager.BatchCheckCallback() {
                    @Override
                    public void onChecked(HashSet<String> ids) {
                        LogUtils.debug("succeed to check audio collection status");

                        if (ids != null && !ids.isEmpty()) {
                            Iterator iterator = ids.iterator();
                            while (iterator.hasNext()) {
                                String id = (String) iterator.next();
                                // The ids were built with String.valueOf(long), so they parse back
                                // to longs. The bounds check below drops -1, which occurs when the
                                // list no longer holds that id.
                                int position = findPositionByProgramId(Long.parseLong(id));
                                if (position >= 0 && position < historyList.size()) {
                                    historyList.get(position).setIsFavourite(true);
                                }
                            }
                        }

                        showContent();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.debug("fail to check audio collection status, , errorCode "
                                + code + ",errorMessage " + msg);

                        showContent();
                    }
                });
    }

    /**
     * A logged-out user can have no favourites, so the list is shown at once. While the database
     * syncs, isLoading stays true and the spinner stays up until the broadcast leads to
     * checkFavouriteStatus and showContent.
     */
    private void loadAudioListIfReady() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            showContent();
        } else {
            if (!MediaCollectionManager.getInstance().getDbSyncing()) {
                checkFavouriteStatus();
            } else {
                LogUtils.debug("waiting favourite database updating...then load audio list");
                waitingForFavouriteLoad = true;
            }
        }
    }

    @Override
    public void onItemClick(AudioHistoryBean bean, int position) {
        LogUtils.debug("onItemClick");
        LogUtils.debug("jump to audio detail fragment with history " + bean);

        AudioNavigator navigator = new AudioNavigator();
        // The program id is passed as a string.
        navigator.openPlayback(this, bean.getProgramId() + "",
                bean.getProgramTitle(),
                bean.getCurPosition(),
                bean.getSort(), bean.getCurIndex());
    }

    @Override
    public void onSelectChanged(AudioHistoryBean bean, boolean selected, int position) {

    }

    @Override
    public void onMoreClick(AudioHistoryBean bean, View view, final int position) {
        LogUtils.debug("onItemMoreClick position" + position);

        // Logged in: toggle the clicked row at once. Logged out: remember the bean, show the
        // need-login toast, and after delayMillis (1500 ms) start login with request code 1, unless
        // onDestroy dropped it first. onActivityResult then adds the bean.
        if (LoginManager.getInstance().isLoggedIn()) {
            updateFavourite(position, null);
        } else {
            // Only one login can be pending; taps during the 1500 ms wait are ignored.
            if (isPrepareToLogin) {
                LogUtils.debug("isPrepareToLogin is true, ignore click");
                return;
            }

            isPrepareToLogin = true;
            LogUtils.debug("set isPrepareToLogin true");

            // position comes from the adapter, which shares historyList, so it indexes the same
            // rows.
            pendingBean = historyList.get(position);

            showLoginPrompt();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoginPrompt();
                    LoginManager.getInstance().login(RecentPlayedAudioFragment.this, 1);
                    // Cleared only when the runnable runs. If onDestroy removes it first, the flag
                    // stays set on a fragment that is already gone.
                    isPrepareToLogin = false;
                    LogUtils.debug("set isPrepareToLogin false");
                }
            }, delayMillis);
        }
    }

    private boolean isPrepareToLogin;

    /**
     * Turns the item into a program id by parsing the item's id string for the QT_FM and THIRD_URL
     * types. A null item or any other type leaves -1, which clears the highlight. The whole list
     * is refreshed because both the old and the new playing rows change.
     */
    private void updateCurrentPlayingItem(AudioItem item) {
        long programId = -1;
        if (item != null) {
            AudioType type = item.getType();

            if (AudioType.TYPE_QT_FM.equals(type)) {
                String url = item.getId();
                programId = AudioUrlFactory.getQtFmProgramId(url);
            } else if (AudioType.TYPE_THIRD_URL.equals(type)) {
                String url = item.getId();
                programId = AudioUrlFactory.getThirdUrlProgramId(url);
            }
        }

        if (adapter != null) {
            if (programId == -1) {
                LogUtils.debug("set current play audio item  null");
            } else {
                // programId can differ from -1 only when item was non-null, so getTitle here is
                // never called on null.
                LogUtils.debug("set current play audio item id is " + programId + ", title is " + item.getTitle());
            }

            adapter.setPlayingProgramId(programId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            loadPlayHistory();
        }
    }

    /**
     * Static, with a weak fragment reference, so queued messages and delayed runnables do not keep
     * a destroyed fragment alive. Each case re-reads fragmentRef.get() after the single null check
     * above.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<RecentPlayedAudioFragment> fragmentRef;

        FragmentHandler(RecentPlayedAudioFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            Object object = msg.obj;

            // 1: history loaded, 2: history load failed, 3: current playing item changed
            switch (msg.what) {
                case 1:
                    LogUtils.debug("audio play history load success");
                    fragmentRef.get().historyList.clear();
                    fragmentRef.get().historyList.addAll((List) object);
                    // An empty list skips the favourite check, so this branch must hide the
                    // loading state and clear isLoading itself.
                    if (fragmentRef.get().historyList.size() == 0) {
                        fragmentRef.get().showNoContent();
                        fragmentRef.get().showLoading(false);
                        fragmentRef.get().isLoading = false;
                        break;
                    }

                    // A non-empty list leaves isLoading set; showContent clears it once the
                    // favourite check, or the wait for it, ends.
                    fragmentRef.get().loadAudioListIfReady();
                    break;
                case 2:
                    LogUtils.debug("audio play history load fail");
                    fragmentRef.get().showNoContent();
                    fragmentRef.get().showLoading(false);
                    fragmentRef.get().isLoading = false;
                    break;
                case 3:
                    LogUtils.debug("to setCurrentPlayAudioItem");
                    fragmentRef.get().updateCurrentPlayingItem((AudioItem) object);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume()");
        if (isVisibleToUser())
            loadPlayHistory();
    }

    private void updateItemCount() {
        if (itemsNumberText != null) {
            // The count comes from historyList, so it must be called after the list has been
            // refilled.
            itemsNumberText.setText(getString(R.string.count_number, historyList.size()));
        }
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingProgressBar.setVisibility(View.VISIBLE);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Final step of a successful load. It shows the list, updates the count, redraws every row
     * with its favourite flag, and releases the isLoading guard.
     */
    private void showContent() {
        noContentLayout.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        updateItemCount();

        showLoading(false);
        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    public void showLoginPrompt() {
        ToastUtils.showToast(getContext(), getString(R.string.need_login));
    }

    /**
     * Cancels the need-login toast right before the login screen opens.
     */
    public void dismissLoginPrompt() {
        ToastUtils.cancelToast();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (!MediaCollectionManager.getInstance().getDbSyncing()) {
                updateFavourite(-1, pendingBean);
                pendingBean = null;
            } else {
                LogUtils.debug("waiting favourite database updating...then add to favourite");
                pendingAddToFavourite = true;
            }
        }
    }

    /**
     * Has two modes. With bean null it acts on the row at position, used for a logged-in tap; with
     * bean set it acts on that bean, used after login. It toggles the favourite based on the
     * current flag, removing it through operateCollection or adding it through addAudioCollection.
     * On success it flips the flag and redraws the row, which in bean mode is found again by
     * program id.
     */
    private void updateFavourite(final int position, final AudioHistoryBean bean) {
        final AudioHistoryBean history;

        if (bean == null) {
            if (position < 0 || position >= historyList.size())
                return;
            history = historyList.get(position);
        } else {
            history = bean;
        }

        // The collection entry is built from the history row, using the program id as the media id
        // and the current time as the collection time.
        final AudioCollection audio = new AudioCollection();
        audio.setCollectionTime(System.currentTimeMillis());
        audio.setImageUrl(history.getImageUrl());
        audio.setMediaId(String.valueOf(history.getProgramId()));
        audio.setTitle(history.getCurChannelTitle());
        audio.setAudioType(history.getType());
        audio.setSubtitle(history.getProgramTitle());

        // The statistics labels differ between the two modes, so a logged-in add and an add after
        // login are recorded separately.
        if (history.getIsFavourite()) {
            StatisticManager2.getInstance().recordClick(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                    "\u53d6\u6d88\u6536\u85cf", "\u6709\u58f0", "\u767b\u5f55");

            MediaCollectionManager.getInstance().operateCollection(audio,
                    new MediaCollectionManager.OperationCallback() {
                        @Override
                        public void onComplete2() {
                            LogUtils.debug("succeed to delete audio collection, mediaId " + audio.getMediaId());
                            ToastUtils.showToastRes(getContext(), R.string.collection_delete_success);
                            history.setIsFavourite(false);
                            int item = position;
                            if (bean != null)
                                item = findPositionByProgramId(bean.getProgramId());
                            adapter.notifyItemChanged(item);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            LogUtils.debug("fail to delete audio collection, mediaId " + audio.getMediaId()
                                    + ", errorCode " + errorCode + ",errorMessage " + errorMessage);
                            ToastUtils.showToastRes(getContext(), R.string.collection_delete_failed);
                        }
                    });
        } else {
            if (bean == null) {
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                        "\u6536\u85cf", "\u6709\u58f0", "\u767b\u5f55");
            } else {
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                        "\u6536\u85cf", "\u6709\u58f0", "\u672a\u767b\u5f55");
            }
            MediaCollectionManager.getInstance().addAudioCollection(audio,
                    new MediaCollectionManager.AddCallback<AudioCollection>() {
                @Override
                public void onSuccess(AudioCollection collection) {
                    LogUtils.debug("succeed to add audio collection, mediaId " + audio.getMediaId());
                    ToastUtils.showToastRes(getContext(), R.string.collection_add_success);
                    history.setIsFavourite(true);
                    int item = position;
                    if (bean != null)
                        item = findPositionByProgramId(bean.getProgramId());
                    adapter.notifyItemChanged(item);
                }

                @Override
                public void onFailure(AudioCollection modifyMediaBean, int errorCode, String errorMsg) {
                    LogUtils.debug("fail to add audio collection, mediaId " + audio.getMediaId()
                            + ", errorCode " + errorCode + ",errorMessage " + errorMsg);
                    ToastUtils.showToastRes(getContext(), R.string.collection_add_failed);
                }
            });
        }
    }

    /**
     * Shows the empty state with the no-history texts and the action that leads to discovery.
     */
    private void showNoContent() {
        contentContainer.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        noContentImage.setImageResource(R.mipmap.no_play);
        noContentTipsText.setText(R.string.no_play_history);
        noContentSuggestText.setText(R.string.no_play_history_suggest_audio);
        suggestActionText.setVisibility(View.VISIBLE);
        suggestActionText.setText(R.string.go_to_discovery);
    }

    /**
     * Runs the deferred steps once the sync finishes. Each flag is cleared after its step, so a
     * later broadcast does not repeat it.
     */
    private BroadcastReceiver updateReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("received broadcast " + intent.getAction());
            if (waitingForFavouriteLoad) {
                checkFavouriteStatus();
                waitingForFavouriteLoad = false;
            }
            if (pendingAddToFavourite) {
                updateFavourite(-1, pendingBean);
                pendingBean = null;
                pendingAddToFavourite = false;
            }
        }
    };

    /**
     * Returns null for null input. Elements whose clone is null are left out, so the copy can be
     * shorter than the input.
     */
    private ArrayList<AudioHistoryBean> copyHistoryList(List<AudioHistoryBean> list) {
        if (list == null)
            return null;

        ArrayList<AudioHistoryBean> newList = new ArrayList<>();
        for (AudioHistoryBean audioHistoryBean : list) {
            AudioHistoryBean val = (AudioHistoryBean) audioHistoryBean.clone();
            if (val != null)
                newList.add(val);
        }

        return newList;
    }

    private void initListeners() {

    }
}
