/*
 * Shows one audio album: its header (cover, title, speaker, source logo), a paged list of its
 * programs, and controls to collect the album, flip the sort order and play everything. Loading is
 * a chain: finishLoading fetches the detail, bindDetailInfo fills the header and picks the sort
 * order, and bindPlayingState issues the first page request. onProgramPageLoaded then appends each
 * page to both the adapter and the AudioItemBuilder, so list positions match play-list indices. On
 * the first page it may start or highlight playback, depending on the jump mode read in
 * readArguments. Play and collect actions need a login; when logged out they store their request
 * and resume it in onActivityResult under request codes 2 and 1. The paging counters currentPage,
 * totalPages and pageSize are shared by every path that requests more programs.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MediaPlayerActivity;
import com.mivaro.aiheadset.adapter.AudioBaseLoadMoreAdapter;
import com.mivaro.aiheadset.adapter.AudioProgramListAdapter;
import com.mivaro.aiheadset.adapter.widget.AudioItemDecorations;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.fragment.audio.AudioItemBuilder;
import com.mivaro.aiheadset.fragment.audio.HistoryProgressUtils;
import com.mivaro.aiheadset.fragment.audio.PlayerServiceClient;
import com.mivaro.aiheadset.utils.DensityUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.PullRecyclerViewGroup;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.transform.CoverTransformation;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Acts as the list adapter's click listener, the player client's event listener and the pull
 * view's slide listener, so taps, player changes and pull gestures all go through the methods of
 * this class.
 */
