/*
 * Drives an audio search screen made of a text box, a tag cloud of past keywords and a paged
 * result list that grows as the user scrolls to its end. A search starts from the keyboard's
 * search action, a history tag or the reload button, and search fetches page 1 and replaces the
 * results. The keyboard and tag paths first move the keyword to the front of the stored history.
 * The scroll listener then calls loadMore for later pages, which appends to the same searchResults
 * list the adapter shows. The loading flag, currentPage and totalCount are shared by these paths:
 * loading stops a new request while one is pending, and the page fields decide whether another
 * page exists. Callback results reach the views through runOnUiThread and are dropped once the
 * fragment has no activity.
 */
package com.mivaro.aiheadset.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.AudioSearchAdapter;
import com.mivaro.aiheadset.adapter.TagAdapter;
import com.mivaro.aiheadset.adapter.widget.SearchSpacesItemDecoration;
import com.mivaro.aiheadset.fragment.audio.AudioNavigator;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.HttpUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.DeleteDialog;
import com.mivaro.aiheadset.widget.FlowLayout;
import com.mivaro.aiheadset.widget.TagFlowLayout;
import com.mivaro.cloud.audio.AudioSearchClient;
import com.mivaro.cloud.audio.bean.SearchResultInfo;
import com.mivaro.cloud.audio.bean.SearchResultList;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AudioSearchFragment extends SimpleIntegratedFragment implements View.OnClickListener {
    /**
     * Lets the anonymous listeners below pass the fragment itself to AudioNavigator, where a bare
     * this would mean the listener.
     */
    private AudioSearchFragment self;
    private TagFlowLayout tagLayout;
    private TagAdapter<String> tagAdapter;
    private TextView backView;
    private TextView historyTitle;
    private ImageView clearHistoryView;
    private EditText searchEdit;
    private View searchLine;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AudioSearchAdapter searchAdapter;
    /**
     * The list read from prefs in initViews; it is kept only so the clear-history dialog can empty
     * it too.
     */
    private List<String> savedHistory;
    /**
     * Mirror of historyList in the opposite order, oldest keyword first; saveSearchHistory keeps
     * both lists holding the same keywords with no duplicates.
     */
    private List<String> reversedHistory = new ArrayList<>();
    private ImageView clearEditView;

    /**
     * Newest keyword first; this is the list the tag adapter displays and the one written back to
     * prefs.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Set when a search starts from the keyboard or a tag; the scroll listener reuses it for later
     * pages, so editing the box without searching does not change what loadMore fetches.
     */
    private String keyword;
    private String searchText;
    private LinearLayout noInfoLayout;
    private LinearLayout noInternetLayout;
    private TextView reloadView;
    private View rootView;
    private RelativeLayout loadingLayout;
    private LayoutInflater inflater;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        self = this;
        rootView = inflater.inflate(R.layout.fragment_audio_search, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Results asked for per request, and also the step the scroll listener uses to tell whether
     * another page exists.
     */
    int pageSize = 21;
    /**
     * Total hits reported by the server for the current keyword, refreshed on every successful
     * page.
     */
    private int totalCount;
    /**
     * Written in onScrolled and read in onScrollStateChanged to tell that the adapter's last item
     * is on screen.
     */
    private int lastVisiblePosition;
    private List<SearchResultInfo> searchResults = new ArrayList<>();
    /**
     * Page number last returned by the server; the next load asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Set to true just before a request is sent and back to false in its callback; the search and
     * scroll paths check it so that no new request starts while one is pending.
     */
    private boolean loading = false;

    private void initViews(View rootView) {
        // Kept for the tag adapter, which inflates one TextView per keyword.
        inflater = LayoutInflater.from(getActivity());
        adjustStatusBarHeight(rootView);
        // The shared search client gets its context here, before any search can be sent.
        AudioSearchClient.getInstance().setContext(getContext());
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.data_loading_progressbar);
        showLoading(false);

        historyTitle = (TextView) rootView.findViewById(R.id.tv_history_title);
        tagLayout = (TagFlowLayout) rootView.findViewById(R.id.flow_layout);
        tagLayout.setMaxSelectCount(1);
        tagLayout.setMaxLine(3);
        backView = (TextView) rootView.findViewById(R.id.tv_back);
        clearHistoryView = (ImageView) rootView.findViewById(R.id.clear_history);
        searchEdit = (EditText) rootView.findViewById(R.id.et_search_bar);
        // Focuses the box and brings up the soft keyboard as the screen appears; it needs the
        // activity, which is attached by the time onCreateView runs.
        showKeyboard();
        searchLine = rootView.findViewById(R.id.et_line);
        noInfoLayout = (LinearLayout) rootView.findViewById(R.id.no_info_layout);
        noInternetLayout = (LinearLayout) rootView.findViewById(R.id.no_internet_layout);
        reloadView = (TextView) rootView.findViewById(R.id.tv_reload);
        reloadView.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        clearEditView = (ImageView) rootView.findViewById(R.id.clear_edit);
        clearEditView.setOnClickListener(this);
        backView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);

        // Past keywords as written by saveSearchHistory, newest first.
        savedHistory = HeadsetPrefs.getStringList(getActivity(), "preference_audio_name", "preference_search_key");
        // Both lists get the stored keywords, and only reversedHistory is then flipped, so it ends
        // oldest first.
        if (savedHistory.size() != 0) {
            for (int i = 0; i < savedHistory.size(); i++) {
                historyList.add(savedHistory.get(i));
                reversedHistory.add(savedHistory.get(i));
            }
            Collections.reverse(reversedHistory);
        }
        // The history title, clear icon and tags are shown only when there is at least one
        // keyword.
        if (historyList.size() > 0) {
            historyTitle.setVisibility(View.VISIBLE);
            clearHistoryView.setVisibility(View.VISIBLE);
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            historyTitle.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
        }
        tagAdapter = new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.tv_tag_flow_layout,
                        tagLayout, false);
                // Labels longer than ten characters show their first ten plus an ellipsis, so a
                // 12-letter keyword shows 10 letters and "..."; a tap still searches for the full
                // keyword from historyList.
                if (s.length() > 10) {
                    tv.setText(s.substring(0, 10) + "...");
                } else {
                    tv.setText(s);
                }
                return tv;
            }
        };
        tagLayout.setAdapter(tagAdapter);
        //历史搜索标签点击事件
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                StatisticManager2.getInstance().recordEvent(Page.ClickInfo.SEARCH_DISCOVER_CONTENT, "点击搜索历史");
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_DISCOVER_SEARCH_HISTORY);
                // Runs the same flow as the keyboard search action, but with the tapped tag's
                // keyword.
                searchEdit.clearFocus();
                // Puts the adapter footer back into state 3 before a new first page, as the
                // keyboard search does.
                searchAdapter.setLoadState(3);
                hideKeyboard();
                keyword = historyList.get(position);
                if (!TextUtils.isEmpty(keyword)) {
                    historyTitle.setVisibility(View.GONE);
                    clearHistoryView.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.GONE);
                    // The text must be in the box before saveSearchHistory runs, since it reads
                    // the keyword from the box and not from keyword.
                    searchEdit.setText(keyword);
                    searchEdit.setSelection(keyword.length());
                    saveSearchHistory();
                    // Without a network the no-connection view replaces the list and no request is
                    // sent; the tapped keyword is still saved to history.
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        showLoading(true);
                        noInternetLayout.setVisibility(View.GONE);
                        // Only starts a request when none is pending.
                        if (!loading) {
                            loading = true;
                            search(keyword, 1, pageSize);
                        }
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        noInfoLayout.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        tagLayout.setOnSelectListener(new TagFlowLayout.OnTagSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled here; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //监听在点击按钮后操作
                    searchAdapter.setLoadState(3);
                    // The text is trimmed, so a box holding only spaces counts as empty and gives
                    // the hint toast instead of a search.
                    keyword = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        StatisticManager2.getInstance().recordEvent(Page.ClickInfo.SEARCH_DISCOVER_CONTENT, "点击搜索按钮");
                        StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_DISCOVER_SEARCH);
                        historyTitle.setVisibility(View.GONE);
                        clearHistoryView.setVisibility(View.GONE);
                        tagLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        searchEdit.clearFocus();
                        hideKeyboard();
                        saveSearchHistory();
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            showLoading(true);
                            noInternetLayout.setVisibility(View.GONE);
                            if (!loading) {
                                loading = true;
                                search(keyword, 1, pageSize);
                            }
                        } else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            noInfoLayout.setVisibility(View.GONE);
                        }
                    } else {
                        //搜索框内容为空
                        hideKeyboard();
                        ToastUtils.showToastWithDuration(getContext(), getResources().getString(R.string.search_space),
                                Toast.LENGTH_SHORT);
                    }
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //在hasFocus里面编写逻辑代码，对其进行获得焦点和触去焦点的操作
                LogUtils.debug("hasFocus");
                // The underline under the box takes the focus colour while the box has focus.
                if (hasFocus) {
                    //获取焦点
                    searchLine.setBackgroundColor(getResources().getColor(R.color.search_edit_line_focus));
                } else {
                    //失去焦点
                    searchLine.setBackgroundColor(getResources().getColor(R.color.search_edit_line));
                }
            }
        });
        // textWatcher is a field initialised when the fragment is constructed, so it already
        // exists when it is attached here.
        searchEdit.addTextChangedListener(textWatcher);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shows searchResults itself; search and loadMore change that list in place
        // and then notify the adapter.
        searchAdapter = new AudioSearchAdapter(getActivity(), searchResults);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.addItemDecoration(new SearchSpacesItemDecoration(0,
                72));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging triggers only when scrolling stops with the adapter's last item visible
                // and no request pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == searchAdapter.getItemCount()
                        && !loading) {
                    int page = currentPage + 1;
                    LogUtils.debug("onScrollStateChanged， page: " + page + ", TotalCount: " + totalCount);
                    // Asks for the next page while the items covered by earlier pages, (page - 1)
                    // * pageSize, do not exceed totalCount. With pageSize 21 and totalCount 50,
                    // page 2 needs 21 <= 50 and page 3 needs 42 <= 50, so both load; page 4 gives
                    // 63 > 50 and paging stops.
                    if (page * pageSize - pageSize <= totalCount) {
                        LogUtils.debug("onScrollStateChanged: 开始请求数据");
                        loading = true;
                        searchAdapter.setLoadState(1);
                        loadMore(keyword, page, pageSize);
                    } else {
                        LogUtils.debug("onScrollStateChanged: NO_MORE");
                        // At the end, state 3 is used when every hit fitted in one page and state
                        // 2 otherwise; totalCount 10 stops at page 2 (21 > 10) with state 3.
                        if (totalCount <= pageSize) {
                            searchAdapter.setLoadState(3);
                        } else {
                            searchAdapter.setLoadState(2);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll step because the idle callback alone does not say which
                // item is last on screen.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });


        searchAdapter.setOnItemClickListener(new AudioSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.debug("onItemClick " + position);
                AudioNavigator navigator = new AudioNavigator();
                LogUtils.debug("setOnItemClickLitener id=  " + searchResults.get(position).getId());
                // The position indexes searchResults directly, and the detail page is opened with
                // that result's id.
                navigator.openDetail(self, searchResults.get(position).getId());
                hideKeyboard();
                // The box stays unfocusable until onVisibilityChanged reports this screen visible
                // again.
                searchEdit.setFocusable(false);
            }

        });
    }

    /**
     * Fetches one page as a new result set that replaces whatever was shown; callers set loading
     * to true first, and both callbacks set it back to false.
     */
    private void search(String keyword, int pageNum, int pageSize) {
        // Cleared before the request is sent, so the old results are gone while page 1 loads.
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
        AudioSearchClient.getInstance().search(keyword, pageNum, pageSize,
                new AudioSearchClient.SearchCallback() {

                    @Override
                    public void onSuccess(final SearchResultList result) {
                        // Reset even when the fragment has lost its activity, so a later search is
                        // not blocked.
                        loading = false;
                        final Activity activity = getActivity();
                        // With no activity the fragment is detached, and its views are left
                        // untouched.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null list is shown the same way as zero hits, with the empty
                                // view.
                                if (result == null) {
                                    showLoading(false);
                                    noInfoLayout.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    // Page and total come from the server, so the next scroll
                                    // continues from the page it reports.
                                    currentPage = result.getCurrentPage();
                                    totalCount = result.getTotalCount();
                                    if (totalCount > 0) {
                                        showLoading(false);
                                        noInfoLayout.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        // When this page already holds every hit, for example
                                        // totalCount 5 with 5 items, the footer goes to state 3 at
                                        // once.
                                        if (totalCount == result.size()) {
                                            searchAdapter.setLoadState(3);
                                        }
                                        searchResults.addAll(result);
                                        LogUtils.debug("searchResultList: " + searchResults.size());
                                        searchAdapter.notifyDataSetChanged();
                                    } else {
                                        showLoading(false);
                                        noInfoLayout.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final IOException exception) {
                        loading = false;
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                // Only timeouts and refused connections switch to the
                                // no-connection view and hide the history; any other IOException
                                // just removes the overlay and leaves the screen as it was.
                                if (exception instanceof SocketTimeoutException ||
                                        exception instanceof ConnectException) {
                                    ToastUtils.showToastWithDuration(getContext(), getResources().getString(R.string.network_connect_tip),
                                            Toast.LENGTH_SHORT);
                                    noInternetLayout.setVisibility(View.VISIBLE);
                                    noInfoLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                    historyTitle.setVisibility(View.GONE);
                                    clearHistoryView.setVisibility(View.GONE);
                                    tagLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Fetches the next page for the scroll listener and appends it to searchResults without
     * clearing; the listener has already set loading and footer state 1.
     */
    private void loadMore(String keyword, int pageNum, int pageSize) {
        AudioSearchClient.getInstance().search(keyword, pageNum, pageSize,
                new AudioSearchClient.SearchCallback() {
                    @Override
                    public void onSuccess(final SearchResultList searchResultList) {
                        loading = false;
                        // A null page gives the network toast and nothing is appended.
                        if (searchResultList == null) {
                            ToastUtils.showToastWithDuration(getContext(), getResources().getString(R.string.network_connect_tip),
                                    Toast.LENGTH_SHORT);
                            return;
                        }
                        // The page fields change here in the callback, before the append is posted
                        // to the UI thread.
                        currentPage = searchResultList.getCurrentPage();
                        totalCount = searchResultList.getTotalCount();
                        LogUtils.debug("totalCount:" + totalCount);
                        // Appended and the adapter notified on the UI thread.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchResults.addAll(searchResultList);
                                searchAdapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final IOException exception) {
                        loading = false;
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                // Unlike search, a failed page keeps the loaded results and views;
                                // only the two connection errors add a toast.
                                if (exception instanceof SocketTimeoutException ||
                                        exception instanceof ConnectException) {
                                    ToastUtils.showToastWithDuration(getContext(), getResources().getString(R.string.network_connect_tip),
                                            Toast.LENGTH_SHORT);

                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button shows only while the box holds text, including text that is only
            // spaces.
            if (editable.length() > 0) {
                clearEditView.setVisibility(View.VISIBLE);
            } else {
                clearEditView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Moves the box's trimmed text to the front of the history, drops an older copy of it, applies
     * the cap and writes historyList to prefs. Trace with historyList [b, a] and reversedHistory
     * [a, b], saving a: a is removed from both, leaving [b] and [b]; it is added at index size,
     * the end of reversedHistory, giving [b, a]; reversing gives [a, b], which is copied into
     * historyList; reversing again restores reversedHistory to [b, a].
     */
    private void saveSearchHistory() {
        searchText = searchEdit.getText().toString().trim();
        // Checking one list is enough because both hold the same keywords; List.remove takes out
        // the first equal entry.
        if (reversedHistory.contains(searchText)) {
            reversedHistory.remove(searchText);
            historyList.remove(searchText);
        }
        int size = historyList.size();
        // Index size is the end of reversedHistory, since both lists have the same length.
        reversedHistory.add(size, searchText);
        Collections.reverse(reversedHistory);
        historyList.clear();
        historyList.addAll(reversedHistory);
        Collections.reverse(reversedHistory);
        // Only the 50 most recent keywords are kept in both lists and in prefs.
        while (historyList.size() > 50) {
            // The oldest keyword is the last of historyList and the first of reversedHistory, so
            // each pass removes it from both.
            historyList.remove(historyList.size() - 1);
            reversedHistory.remove(0);
        }
        HeadsetPrefs.putStringList(getActivity(), "preference_audio_name", "preference_search_key",
                historyList);
        // Redraws the tags from the updated historyList.
        tagAdapter.notifyDataChanged();
    }

    /**
     * Needs the fragment attached to an activity; initViews calls it while the view is built.
     */
    public void showKeyboard() {
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so it opens the keyboard only if the
        // keyboard is hidden at this point.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor view exists; then there is no
        // window token and nothing is hidden.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                hideKeyboard();
                getActivity().onBackPressed();
                break;
            case R.id.clear_edit:
                // Resets the loading flag so a new search can start at once, and calls
                // HttpUtils.cancelAll2.
                loading = false;
                HttpUtils.cancelAll2();
                showLoading(false);
                // Emptying the box also fires textWatcher, which hides this clear button.
                searchEdit.setText("");
                noInternetLayout.setVisibility(View.GONE);
                noInfoLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                if (historyList.size() > 0) {
                    historyTitle.setVisibility(View.VISIBLE);
                    clearHistoryView.setVisibility(View.VISIBLE);
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    historyTitle.setVisibility(View.GONE);
                    clearHistoryView.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.clear_history:
                if (historyList.size() > 0) {
                    showClearHistoryDialog();
                }
                break;
            case R.id.tv_reload:
                // Repeats page 1 with the box's trimmed text and does not touch the history.
                String k = searchEdit.getText().toString().trim();
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    showLoading(true);
                    noInternetLayout.setVisibility(View.GONE);
                    if (!loading) {
                        loading = true;
                        search(k, 1, pageSize);
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    noInfoLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is shown before its listeners are set; confirming wipes the stored prefs and the
     * three in-memory lists and hides the history views, and cancelling does nothing.
     */
    private void showClearHistoryDialog() {
        DeleteDialog deleteDialog = new DeleteDialog(getActivity(), R.style.permission_dialog);
        deleteDialog.show();
        deleteDialog.setConfirmOnClickListener(new DeleteDialog.ConfirmListener() {
            @Override
            public void onConfirm(View view) {
                HeadsetPrefs.clearPrefs(getActivity(), "preference_audio_name");
                historyList.clear();
                reversedHistory.clear();
                // savedHistory is emptied too, so none of the lists still holds an old keyword.
                savedHistory.clear();
                historyTitle.setVisibility(View.GONE);
                clearHistoryView.setVisibility(View.GONE);
                tagLayout.setVisibility(View.GONE);
                tagLayout.setIsExceedingMaxLimit(false);
            }
        });
        deleteDialog.setCancelOnClickListener(new DeleteDialog.CancelListener() {
            @Override
            public void onCancel(View view) {
            }
        });
    }

    /**
     * Toggles the loading overlay: true shows it and false hides it.
     */
    private void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the status_bar_height placeholder to the real status bar height; if the lookup throws,
     * or the view, placeholder or context is missing, the layout is left unchanged.
     */
    private void adjustStatusBarHeight(View view) {
        View v;
        try {
            v = view.findViewById(R.id.status_bar_height);
        } catch (Exception e) {
            return;
        }
        if (view == null || v == null || getContext() == null) {
            return;
        }
        // The cast requires the placeholder's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(getContext());
        v.setLayoutParams(params);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        LogUtils.debug("onVisibilityChanged: " + visible);
        // Restores the focusability removed when a result was opened; it neither requests focus
        // nor reopens the keyboard.
        if (visible) {
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
        }
    }
}
