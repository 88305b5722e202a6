/*
 * Shows the music discovery tab: a page template is loaded into a vertical list, and on failure
 * the list is swapped for a content-failure or a network-failure layout. The shared `template`
 * field records what is on screen. Its version decides whether a newly loaded template replaces
 * it, and its data source decides whether reconnecting or a new token triggers a network refresh.
 * The required call order is: `onCreateView` loads the template and registers network and token
 * listeners, `onActivityCreated` binds the player and query services, `onDestroyView` removes the
 * listeners, and `onDestroy` unbinds. Tapping an item either opens another fragment or queries
 * music through the query service and plays the result on the player service.
 */
package com.mivaro.aiheadset.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.DiscoveryMusicFragmentAdapter;
import com.mivaro.aiheadset.recognition.MusicQueryApi;
import com.mivaro.aiheadset.recognition.RecognitionResultListener;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkMonitor;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.ApkInstallDialog;
import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.cloud.templete.PageTemplate;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.section.MediaPageTemplate;
import com.mivaro.cloud.token.TokenManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.constant.LoopMode;

import java.util.Date;

/**
 * 音乐界面
 */
public class DiscoveryMusicFragment extends SimpleIntegratedFragment implements NetworkMonitor.NetworkStateListener
        , TokenManager.TokenListener {
    private CRecyclerView recyclerView;
    private LinearLayout contentFailLayout;
    private LinearLayout networkFailLayout;
    private TextView contentTryView;
    private TextView networkTryView;
    /**
     * Set by `playerConnection` once the player service binds, and reset to null on disconnect, so
     * `recognitionCallback` must check it before playing.
     */
    private IMediaController playerService;
    /**
     * Filled by `recognitionConnection`; while it is null, `queryMusicByText` drops the query.
     */
    private MusicQueryApi recognitionService;
    /**
     * Cached in `onCreateView` for the network checks, package checks, toasts and view setup.
     */
    private Context context;
    /**
     * The template currently displayed; null means nothing has been shown yet, which changes how
     * load failures and refresh triggers are handled.
     */
    private MediaPageTemplate template;
    private DiscoveryMusicFragmentAdapter adapter;
    private View rootView;
    /**
     * All three item actions first require a connected network; when offline,
     * `checkNetworkAvailable` shows a toast and the tap is ignored.
     */
    private DiscoveryMusicFragmentAdapter.ItemActionListener itemClickListener =
            new DiscoveryMusicFragmentAdapter.ItemActionListener() {
                @Override
                public void onItemSelectedWithExtra(String query, String title) {
                    //在网络异常的时候拦截点击事件
                    if (!checkNetworkAvailable()) {
                        return;
                    }
                    // The double-click guard is consulted only after the network check passes, and
                    // only a tap it does not flag pushes the list fragment.
                    if (!DoubleClickGuard.isDoubleClick()) {
                        Fragment fragment = new DiscoveryModuleListFragment();
                        Bundle bundle = new Bundle();
                        // Query and title travel as fragment arguments under the keys "query" and
                        // "title".
                        bundle.putSerializable("query", query);
                        bundle.putSerializable("title", title);
                        fragment.setArguments(bundle);
                        notifyListenerFragment(fragment);
                    }
                }

                @Override
                public void onItemSelected(String query) {
                    //在网络异常的时候拦截点击事件
                    if (!checkNetworkAvailable()) {
                        return;
                    }
                    // Checks run in order: is the app installed, is its version supported, is the
                    // tap a repeat. A missing app shows the install dialog and an unsupported
                    // version shows the update dialog; only when both pass does the query run.
                    if (!AppUtils.isPackageInstalled(context, "com.tencent.qqmusic")) {
                        //点击item对应apk未安装
                        showApkInstallDialog(ApkInstallDialog.CategoryEnum.ISNTALL);
                    } else if (!AppUtils.isPackageVersionSupported(context, "com.tencent.qqmusic")) {
                        //不支持当前版本的apk
                        showApkInstallDialog(ApkInstallDialog.CategoryEnum.UPDATE);
                    } else if (!DoubleClickGuard.isDoubleClick()) {
                        // The query is asynchronous; its result arrives in `recognitionCallback`.
                        queryMusicByText(query);
                    }
                }

                @Override
                public void onItemAction(String query) {
                    //在网络异常的时候拦截点击事件
                    if (!checkNetworkAvailable()) {
                        return;
                    }
                    if (!DoubleClickGuard.isDoubleClick()) {
                        Fragment fragment = MorePageFragment.newInstance(query);
                        notifyListenerFragment(fragment);
                    }
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before `initViews`, which uses `context` for the layout manager, the
        // adapter and the dp-to-pixel conversion.
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_music_discovery
                , container, false);
        initViews(rootView);
        // Started right after the views exist, because the load callbacks write into
        // `recyclerView`, the fail layouts and `adapter`.
        loadPageTemplate();
        // Registered together with the token listener and removed in `onDestroyView`, because both
        // listeners can trigger `refreshMusicPage`, which updates these views.
        NetworkMonitor.getInstance().addListener(this);
        TokenManager.getInstance().addListener(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of MainFragment is created");
        if (getActivity() != null) {
            // Setting the package limits the implicit intent to this app's own service.
            Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
            intent.setPackage(getActivity().getPackageName());
            // `BIND_AUTO_CREATE` starts the service if needed. The connection callbacks fill the
            // service fields later, so an item tapped before then does nothing.
            getActivity().bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);

            Intent resolverIntent = new Intent("com.mivaro.aiheadset.action.MUSIC_CONTENT_RESOLVER");
            resolverIntent.setPackage(getActivity().getPackageName());
            getActivity().bindService(resolverIntent, recognitionConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetworkMonitor.getInstance().removeListener(this);
        TokenManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("DiscoveryMusicFragment is destroyed");
        if (getActivity() != null) {
            // Matches the two binds made in `onActivityCreated`; both are skipped if the fragment
            // has no activity at that point.
            getActivity().unbindService(playerConnection);
            getActivity().unbindService(recognitionConnection);
        }
    }

    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // `asInterface` turns the raw binder into the player interface used by
            // `recognitionCallback`.
            playerService = IMediaController.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DiscoveryMusicFragment.this.playerService = null;
        }
    };
    private ServiceConnection recognitionConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug("onServiceConnected " + service);
            // A direct cast, so it succeeds only if the returned binder object itself implements
            // `MusicQueryApi`; otherwise it throws `ClassCastException`.
            DiscoveryMusicFragment.this.recognitionService = (MusicQueryApi) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            DiscoveryMusicFragment.this.recognitionService = null;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v("xsr", "onattach");
    }

    private void initViews(View view) {
        recyclerView = (CRecyclerView) view.findViewById(R.id.recycler_view);
        contentFailLayout = (LinearLayout) view.findViewById(R.id.ll_content_fail);
        networkFailLayout = (LinearLayout) view.findViewById(R.id.ll_network_fail);
        contentTryView = (TextView) view.findViewById(R.id.tv_content_try);
        networkTryView = (TextView) view.findViewById(R.id.tv_network_try);
        contentTryView.setOnClickListener(retryClickListener);
        networkTryView.setOnClickListener(retryClickListener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context
                , LinearLayoutManager.VERTICAL
                , false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DiscoveryMusicFragmentAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItemTextOnClickListener(itemClickListener);
        // The 14dp top margin is converted to pixels; for example, at density 2.0 it becomes 28px.
        int topSpace = ScreenUtils.dpToPx(context, 14.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMargins(0, topSpace, 0, 0);
    }

    @Override
    public void onConnected() {
        // Refreshes only when no template is shown, or the shown one did not come from the
        // network, and a non-empty token exists. For example, a template from a non-network source
        // plus a token refreshes on reconnect, while a network template already on screen makes
        // later reconnects do nothing.
        if ((template == null || template.getDataFrom() != PageTemplate.DataFrom.NETWORK)
                && !TextUtils.isEmpty(TokenManager.getInstance().getToken())) {
            refreshMusicPage();
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onTokenUpdated(String token, Date expireTime) {
        // Same rule as `onConnected`, but it tests the token passed in, so a newly issued token
        // can trigger the refresh.
        if ((template == null || template.getDataFrom() != PageTemplate.DataFrom.NETWORK)
                && !TextUtils.isEmpty(token)) {
            refreshMusicPage();
        }
    }

    private void loadPageTemplate() {
        // Initial load at view creation; `refreshMusicPage` may later replace the result with a
        // network template.
        PageTemplateManager.getInstance().loadPageTemplate(PageTemplateManager.Page.MUSIC_TAB, new PageTemplateManager.TemplateCallback() {
            @Override
            public void onSuccess(PageTemplate t) {
                // Only a newer template replaces the current one. For example, with version 3
                // shown, a callback carrying version 3 or 2 is ignored, while version 4 re-shows
                // the list, hides both fail layouts and rebinds the adapter.
                if (template == null || template.getVersion() < t.getVersion()) {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (contentFailLayout != null) {
                        contentFailLayout.setVisibility(View.GONE);
                    }
                    if (networkFailLayout != null) {
                        networkFailLayout.setVisibility(View.GONE);
                    }
                    template = new MediaPageTemplate(t);
                    // The adapter reads the wrapped template, and `notifyDataSetChanged` redraws
                    // every row.
                    adapter.setDataSource(template);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Once any template is on screen, a failed load leaves it visible; only with
                // nothing shown does the list give way to a fail layout.
                if (template != null) {
                    return;
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                // 错误码 4 表示无网络
                if (errorCode != 4) {
                    if (contentFailLayout != null) {
                        contentFailLayout.setVisibility(View.VISIBLE);
                    }
                    if (networkFailLayout != null) {
                        networkFailLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (contentFailLayout != null) {
                        contentFailLayout.setVisibility(View.GONE);
                    }
                    if (networkFailLayout != null) {
                        networkFailLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void refreshMusicPage() {
        // Called by `onConnected`, `onTokenUpdated` and the retry buttons. It uses the same
        // version gate and failure handling as the initial load, but always asks for the network
        // template.
        PageTemplateManager.getInstance().loadNetworkTemplate(PageTemplateManager.Page.MUSIC_TAB, new PageTemplateManager.TemplateCallback() {
            @Override
            public void onSuccess(PageTemplate t) {
                if (template == null || template.getVersion() < t.getVersion()) {
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (contentFailLayout != null) {
                        contentFailLayout.setVisibility(View.GONE);
                    }
                    if (networkFailLayout != null) {
                        networkFailLayout.setVisibility(View.GONE);
                    }
                    template = new MediaPageTemplate(t);
                    adapter.setDataSource(template);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // A failed refresh never hides a template that is already displayed.
                if (template != null) {
                    return;
                }
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                // 错误码 4 表示无网络
                if (errorCode != 4) {
                    if (contentFailLayout != null) {
                        contentFailLayout.setVisibility(View.VISIBLE);
                    }
                    if (networkFailLayout != null) {
                        networkFailLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (contentFailLayout != null) {
                        contentFailLayout.setVisibility(View.GONE);
                    }
                    if (networkFailLayout != null) {
                        networkFailLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void queryMusicByText(String query) {
        LogUtils.debug("Query music by text:" + query);
        // If the query service is not bound yet, the query is logged and dropped without feedback
        // to the user.
        if (recognitionService == null) {
            return;
        }
        recognitionService.queryMusic(query, recognitionCallback);
    }

    private RecognitionResultListener recognitionCallback = new RecognitionResultListener() {
        @Override
        public void onAudioResult(String query, AudioList audios) {
            LogUtils.debug("Query music by " + query + " success.");
            if (playerService != null) {
                try {
                    // Plays the whole result list starting at index 0; a `RemoteException` from
                    // either player call is caught and only its stack trace printed.
                    playerService.playList(audios, 0);
                    //单曲循环时改为列表循环
                    if (audios.size() > 1 && playerService.getPlayMode() == LoopMode.SINGLE.ordinal()) {
                        playerService.setPlayMode(LoopMode.LIST.ordinal());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String query, int errCode, @Nullable String errMsg) {
            // Query failures are only logged; the UI shows nothing.
            LogUtils.debug("Query music by " + query + " failed with error(" + errCode + "): " + errMsg);
        }
    };

    /**
     * Both retry buttons share this listener, and retry always goes through the network refresh,
     * whichever fail layout was showing.
     */
    private View.OnClickListener retryClickListener = view -> onRetryClick(view);

    private void onRetryClick(View view) {
        refreshMusicPage();
    }

    /**
     * 检查网络是否可用
     */
    private boolean checkNetworkAvailable() {
        // When disconnected, shows the `network_connect_tip` toast and returns false so the caller
        // abandons the tap.
        boolean isNetworkDisconnected = !NetworkUtils.isNetworkConnected(context);
        if (isNetworkDisconnected) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }

    /**
     * @param type 设置apk更新提示框是否显示类型
     */
    private void showApkInstallDialog(ApkInstallDialog.CategoryEnum type) {
        // Built on the hosting activity, with the category choosing between the install prompt and
        // the update prompt.
        ApkInstallDialog dialog = new ApkInstallDialog(getActivity()
                , R.style.permission_dialog
                , type);
        dialog.show();
    }
}