public class AudioDetailFragment extends AudioBaseFragment implements AudioProgramListAdapter.OnProgramClickListener,
        PlayerServiceClient.PlayerListener, PullRecyclerViewGroup.SlideListener {
    private ImageView posterIv;//图片
    private ImageView topIv;//图片
    private TextView titleTv;//名
    private TextView speakerTv;//创作者
    private TextView sourceTv;//来源
    private ImageView sourceIv;
    private CheckBox collectionCb;
    private CheckBox orderCb;
    private TextView orderTv;
    private ImageView allPlayIv;
    private RecyclerView recyclerView;
    private RelativeLayout topInfoLayout;
    private CardView detailCard;
    private ImageView backIv;
    private TextView categoryTv;
    private PullRecyclerViewGroup pullView;

    //data
    private AudioProgramListAdapter programAdapter;
    /**
     * Holds every program page loaded so far, in the same order as the adapter; startPlayback
     * hands these items to the player, so an adapter position is also a valid player index.
     */
    private AudioItemBuilder playList;
    private String subtitle;
    private String sourceCode;
    private String title;
    private String imageUrl;
    /**
     * Set when a login for collecting returns while the collection database is still syncing;
     * updateReceiver then finishes the collect step and clears this flag.
     */
    private boolean waitingForDatabase;
    private PlayerServiceClient playerController;
    /**
     * Page size used for every program request except the enlarged first request that
     * bindPlayingState makes to reach jumpIndex.
     */
    private final int defaultPageSize = 21;

    /**
     * Jump mode: 0 opens the page only, 1 plays the first program once loaded, 2 and 3 resume a
     * given program by index, title and position, and 4 plays all; onProgramPageLoaded acts on it
     * once, on the first accepted page.
     */
    private int jumpType = 0;
    private String programTitle;
    /**
     * Album id; it stays "" when the fragment gets no arguments, and it is the id used for detail,
     * page and collection calls.
     */
    private String programId = "";// audio id
    /**
     * Album id the player reports for the current source; when it equals programId the player is
     * already on this album.
     */
    private String playingProgramId = null;
    private boolean firstLoad = true;

    /**
     * Next page to request, 1-based; it advances only when a page is accepted, so a failed or
     * mismatched response is asked for again.
     */
    private int currentPage = 1;
    /**
     * Starts at 1 so the first request passes the currentPage <= totalPages check, then is
     * replaced by the server's page count.
     */
    private int totalPages = 1;
    private int pageSize = defaultPageSize;
    /**
     * -1 means no order chosen yet, 0 shows the "正序" label and 1 the "倒序" label; the value is sent
     * with each page request.
     */
    private int sortOrder = -1;

    /**
     * Seek position for the first playback only; startPlayback resets it to 0 after using it.
     */
    private int startPosition = 0;//播放位置
    /**
     * Index of the program playing in this list, or -1 when none; mode 1 presets it to 0 and modes
     * 2 and 3 take it from the arguments.
     */
    private int playingIndex = -1;
    /**
     * When non-zero, the first page request is enlarged so this index is loaded at once;
     * onProgramPageLoaded clears it after that response.
     */
    private int jumpIndex = 0;
    /**
     * Key built by buildUrl from the playing item's id and sourceCode; a click on a program with
     * this same key resumes playback instead of rebuilding the list.
     */
    private String playingProgramKey = null;
    /**
     * pendingPlayIndex, pendingPlayKey and pendingAutoStart keep a play request made while logged
     * out, and onActivityResult replays them under request code 2.
     */
    private int pendingPlayIndex = 0;//标记待播放index
    private String pendingPlayKey = null;//标记待播放id
    private boolean pendingAutoStart = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH"));
        playerController = new PlayerServiceClient();
        playerController.bind(getContext().getPackageName(), this);
        // Uses programId, which readArguments fills from the bundle; without it the builder gets
        // the default "".
        playList = new AudioItemBuilder(programId);
    }

    @Override
    protected void onBeforeInit() {
        super.onBeforeInit();
        // The page opens over a cover image; showError switches this to true when it hides that
        // image and shows the error state.
        setStatusBarLight(false);
    }

    @Override
    protected void readArguments() {
        // Without arguments no field changes, so the page loads with an empty album id in mode 0.
        if (this.getArguments() == null) {
            return;
        }
        Bundle data = this.getArguments();
        programId = data.getString("programId");
        if (programId == null) {
            handleBackPressed();
        }
        int type = data.getInt("jumpType", 0);
        // Maps the bundle's jumpType to the jump-mode fields; any value not listed leaves jumpType
        // at 0.
        switch (type) {
            case 0:
                break;
            case 1:
                // Mode 1 marks the first row as the target that onProgramPageLoaded plays.
                playingIndex = 0;
                jumpType = 1;
                break;
            case 2:
            case 3:
                startPosition = data.getInt("curPosition", 0);
                programTitle = data.getString("programTitle");
                // jumpIndex drives the enlarged first request, and playingIndex is the hint used
                // when onProgramPageLoaded looks up the program by title.
                jumpIndex = playingIndex = data.getInt("index", 0);
                // A sort order given here (default 0) replaces -1, so bindDetailInfo keeps it
                // instead of computing one.
                sortOrder = data.getInt("sort", 0);
                // Without a title the program cannot be located in the list, so the page falls
                // back to mode 0 while keeping the index and position read above.
                if (programTitle == null) {
                    jumpType = 0;
                } else {
                    jumpType = type;
                }
                break;
            case 4:
                jumpType = 4;
                break;
        }
    }

    @Override
    protected void finishLoading() {
        // Starts the loading chain: detail first, and the program list only after the detail is
        // bound.
        loadDetailPage();
    }

    private void loadDetailPage() {
        // The service callback is not assumed to run on the UI thread, so the result is moved to
        // the main thread before any view is touched.
        AudioService.getInstance().loadProgramDetail(programId, new AudioCallbacks.DetailCallback() {

            @Override
            public void onSuccess(AudioDetailInfo v) {
                Observable.just(v)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AudioDetailInfo>() {
                            @Override
                            public void accept(AudioDetailInfo f) throws Exception {
                                // Drops the result when the fragment is no longer attached or the
                                // detail is null.
                                if (getActivity() != null && f != null) {
                                    bindDetailInfo(f);
                                }
                            }
                        });
            }

            @Override
            public void onError(int code) {
                // showError does its own main-thread hop for the view changes.
                showError(code);
            }
        });
    }

    /**
     * Page number, size and the current sortOrder are sent as strings; each successful response
     * reaches onProgramPageLoaded on the main thread, which decides whether to accept it.
     */
    private void requestProgramList(String id, final int pageNo, int pageSize) {
        LogUtils.debug("getProgramList " + pageNo + "  " + pageSize);
        AudioService.getInstance().loadProgramPageList(id, String.valueOf(pageNo), String.valueOf(pageSize),
                String.valueOf(sortOrder), new AudioCallbacks.ProgramPageCallback() {
                    @Override
                    public void onSuccess(final AudioPageBase<AudioDetailProgramInfo> page) {
                        Observable.just(page)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<AudioPageBase<AudioDetailProgramInfo>>() {
                                    @Override
                                    public void accept(AudioPageBase<AudioDetailProgramInfo> v) throws Exception {
                                        // The page is moved to the main thread twice before
                                        // onProgramPageLoaded gets it; the values received by both
                                        // consumers are the same page object captured from the
                                        // callback.
                                        Observable.just(page)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Consumer<AudioPageBase<AudioDetailProgramInfo>>() {
                                                    @Override
                                                    public void accept(AudioPageBase<AudioDetailProgramInfo> f) throws Exception {
                                                        onProgramPageLoaded(page);
                                                    }
                                                });
                                    }
                                });
                    }

                    @Override
                    public void onError(int code) {
                        // The error screen appears only when nothing has been listed yet; a failed
                        // later page leaves the loaded list visible.
                        showErrorIfEmpty(programAdapter == null || programAdapter.getItemCount() == 0, code);
                    }
                });
    }

    @Override
    protected void initContentViews(View parent) {
        // Looks up every view and wires the click handlers; the adapter created at the end depends
        // on playerController, which initData creates.
        adjustTopMenuHeight(parent);
        topInfoLayout = (RelativeLayout) parent.findViewById(R.id.audio_detail_information_top_rl);
        detailCard = (CardView) parent.findViewById(R.id.audio_detail_card);
        backIv = (ImageView) parent.findViewById(R.id.audio_top_menu_back_iv);
        topIv = (ImageView) parent.findViewById(R.id.audio_detail_top_iv);
        categoryTv = (TextView) parent.findViewById(R.id.audio_top_menu_category_tv);
        posterIv = (ImageView) parent.findViewById(R.id.audio_detail_information_poster_iv);
        titleTv = (TextView) parent.findViewById(R.id.audio_detail_information_title_tv);
        speakerTv = (TextView) parent.findViewById(R.id.audio_detail_information_speaker_tv);
        sourceTv = (TextView) parent.findViewById(R.id.audio_detail_information_source_tv);
        sourceIv = (ImageView) parent.findViewById(R.id.audio_detail_information_source_iv);
        collectionCb = (CheckBox) parent.findViewById(R.id.audio_detail_information_collection_cb);
        allPlayIv = (ImageView) parent.findViewById(R.id.audio_detail_information_all_paly_iv);
        View allPlayTv = parent.findViewById(R.id.audio_detail_information_all_paly_tv);
        orderCb = (CheckBox) parent.findViewById(R.id.audio_detail_information_order_cb);
        orderTv = (TextView) parent.findViewById(R.id.audio_detail_information_order_tv);
        LinearLayout collectionLi = (LinearLayout) parent.findViewById(R.id.audio_detail_information_collection_li);
        LinearLayout orderLi = (LinearLayout) parent.findViewById(R.id.audio_detail_information_order_li);
        recyclerView = (RecyclerView) parent.findViewById(R.id.audio_detail_information_rv);
        pullView = (PullRecyclerViewGroup) parent.findViewById(R.id.audio_detail_information_pullview);
        // The header starts in its light style (white back icon and white title); showError
        // switches these to black and hideNoData restores them.
        backIv.setImageDrawable(getResources().getDrawable(R.mipmap.back_default_white));
        backIv.setOnClickListener(v -> onBackClick(v));
        collectionLi.setOnClickListener(v -> onCollectionClick(v));
        orderLi.setOnClickListener(v -> onSortClick(v));
        categoryTv.setText("专辑");
        categoryTv.setTextColor(getResources().getColor(R.color.audio_detail_tilte_white));
        pullView.setSlideListener(this);
        allPlayTv.setOnClickListener(v -> onAllPlayTextClick(v));
        allPlayIv.setOnClickListener(v -> onAllPlayIconClick(v));
        // Adds a 0.5dp divider between program rows.
        recyclerView.addItemDecoration(new AudioItemDecorations(getContext(), DividerItemDecoration.VERTICAL,
                DensityUtils.dip2px(getContext(), 0.5f), R.color.audio_detail_item_decoration));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Reaching the end of the list asks for the next page; loadNextPage ignores the call when
        // all pages are in.
        recyclerView.addOnScrollListener(new AudioBaseLoadMoreAdapter.EndLessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        // The adapter gets the same player client this fragment uses.
        programAdapter = new AudioProgramListAdapter(getContext(), playerController);
        programAdapter.setOnProgramClickListener(this);
        recyclerView.setAdapter(programAdapter);
    }

    private void onAllPlayTextClick(View view) {
        playAll();
    }

    private void onBackClick(View view) {
        handleBackPressed();
    }

    private void onCollectionClick(View v) {
        toggleCollection();
    }

    private void onSortClick(View v) {
        toggleSortOrder();
    }

    private void onAllPlayIconClick(View view) {
        playAll();
    }

    /**
     * Reacts to the collection-finished broadcast only after a login for collecting was deferred
     * by a database sync; it then flips the collected state.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("received broadcast " + intent.getAction());
            if (waitingForDatabase) {
                // Passes littleState true so the statistics event gets the logged-out label.
                updateCollection(!collectionCb.isChecked(), true);
                waitingForDatabase = false;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks on each resume, so the collect box follows changes made on other pages.
        checkCollectionState();
    }

    /**
     * Asks for the collection state only when logged in and attached; any exception here is
     * dropped and the box keeps its old state.
     */
    private void checkCollectionState() {
        try {
            if (LoginManager.getInstance().isLogin() && getActivity() != null) {
                MediaCollectionManager.getInstance().checkAudioCollection(programId, new
                        MediaCollectionManager.CheckCallback<AudioCollection>() {
                            @Override
                            public void onResult(String mediaId, boolean collected, @Nullable AudioCollection item) {
                                LogUtils.debug("checkAudioCollection onSuccess " + collected);
                                // The result can arrive after the views are gone, so the box is
                                // checked for null.
                                if(collectionCb!=null) {
                                    collectionCb.setChecked(collected);
                                }
                            }

                            @Override
                            public void onFailure(String mediaId, int errorCode, String errorMessage) {
                                LogUtils.debug("checkAudioCollection onFailed " + errorCode + "  " + errorMessage);

                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests currentPage only while it does not exceed totalPages; for example, with totalPages
     * 5 it stops once currentPage reaches 6.
     */
    private void loadNextPage() {
        if (programAdapter == null) {
            return;
        }
        if (currentPage <= totalPages) {
            requestProgramList(programId, currentPage, pageSize);
        }
    }

    /**
     * Plays from the first program; when logged out it stores index 0 with no key, so the
     * post-login replay reads the key from the adapter.
     */
    private void playAll() {
        if (!LoginManager.getInstance().isLogin() && getActivity() != null) {
            pendingPlayIndex = 0;
            pendingPlayKey = null;
            ToastUtils.showToastWithDuration(getContext(), getString(R.string.audio_play_need_login), 1500);
            LoginManager.getInstance().login(this, 2);
            return;
        }
        // A null key makes onProgramClick take the key at row 0, and canPlay true turns off
        // single-item looping after playback starts.
        onProgramClick(0, null, false, true);
    }

    /**
     * Flips between 0 and 1; an unset order of -1 goes to 0. The list is then requested again from
     * page 1 with the new order.
     */
    private void toggleSortOrder() {
        if (sortOrder == 0) {
            sortOrder = 1;
            orderTv.setText("倒序");
            orderCb.setChecked(false);
        } else {
            sortOrder = 0;
            orderTv.setText("正序");
            orderCb.setChecked(true);
        }
        StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.CLICK_AUDIO_CONTENT_LIST_SORT, sortOrder == 0 ? "正序" : "倒序");
        // Tells the play-list builder about the new order before new pages arrive.
        playList.resetStartIndex(sortOrder);
        if (programAdapter != null) {
            programAdapter.setSortOrder(sortOrder);
        }
        // Restarting at page 1 makes the following check pass whenever totalPages is at least 1.
        currentPage = 1;
        if (currentPage <= totalPages) {
            requestProgramList(programId, currentPage, pageSize);
        }
    }

    /**
     * The target state is the opposite of the box; when logged out, request code 1 makes
     * onActivityResult finish this step after login.
     */
    private void toggleCollection() {
        if (!LoginManager.getInstance().isLogin() && getActivity() != null) {
            ToastUtils.showToastWithDuration(getContext(), getString(R.string.need_login), 1500);
            LoginManager.getInstance().login(this, 1);
            return;
        }
        try {
            updateCollection(!collectionCb.isChecked(), false);
        } catch (Exception e) {
        }
    }

    /**
     * collected is the wanted state and littleState marks the post-login path; the statistics
     * event is sent before the source check below.
     */
    private void updateCollection(boolean collected, boolean littleState) {
        if (littleState) {
            StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "有声", "未登录");
        } else if (collected) {
            StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "收藏", "有声", "登录");
        } else {
            StatisticManager2.getInstance().onClickEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT, "取消收藏", "有声", "登录");
        }
        AudioCollection collection = new AudioCollection();

        // Only the source codes 10001, 10002 and 10006 map to an audio type; for any other source
        // the method returns and nothing is stored.
        if (sourceCode.equals("10001")) {
            collection.setAudioType(AudioType.TYPE_QT_FM + "");
        } else if (sourceCode.equals("10002")
                || sourceCode.equals("10006")) {
            collection.setAudioType(AudioType.TYPE_THIRD_URL + "");
        } else {
            return;
        }
        collection.setSubtitle(subtitle);
        collection.setCollectionTime(System.currentTimeMillis());
        collection.setTitle(title);
        collection.setCollectionTime(System.currentTimeMillis());
        collection.setTitle(title);
        collection.setImageUrl(imageUrl);
        collection.setMediaId(programId);
        collection.setProvider(sourceCode);
        // Adding marks the box only on success and removing unmarks it only on completion, so a
        // failure leaves the box as it was and shows a toast.
        if(collected) {
            MediaCollectionManager.getInstance().addAudioCollection(collection, new MediaCollectionManager.AddCallback<AudioCollection>() {
                @Override
                public void onSuccess(AudioCollection item) {
                    LogUtils.debug("addAudioCollection onSuccess");
                    ToastUtils.showToastRes(getContext(), R.string.collection_add_success);
                    collectionCb.setChecked(true);
                }

                @Override
                public void onFailure(AudioCollection item, int errorCode, String errorMsg) {
                    LogUtils.debug("addAudioCollection onFailed" + errorCode + "  " + errorMsg.toString());
                    ToastUtils.showToastRes(getContext(), R.string.collection_add_failed);
                }
            });
        } else {
            MediaCollectionManager.getInstance().operateCollection(collection, new MediaCollectionManager.OperationCallback() {
                @Override
                public void onComplete2() {
                    LogUtils.debug("deleteCollection onSuccess");
                    ToastUtils.showToastRes(getContext(), R.string.collection_delete_success);
                    collectionCb.setChecked(false);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    LogUtils.debug("deleteCollection onFailed" + errorCode + "  " + errorMsg.toString());
                    ToastUtils.showToastRes(getContext(), R.string.collection_delete_failed);
                }
            });
        }
    }

    /**
     * Keeps title, subtitle, source code and image so updateCollection can build the collection
     * record later.
     */
    private void bindDetailInfo(AudioDetailInfo data) {
        subtitle = data.getSub_title();
        sourceCode = data.getSourceCode();
        title = data.getTitle();
        imageUrl = data.getImg();
        hideNoData();

        // The poster is drawn with 8-unit rounded corners; the top image below uses
        // CoverTransformation, and both show a default image while loading or on error.
        Glide.with(getContext())
                .load(data.getImg())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_img).error(R.mipmap.default_img))
                .apply(RequestOptions.bitmapTransform(new RoundedCornerTransformation(getContext(), 8)))
                .into(posterIv);
        RequestOptions topRequest = new RequestOptions()
                .placeholder(R.drawable.album_default_iamge)
                .error(R.drawable.album_default_iamge)
                .transform(new CoverTransformation());
        Glide.with(getContext())
                .load(data.getImg())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_img).error(R.mipmap.default_img))
                .apply(topRequest)
                .into(topIv);
        String temp = data.getTitle();
        if (temp != null) {
            // Text over 21 characters is cut to its first 20 plus "..."; for example a
            // 25-character title shows 20 characters and the dots, and a 21-character one shows
            // whole.
            titleTv.setText(temp.length() > 21 ? temp.substring(0, 20) + "..." : temp);
        } else {
            titleTv.setText("");
        }
        temp = data.getList_figure_title();
        if (temp != null) {
            speakerTv.setText(temp.length() > 21 ? temp.substring(0, 20) + "..." : temp);
        } else {
            speakerTv.setText("");
        }
        sourceTv.setText(data.getSource());
        String sourceCode = data.getSourceCode();
        temp = data.getSource();
        // The logo matches on either the display name or the source code; any other source keeps
        // the icon the layout already has.
        if (temp.equals("蜻蜓FM") || sourceCode.equals("10001")) {
            sourceIv.setImageDrawable(getResources().getDrawable(R.mipmap.logo_qingting));
        } else if (temp.equals("懒人听书") || sourceCode.equals("10002")) {
            sourceIv.setImageDrawable(getResources().getDrawable(R.mipmap.logo_lanrentingshu));
        } else if (temp.equals("凤凰FM") || sourceCode.equals("10006")) {
            sourceIv.setImageDrawable(getResources().getDrawable(R.mipmap.logo_fenghuang));
        }

        // Computes an order only when none came from the arguments or a toggle, using the album's
        // program type and finish flag.
        if (sortOrder == -1) {
            sortOrder = HistoryProgressUtils.isRestrictedType(data.getFr_program_type(), data.getFinish());
            LogUtils.debug(title + " set order,fr_program_type " + data.getFr_program_type() +
                    " finish "
                    + data.getFinish() + "  currentOrder " + sortOrder);
        }

        // Makes the checkbox and label match sortOrder, whichever way it was set.
        if (sortOrder == 0) {
            orderCb.setChecked(true);
            orderTv.setText("正序");
        } else {
            orderCb.setChecked(false);
            orderTv.setText("倒序");
        }

        // The builder needs the program type and start index before pages are added to it.
        playList.setSortType(data.getFr_program_type());
        playList.resetStartIndex(sortOrder);

        // The program list request is made from bindPlayingState, so pages are only requested once
        // the detail and playing state are known.
        bindPlayingState(data);
    }

    /**
     * 绑定播放状态
     */
    private void bindPlayingState(AudioDetailInfo data) {
        // When the player is already on this album, its current item key, title and index are
        // taken over, so the list can highlight and find it.
        playingProgramId = playerController.getCurrentAlternateUrl(sourceCode);
        if (playingProgramId != null && playingProgramId.equals(programId)) {
            AudioItem playingItem = playerController.getCurrentItem();
            if (playingItem != null) {
                playingProgramKey = playerController.buildUrl(playingItem.getId(), sourceCode);
                programTitle = playingItem.getTitle();
                try {
                    playingIndex = playerController.getCurrentIndex();
                    // In mode 3 the player's own index replaces the index from the arguments.
                    if (jumpType == 3) {
                        jumpIndex = playingIndex;
                    }
                    LogUtils.debug("loadIndex " + jumpIndex);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        playList.setDetailInfo(data);
        // With a jump target the first request covers enough rows to include it: jumpIndex 30
        // gives 30/21 = 1 with remainder 9, so 21 * (1 + 1 + 1) = 63 rows; jumpIndex 21 gives 21 *
        // 2 = 42.
        if (currentPage <= totalPages) {
            if (jumpIndex != 0) {
                requestProgramList(programId, currentPage, 21 * (1 + (jumpIndex / pageSize) + (jumpIndex % pageSize == 0 ? 0 : 1)));
            } else {
                requestProgramList(programId, currentPage, pageSize);
            }
        }
    }

    /**
     * Accepts a response only when its page number equals currentPage; otherwise it asks for
     * currentPage again, so a response for another page does not reach the list.
     */
    public void onProgramPageLoaded(AudioPageBase<AudioDetailProgramInfo> data) {
        totalPages = data.getTotal_pages();
        LogUtils.debug("current_page " + data.getCurrent_page() + "     pageNo" + currentPage);
        if (data.getCurrent_page() != currentPage) {
            if (currentPage <= totalPages) {
                requestProgramList(programId, currentPage, pageSize);
            }
        } else {
            // A page past the last one is ignored.
            if (currentPage > totalPages) {
                return;
            }
            // After the enlarged first load, paging switches back to 21-row units: jumpIndex 30
            // sets currentPage to 3, and 100 total rows give totalPages 100/21 = 4 plus 1 for the
            // remainder, which is 5.
            if (jumpIndex != 0) {
                currentPage = 1 + (jumpIndex / pageSize) + (jumpIndex % pageSize == 0 ? 0 : 1);
                jumpIndex = 0;
                int totalDatas = data.getTotal_datas();
                totalPages = totalDatas / pageSize + (totalDatas % pageSize == 0 ? 0 : 1);
            }
            // Load state 1 when more pages follow and 3 when this is the last; currentPage then
            // moves on, for example 3 to 4, so the next request starts at row 63.
            if (currentPage < totalPages) {
                programAdapter.setLoadState(1);
            } else if (currentPage >= totalPages) {
                programAdapter.setLoadState(3);
            }
            currentPage++;
            LogUtils.debug("setData " + data.getCurrent_page());
            if (pageSize != defaultPageSize) {
                pageSize = defaultPageSize;
            }
            // Both the play list and the adapter get the same page, keeping their positions
            // aligned for onProgramClick and startPlayback.
            playList.addPage(data);
            programAdapter.setTotalCount(data.getTotal_datas());
            programAdapter.appendPrograms(data, sortOrder);

            // With a single page the pull gesture is disabled and the adapter gets load state 4.
            if (totalPages == 1) {
                pullView.setCanMove(false);
                programAdapter.setLoadState(4);
            }
            // Runs once, on the first accepted page, and applies the jump mode from readArguments.
            if (firstLoad) {
                firstLoad = false;
                if (jumpType == 1) {
                    onProgramClick(0, null, false, true);
                } else if (jumpType == 2 || jumpType == 3) {
                    LogUtils.debug("JUMP_HISTORY_PLAY");
                    // Finds the row by title, starting from the remembered index, then highlights
                    // it and plays it with canPlay false.
                    playingIndex = programAdapter.indexOfTitle(playingIndex, programTitle);
                    String key = programAdapter.getTidAt(playingIndex);
                    displayProgram(key);
                    onProgramClick(playingIndex, key, false, false);
                } else if (playingIndex != -1) {
                    LogUtils.debug("ordinary click,but this program playing ");
                    if (programAdapter.getItemCount() > 0) {
                        String key = playerController.getCurrentUrl(sourceCode);
                        if (key != null) {
                            programAdapter.setPlayingTid(key);
                        }
                    }
                } else if (jumpType == 4) {
                    LogUtils.debug("JUMP_MAYBE_ALL_PLAY  type:allplay");
                    onProgramClick(0, null, false, true);
                }
            }
        }
    }

    @Override
    protected void hideNoData() {
        setStatusBarLight(false);
        super.hideNoData();
        topInfoLayout.setVisibility(View.VISIBLE);
        detailCard.setVisibility(View.VISIBLE);
        pullView.setVisibility(View.VISIBLE);
        if (isAdded()) {
            backIv.setImageDrawable(getResources().getDrawable(R.mipmap.back_default_white));
            categoryTv.setTextColor(getResources().getColor(R.color.audio_detail_tilte_white));
        }
    }

    @Override
    protected void showError(int errorCode) {
        // The base class handles its own error state first; the view changes below run on the main
        // thread because error callbacks may come from other threads.
        super.showError(errorCode);
        Observable.just(errorCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer f) throws Exception {
                        setStatusBarLight(true);
                        topInfoLayout.setVisibility(View.GONE);
                        detailCard.setVisibility(View.GONE);
                        pullView.setVisibility(View.GONE);
                        // isAdded guards getResources, since the hop to the main thread can finish
                        // after the fragment is detached.
                        if (isAdded()) {
                            backIv.setImageDrawable(getResources().getDrawable(R.mipmap.back_default_black));
                            categoryTv.setTextColor(getResources().getColor(R.color.audio_program_item_black));
                        }
                    }
                });
    }

    @Override
    public void onSlideLoadMore() {
        if (currentPage <= totalPages) {
            requestProgramList(programId, currentPage, pageSize);
        }
    }

    @Override
    public void onProgramClick(int index, String key, boolean jumpPlayerPage, boolean canPlay) {
        if (index == -1) {
            int i;
            try {
                i = playerController.getCurrentIndex();
            } catch (RemoteException e) {
                e.printStackTrace();
                i = -1;
            }
            index = programAdapter.indexOfTid(key, i);
        }
        if (key == null) {
            key = programAdapter.getTidAt(index);
        }
        LogUtils.debug("readProgramPlay " + index + "  " + key);
        // Stops when no key is found, the index is -1, or it is past the last row; for example,
        // with 42 rows, index 42 fails because 41 < 42.
        if (key == null || index == -1 || programAdapter.getItemCount() - 1 < index) {
            return;
        }
        // Logged out: the request is kept and replayed by onActivityResult under request code 2.
        if (!LoginManager.getInstance().isLogin() && getActivity() != null) {
            pendingPlayIndex = index;
            pendingPlayKey = key;
            pendingAutoStart = canPlay;
            ToastUtils.showToastWithDuration(getContext(), getString(R.string.audio_play_need_login), 1500);
            LoginManager.getInstance().login(this, 2);
            return;
        }
        // A tap on the program already playing opens the player page or resumes a paused player;
        // the play list is not rebuilt.
        if (key != null && playingProgramKey != null && key.equals(playingProgramKey)) {
            LogUtils.debug("play same program");
            if (jumpPlayerPage) {
                LogUtils.debug("play same program,jump MediaPlayerActivity");
                Intent intent = new Intent(getContext(), MediaPlayerActivity.class);
                getActivity().startActivity(intent);
                return;
            } else {
                try {
                    if (playerController.isPlaying()) {
                        LogUtils.debug("play same program, return");
                    } else {
                        playerController.play();
                        LogUtils.debug("play same program, play and return");
                    }
                } catch (Exception e) {
                }
                return;
            }
        }
        // Any other program rebuilds the player's list from all loaded pages and starts at this
        // index.
        startPlayback(index);
        if (canPlay) {
            playerController.disableSingleLoop();
        }
    }

    /**
     * Copies the loaded items into a new AudioList with the album's total count; a saved start
     * position is used for this playback only, then cleared.
     */
    private void startPlayback(int index) {
        LogUtils.debug("playProgramPlay " + index);
        AudioList list = new AudioList();
        list.addAll(playList.getItems());
        list.setTotalSize(playList.getTotalCount());
        try {
            if (startPosition == 0) {
                playerController.playList(list, index);
            } else {
                playerController.playList(list, index, startPosition);
                startPosition = 0;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onIndexChanged(int newIndex) {
        // The playing row's animation is on only when the reported value is 1 and off for any
        // other value.
        if (newIndex != 1) {
            programAdapter.setBeating(false);
        } else {
            programAdapter.setBeating(true);
        }
    }

    /**
     * Highlights key, then scrolls to the row of playingProgramKey, using the player's index as a
     * search hint (-1 when the call fails), and returns that row.
     */
    private int displayProgram(String key) {
        programAdapter.setPlayingTid(key);
        int currentIndex;
        try {
            currentIndex = playerController.getCurrentIndex();
        } catch (RemoteException e) {
            e.printStackTrace();
            currentIndex = -1;
        }
        int scrollIndex = programAdapter.indexOfTid(playingProgramKey, currentIndex);
        recyclerView.scrollToPosition(scrollIndex);
        return scrollIndex;
    }

    @Override
    public void onItemChanged(AudioItem item) {
        if (TextUtils.isEmpty(playingProgramId) || !playingProgramId.equals(programId)) {
            playingProgramId = playerController.getCurrentAlternateUrl(sourceCode);
        }
        playingProgramKey = playerController.buildUrl(item.getId(), sourceCode);
        playingIndex = displayProgram(playingProgramKey);
    }

    @Override
    public void onListChanged() {
        if (currentPage <= totalPages) {
            requestProgramList(programId, currentPage, pageSize);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            //登录后继续收藏
            case 1:
                // While the collection database is syncing, collecting waits for the finish
                // broadcast handled by updateReceiver.
                if (!MediaCollectionManager.getInstance().getDbSyncing()) {
                    updateCollection(!collectionCb.isChecked(), true);
                } else {
                    LogUtils.debug("waiting favourite database updating...then add to favourite");
                    waitingForDatabase = true;
                }
                break;
            //登录后继续播放
            case 2:
                LogUtils.debug("onActivityResult  REQUEST_CODE_SWITCH_AUDIO_DETAIL_PLAY  " + pendingPlayIndex + " " +
                        pendingPlayKey);
                // Replays the stored click; playAll stores index 0 and a null key here, so the key
                // is read from the adapter.
                onProgramClick(pendingPlayIndex, pendingPlayKey, false, pendingAutoStart);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player binding made in initData.
        playerController.release();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug("onDestroyView ");
        // Pairs with the registration in initData.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
        super.onDestroyView();
    }
}
