/*
 * Shows one page-template module as a three-column grid, identified by a module id passed as a
 * string argument. loadData asks PageTemplateManager for the module; on success it fills the title
 * and hands only the SingleElement items to the adapter. On failure it hides the grid and shows
 * either a content-failure or a network-failure layout, and both retry buttons call loadData
 * again. Tapping an item opens a DiscoveryModuleListFragment for that item's query and title if
 * the network is connected, and the back button asks the host to close the page.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MorePageFragmentAdapter;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.card.MorePageRvDividerItemDecoration;
import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MorePageFragment extends SimpleIntegratedFragment {

    private View rootView;
    private TextView titleView;
    private CRecyclerView contentList;
    private ImageView backButton;
    private MorePageFragmentAdapter adapter;
    private LinearLayout contentFailLayout;
    private LinearLayout networkFailLayout;
    private TextView contentRetryView;
    private TextView networkRetryView;
    private Context context;
    public MorePageFragment() {
    }

    /**
     * The id is stored as a string but parsed with Integer.valueOf in loadData, so it must be a
     * decimal integer string. A null or non-numeric value throws NumberFormatException there.
     */
    public static Fragment newInstance(String moduleId) {
        MorePageFragment morePageFragment = new MorePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", moduleId);
        morePageFragment.setArguments(bundle);
        return morePageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Sets the status bar to black on every visibility change, whether the page is being shown
        // or hidden.
        StatusBarUtils.setStatusBarColor(Objects.requireNonNull(getActivity()).getWindow(), Color.BLACK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");
        if (getView() != null && getActivity() != null) {
            View statusBar = getView().findViewById(R.id.space_top);
            // Sizes the top spacer to the status bar height. This runs only when both the view and
            // the activity exist.
            new ViewWrapper(statusBar).setHeight(StatusBarUtils.getStatusBarHeight(getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Cached for initViews, the adapter and checkNetwork, which all need a Context after the
        // view is built.
        context = getContext();
        rootView = inflater.inflate(R.layout.fragment_more_page, container, false);
        initViews(rootView);
        // Loads as soon as the views exist. The results arrive later through the module callback.
        loadData();
        return rootView;

    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentList = (CRecyclerView) rootView.findViewById(R.id.crv_list);
        backButton = (ImageView) rootView.findViewById(R.id.ib_back);

        contentFailLayout = (LinearLayout) rootView.findViewById(R.id.ll_content_fail);
        networkFailLayout = (LinearLayout) rootView.findViewById(R.id.ll_network_fail);
        contentRetryView = (TextView) rootView.findViewById(R.id.tv_content_try);
        networkRetryView = (TextView) rootView.findViewById(R.id.tv_network_try);
        contentRetryView.setOnClickListener(retryClickListener);
        networkRetryView.setOnClickListener(retryClickListener);

        contentList.addItemDecoration(new MorePageRvDividerItemDecoration(context));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        adapter = new MorePageFragmentAdapter(context);
        // Items of view type -1 span all three columns, and every other item takes one. For
        // example, one type -1 item followed by five others lays out as a full-width row, then a
        // row of three, then a row of two.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int viewType = adapter.getItemViewType(position);
                    switch (viewType) {
                        case -1:
                            return 3;
                        default:
                            return 1;
                    }
                }
                return 0;
            }
        });
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(adapter);

        // An item tap hands its query and title to openModuleList.
        adapter.setOnItemClickListener((query, title) -> openModuleList(query, title));
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    /**
     * Stops with a toast when offline. Otherwise the next fragment receives query and title under
     * the keys "query" and "title".
     */
    private void openModuleList(String query, String title) {
        if (!checkNetwork()) {
            return;
        }
        DiscoveryModuleListFragment discoveryModuleListFragment = new DiscoveryModuleListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("query", query);
        bundle.putSerializable("title", title);
        discoveryModuleListFragment.setArguments(bundle);
        notifyListenerFragment(discoveryModuleListFragment);
    }


    /**
     * 返回键
     */
    private void onBackClick(View v) {
        notifyCloseRequested();
    }

    /**
     * As a field initializer, this exists before onCreateView runs, so initViews can attach it to
     * both retry views.
     */
    private View.OnClickListener retryClickListener = (v -> onRetryClick(v));

    private void onRetryClick(View v) {
        loadData();
    }

    private void loadData() {
        Bundle bundle = getArguments();
        // Without arguments, -1 is sent as the module id.
        int moduleId = -1;
        if (bundle != null) {
            moduleId = Integer.valueOf(bundle.getString("moduleId"));
        }
        Log.d("MorePage",""+moduleId);
        PageTemplateManager.getInstance().loadModuleData(moduleId, new PageTemplateManager.ModuleCallback() {
            @Override
            public void onSuccess(Module module) {
                // A success clears either failure state left by an earlier attempt before the grid
                // is filled.
                if (contentList != null) {
                    contentList.setVisibility(View.VISIBLE);
                }
                if (contentFailLayout != null) {
                    contentFailLayout.setVisibility(View.GONE);
                }
                if (networkFailLayout != null) {
                    networkFailLayout.setVisibility(View.GONE);
                }
                if (titleView != null) {
                    titleView.setText(module.getTitle());
                }
                // Items that are not SingleElement are dropped, so a module with six items, two of
                // another type, shows four cells.
                List<SingleElement> elementList = new ArrayList<>();
                for (BaseElement baseElement : module.getItems()) {
                    if (baseElement instanceof SingleElement) {
                        elementList.add((SingleElement) baseElement);
                    }
                }
                adapter.setElements(elementList);
            }

            @Override
            public void onFailure(int errCode, String errorMessage) {
                if (contentList != null) {
                    contentList.setVisibility(View.GONE);
                }
                // Error code 4 selects the network-failure layout, and any other code selects the
                // content-failure layout. The grid stays hidden in both cases.
                if (errCode != 4) {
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
    /**
     * Returns false and shows the network tip toast when not connected. Otherwise it returns true
     * with no side effects.
     */
    private boolean checkNetwork(){
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_tip));
            return false;
        }
        return true;
    }

}
