/*
 * Hosts a tabbed pager of news lists for one category id and sends their play requests to a
 * player-service client. Arguments supply the category id and heading, and initData binds the
 * PlayerServiceClient. After finishLoading, the classification reply fills tabTitles and fragments
 * in step, with a fixed "热门" tab placed first. Each list page reports its item total back through
 * onTotalChanged, where it is kept per tab title for the total card, and asks to play through
 * onPlayRequest. playList starts login first when needed and keeps the request in the pending
 * fields until onActivityResult replays it. Player callbacks then highlight the current item in
 * every page, or reload the page whose title matches the playing album.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.MediaPlayerActivity;
import com.mivaro.aiheadset.fragment.audio.PlayerServiceClient;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.TabLayoutView;
import com.mivaro.cloud.audio.AudioCallbacks;
import com.mivaro.cloud.audio.AudioService;
import com.mivaro.cloud.audio.bean.AudioMoreClassificationInfo;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.util.AudioUrlFactory;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻播报顶层页面
 */
public class AudioMoreNewsFragment extends AudioBaseFragment implements View.OnClickListener, AudioMoreNewsListFragment.NewsListCallback, PlayerServiceClient.PlayerListener {
    /**
     * Request code passed to login so that onActivityResult can recognise its result; only this
     * code together with RESULT_OK replays a pending play.
     */
    private static final int REQUEST_CODE = 1;
    private PlayerServiceClient playerController;
    private ViewPager viewPager;
    private TabLayoutView tabLayout;
    private CardView totalCard;
    private ImageView playAllIcon;
    private TextView playAllText;
    private TextView totalText;
    private String programTypeId;//分类id
    private String categoryTitle;//超级分类名称，一级分类名称
    /**
     * Pages in tab order, where page i belongs to tabTitles entry i; both lists grow only in
     * showClassification. onDestroy sets this to null, and the null checks in the callbacks depend
     * on that.
     */
    private List<AudioMoreNewsListFragment> fragments = new ArrayList<>();
    private NewsPagerAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();//二级分类标题
    /**
     * Overwritten by the item_order of the "最新" sort entry when it parses as a number; every page
     * created afterwards receives this value.
     */
    private int sortOrder = 1;// 排序方式，最新
    /**
     * Keyed by the tab title a page reports as its album, with the total stored as text, e.g. 25
     * is stored as "25".
     */
    private Map<String, String> totalsByTitle = new HashMap<>();//总数
    /**
     * Non-null only while a play request waits for login; the four fields below belong to it and
     * are reset together with it.
     */
    private List<AudioItem> pendingItems = null;
    private int pendingIndex;
    private int pendingTotal;
    private String pendingAlbum;
    /**
     * Holds the disableSingleLoop flag of the waiting request.
     */
    private boolean pendingAutoJump;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    @Override
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            programTypeId = bundle.getString("programTypeId");
            categoryTitle = bundle.getString("categoryTitle");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        playerController = new PlayerServiceClient();
        // Binding with this fragment as listener is what later drives onItemChanged and
        // onListChanged.
        playerController.bind(getContext().getPackageName(), AudioMoreNewsFragment.this);
        StatisticManager2.getInstance().recordClick(Page.ClickInfo.NEWS_LIST);
    }

    @Override
    protected void finishLoading() {
        // Classification is requested before the base class finishes loading; its successful reply
        // reaches showClassification on the main thread.
        requestClassification();
        super.finishLoading();
    }

    @Override
    protected void initContentViews(View rootView) {
        adjustTopMenuHeight(rootView);
        ImageView backIcon = (ImageView) rootView.findViewById(R.id.audio_top_menu_back_iv);
        TextView topMenuTitle = (TextView) rootView.findViewById(R.id.audio_top_menu_category_tv);
        viewPager = (ViewPager) rootView.findViewById(R.id.layout_audio_more_vp);
        tabLayout = (TabLayoutView) rootView.findViewById(R.id.layout_audio_more_type_tl);
        totalCard = (CardView) rootView.findViewById(R.id.layout_audio_news_cardview);
        playAllIcon = (ImageView) rootView.findViewById(R.id.audio_news_play_all_iv);
        playAllText = (TextView) rootView.findViewById(R.id.audio_news_play_all_tv);
        totalText = (TextView) rootView.findViewById(R.id.audio_news_datas_total_tv);

        playAllText.setOnClickListener(this);
        playAllIcon.setOnClickListener(this);

        // Falls back to the fixed "新闻" heading when no categoryTitle argument was given.
        topMenuTitle.setText(categoryTitle != null ? categoryTitle : "新闻");
        backIcon.setOnClickListener(v -> onBackClicked(v));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Nothing happens when categoryTitle is null or the page index lies beyond the
                // known titles, and the card keeps its previous state.
                if (tabTitles.size() > position && AudioMoreNewsFragment.this.categoryTitle != null) {
                    String title = tabTitles.get(position);
                    // Only tabs that have already reported a total show the card, e.g. a tab that
                    // reported 25 shows "25首".
                    if (totalsByTitle.containsKey(title)) {
                        if (totalCard.getVisibility() == View.GONE) {
                            totalCard.setVisibility(View.VISIBLE);
                        }
                        totalText.setText(totalsByTitle.get(title) + "首");
                    } else {
                        if (totalCard.getVisibility() == View.VISIBLE) {
                            totalCard.setVisibility(View.GONE);
                        }
                        totalText.setText("");
                    }
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NEWS_TYPE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter holds the same list object as fragments, so pages added later appear after
        // notifyDataSetChanged.
        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void onBackClicked(View v) {
        notifyCloseRequested();
    }

    public void showClassification(AudioMoreClassificationInfo classificationInfo) {
        // A reply that arrives after onDestroy finds no page list and is dropped.
        if (fragments == null) {
            return;
        }
        hideNoData();
        // If the "最新" entry's order is not a number, e.g. "abc", sortOrder falls back to 1; if
        // several entries carry that name, the last one wins.
        if (classificationInfo.getItemSortList() != null && classificationInfo.getItemSortList().size() > 0) {
            List<AudioMoreClassificationInfo.ItemClassificationInfo> itemSortList =
                    classificationInfo.getItemSortList();
            for (AudioMoreClassificationInfo.ItemClassificationInfo sort : itemSortList) {
                if (sort.getItem_name().equals("最新")) {
                    try {
                        sortOrder = Integer.parseInt(sort.getItem_order());
                    } catch (Exception e) {
                        sortOrder = 1;
                    }
                }
            }
        }

        // Tabs are appended rather than replaced, so each call adds another set of pages; the
        // fixed first tab comes before the server titles, which keeps tab i aligned with fragments
        // i.
        tabTitles.add("热门");
        fragments.add(AudioMoreNewsListFragment.newInstance(programTypeId, "热门", sortOrder, this));
        if (classificationInfo.getItemTitleList() != null && classificationInfo.getItemTitleList().size() > 0) {
            List<String> list = classificationInfo.getItemTitleList();
            for (String category : list) {
                tabTitles.add(category);
                fragments.add(AudioMoreNewsListFragment.newInstance(programTypeId, category, sortOrder, this));
            }
        }
        tabLayout.setTabTitles(tabTitles);
        // setPages hands over the same list again, and notifyDataSetChanged makes the pager read
        // getCount anew.
        pagerAdapter.setPages(fragments);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.setSelectItem(0);
        // playerController is created only in initData, so that must have run before
        // classification arrives. The current item is highlighted only when the player's alternate
        // URL for "10004" equals this category id.
        if (playerController.getCurrentAlternateUrl("10004") != null && playerController.getCurrentAlternateUrl("10004").equals(programTypeId)) {
            onItemChanged(playerController.getCurrentItem());
        }
    }

    public void requestClassification() {
        // Success is moved to the main thread with RxJava before any view is touched; onError
        // calls showError directly on whichever thread the service calls back on.
        AudioService.getInstance().loadClassification(programTypeId, new AudioCallbacks.ClassificationCallback() {
            @Override
            public void onSuccess(AudioMoreClassificationInfo classificationInfo) {
                Observable.just(classificationInfo).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioMoreClassificationInfo>() {
                    @Override
                    public void accept(AudioMoreClassificationInfo audioMoreClassificationInfo) throws Exception {
                        applyInfo(audioMoreClassificationInfo);
                    }

                    private void applyInfo(AudioMoreClassificationInfo moreClassificationInfo) throws Exception {
                        showClassification(moreClassificationInfo);
                    }
                });
            }

            @Override
            public void onError(int errorCode) {
                showError(errorCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.audio_news_play_all_iv:
            case R.id.audio_news_play_all_tv: {
                // Play all starts the visible tab at item 0, stays on this screen and turns off
                // single loop. Before the tabs have arrived there is nothing to play.
                int pageIndex = viewPager.getCurrentItem();
                if (pageIndex >= fragments.size()) {
                    break;
                }
                AudioMoreNewsListFragment fragment = fragments.get(pageIndex);
                // Passes openActivity false and disableSingleLoop true; the page builds its item
                // list and comes back through onPlayRequest.
                fragment.notifyPlay(0, false, true);
                break;
            }
        }
    }

    /**
     * Chooses between four outcomes: waiting for login, rejecting bad input, resuming the same
     * program, or sending a new list to the player. Without login, and while attached, it saves
     * the request and starts login. The next call that gets past the login check clears the saved
     * fields.
     */
    private void playList(List<AudioItem> audioItems, int index, int total, String album, boolean openActivity, boolean disableSingleLoop) {
        if (!LoginManager.getInstance().isLoggedIn() && getActivity() != null) {
            LoginManager.getInstance().startLogin(AudioMoreNewsFragment.this, REQUEST_CODE);
            pendingItems = audioItems;
            pendingIndex = index;
            pendingTotal = total;
            pendingAlbum = album;
            pendingAutoJump = disableSingleLoop;
            return;
        }
        if (pendingItems != null) {
            pendingItems = null;
            pendingIndex = 0;
            pendingTotal = 0;
            pendingAlbum = "";
            pendingAutoJump = false;
        }
        // Rejects the request with a toast when the index is out of range, e.g. index 3 with only
        // 3 items loaded, or when total is smaller than index.
        if (audioItems == null || index < 0 || total < index || total < 0 || audioItems.size() <= index) {
            if (getContext() != null) {
                ToastUtils.showToast(getContext(), "内容加载中，请稍后重试");
            }
            return;
        }
        // "Same program" means the same album and the same third id extracted from both item ids.
        // If the player is already playing, the call only opens MediaPlayerActivity when asked; if
        // it is paused, it resumes without rebuilding the list. An exception from the player is
        // caught and ends the call.
        if (playerController.getCurrentItem() != null && playerController.getCurrentItem().getAlbum() != null && playerController.getCurrentItem().getId() != null && playerController.getCurrentItem().getAlbum().equals(album) && AudioUrlFactory.extractThirdId(audioItems.get(index).getId()).equals(AudioUrlFactory.extractThirdId(playerController.getCurrentItem().getId()))) {
            LogUtils.debug("###play" + " same program");
            try {
                if (playerController.isPlaying()) {
                    if (openActivity) {
                        LogUtils.debug("###play" + " same program,jump MediaPlayerActivity");
                        Intent intent = new Intent(getContext(), MediaPlayerActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        LogUtils.debug("###play" + " same program,no jump MediaPlayerActivity");
                    }
                } else {
                    playerController.play();
                    LogUtils.debug("###play" + " same program, play and return");
                }
            } catch (Exception e) {

            }
            return;
        }
        // The list carries the total the page reported, while setListSize receives the number of
        // items actually loaded, e.g. 20 loaded out of 57.
        AudioList audioList = new AudioList();
        audioList.addAll(audioItems);
        audioList.setTotalSize(total);
        playerController.setListSize(audioList.size());
        try {
            playerController.playList(audioList, index);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Single loop is turned off after the new list starts, and only when the caller asked for
        // it.
        if (disableSingleLoop) {
            playerController.disableSingleLoop();
        }
    }

    @Override
    public void onTotalChanged(String album, int totalSize) {
        // The total is stored even for a tab that is not on screen, so onPageSelected can show it
        // later. Only the current tab's label changes now, and a total of 0 blanks the text
        // without hiding the card.
        totalsByTitle.put(album, String.valueOf(totalSize));
        int pageIndex = viewPager.getCurrentItem();
        if (pageIndex < tabTitles.size() && tabTitles.get(pageIndex).equals(album)) {
            if (totalSize != 0) {
                if (totalCard.getVisibility() == View.GONE) {
                    totalCard.setVisibility(View.VISIBLE);
                }
                totalText.setText(totalSize + "首");
            } else {
                totalText.setText("");
            }
        }
    }

    @Override
    public void onPlayRequest(String album, int index, int total, List<AudioItem> items, boolean openActivity, boolean disableSingleLoop) {
        playList(items, index, total, album, openActivity, disableSingleLoop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The replay always uses openActivity false, whatever the first request asked.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (pendingItems != null) {
                playList(pendingItems, pendingIndex, pendingTotal, pendingAlbum, false, pendingAutoJump);
            }
        }
    }

    @Override
    public void onItemChanged(AudioItem audioItem) {
        // Every page receives the call; highlightItem selects only in the page whose tab title
        // equals the item's album and clears the selection everywhere else.
        if (fragments == null || fragments.size() <= 0) return;
        String id = AudioUrlFactory.extractThirdId(audioItem.getId());
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).highlightItem(audioItem.getAlbum(), id);
        }
    }

    @Override
    public void onListChanged() {
        if (tabTitles == null || fragments == null || playerController == null) {
            return;
        }
        AudioItem item = playerController.getCurrentItem();
        if (item == null) {
            return;
        }
        String album = item.getAlbum();
        LogUtils.debug("### onAudioListChanged" + item);
        // indexOf returns the first match, so when titles repeat only the first page with that
        // title is reloaded.
        if (tabTitles.contains(album)) {
            int index = tabTitles.indexOf(album);
            if (fragments.size() > index) {
                AudioMoreNewsListFragment fragment = fragments.get(index);
                // loadPage(false) fetches the page currentPage points at, which is the next
                // unfetched page, not a fresh page 1.
                fragment.loadPage(false);
            }
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // nothing to do
    }

    @Override
    public void onDestroy() {
        // Releasing the client ends the player callbacks; nulling fragments makes a late
        // classification reply and onItemChanged return early.
        super.onDestroy();
        if (playerController != null) {
            playerController.release();
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_audio_more_news;
    }

    /**
     * Holds its page list by reference and never destroys pages, so each list fragment keeps its
     * loaded items and paging state while the pager scrolls.
     */
    class NewsPagerAdapter extends FragmentStatePagerAdapter {
        private List<AudioMoreNewsListFragment> pages;

        public NewsPagerAdapter(FragmentManager fm, List<AudioMoreNewsListFragment> fragments) {
            super(fm);
            this.pages = fragments;
        }

        public void setPages(List<AudioMoreNewsListFragment> fragments) {
            this.pages = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept alive, so nothing is destroyed here
        }

        @Override
        public int getCount() {
            // Reports 0 while pages is null.
            return pages == null ? 0 : pages.size();
        }
    }
}
