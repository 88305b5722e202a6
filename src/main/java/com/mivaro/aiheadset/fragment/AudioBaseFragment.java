/*
 * Base for audio pages. onCreateView inflates the subclass layout and initialises the shared audio
 * service, then runs the subclass hooks in a fixed order before returning the view. Subclasses
 * start their load in finishLoading. Results reach the screen through showError, which swaps in an
 * error panel on the main thread, and hideNoData, which removes it. The error panel and the
 * loading indicator are looked up by fixed ids and may be absent from a layout, so their uses
 * check for null. The refresh button calls retryLoad, which runs finishLoading again.
 */
package com.mivaro.aiheadset.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.HeadsetApplication;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.cloud.audio.AudioService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Simple Audio Integrated View
 *
 */
public abstract class AudioBaseFragment extends SimpleIntegratedFragment {

    /**
     * Set together with the other no-data views in bindNoDataViews; retryLoad does nothing while
     * it is null.
     */
    protected Button refreshButton;
    /**
     * 无数据的界面组件
     */
    protected LinearLayout noDataLayout = null;
    protected ImageView noDataImage = null;
    protected TextView noDataTitle = null;
    protected TextView noDataDescribe = null;

    /**
     * Found by id in bindNoDataViews. showError and hideNoData hide it, and finishLoading shows it
     * only when the error panel exists and is hidden.
     */
    private RelativeLayout loadingLayout;

    /**
     * Starts true and is cleared by the base finishLoading and by retryLoad; subclasses read it
     * through isLoadPending.
     */
    private boolean loadPending = true;

    /**
     * Read only in bindNoDataViews, so it must be set before onCreateView binds the views, for
     * example in onBeforeInit.
     */
    private boolean showLoading = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(getLayoutId(), container, false);
        // The audio service is initialised before any hook runs, since subclasses request data
        // from it in finishLoading.
        AudioService.getInstance().init(HeadsetApplication.getAppInstance());
        onBeforeInit();
        // Arguments are read before the content views are built so that initContentViews can use
        // them, such as a title shown in the header.
        readArguments();
        initData();
        // The no-data and loading views are bound before initContentViews and finishLoading, so a
        // load that fails at once already has an error panel to show.
        bindNoDataViews(view);
        initContentViews(view);
        finishLoading();
        return view;
    }

    protected void readArguments() {
        //not needed to override this method in subclass if no argument needed.
    }

    protected void initData() {
        // for subclass override
    }

    protected abstract void initContentViews(View view);

    protected void onBeforeInit(){
        // for subclass override
    }

    protected void adjustTopMenuHeight(View rootView) {
        View topMenu;
        try {
            topMenu = rootView.findViewById(R.id.audio_top_menu_view);
        } catch (Exception e) {
            return;
        }
        // A null root makes findViewById throw, and the catch above turns that into a return; this
        // check covers a missing menu view or a fragment without a context.
        if (rootView == null || topMenu == null || getContext() == null) {
            return;
        }
        // The cast requires the menu's parent to be a RelativeLayout; the menu is resized to
        // exactly the status bar height.
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) topMenu.getLayoutParams();
        relativeLayout.height = StatusBarUtils.getStatusBarHeight(getContext());
        topMenu.setLayoutParams(relativeLayout);
    }

    protected void finishLoading() {
        // 加载完毕，界面显示后应执行此方法
        if (loadingLayout != null && noDataLayout != null && noDataLayout.getVisibility() == View.GONE) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        this.loadPending = false;
    }


    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }


    protected void bindNoDataViews(View view) {
        try {
            // If the refresh button is missing, setOnClickListener throws and the catch skips only
            // the listener; the views found before it stay assigned.
            noDataLayout = view.findViewById(R.id.audio_no_data_li);
            noDataImage = view.findViewById(R.id.audio_no_data_iv);
            noDataTitle = view.findViewById(R.id.audio_no_data_title_tv);
            noDataDescribe = view.findViewById(R.id.audio_no_data_describe_tv);
            refreshButton = view.findViewById(R.id.audio_no_data_refresh_btn);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped so a retry is not started twice.
                    if (DoubleClickGuard.isDoubleClick()) {
                        return;
                    }
                    retryLoad();
                }
            });
        } catch (Exception e) {
            //do nothing
        }
        // Kept in its own try so a failure in the error panel lookups does not stop the loading
        // indicator from being bound.
        try {
            loadingLayout = view.findViewById(R.id.data_loading_progressbar);
            if (showLoading && loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    protected void showErrorIfEmpty(boolean isEmpty, int errorCode) {
        if (isEmpty) {
            showError(errorCode);
        }
    }

    protected void showError(final int errorCode) {
        if (getActivity() == null) {
            return;
        }
        // Callbacks may arrive off the main thread, so the error code is passed through a
        // single-item Observable observed on the main thread before any view is touched.
        Observable.just(errorCode).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                showErrorView(integer);
            }

            private void showErrorView(Integer errorCode) throws Exception {
                // The loading indicator is hidden even when the error panel is incomplete and the
                // method returns just below.
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (noDataLayout == null || noDataImage == null || noDataTitle == null
                        || noDataDescribe == null || refreshButton == null || getContext() == null) {
                    return;
                }
                if (noDataLayout.getVisibility() == View.GONE) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // Each known code sets its own image and title. -1 and -2 also show a description
                // and the refresh button, while -3 hides both so no retry is offered. Any other
                // code leaves the panel visible with whatever content it already had.
                switch (errorCode) {
                    case -1:
                        // no data image
                        noDataImage.setImageDrawable(getContext().getResources().
                                getDrawable(R.mipmap.no_network));
                        // no data title
                        noDataTitle.setText(R.string.audio_error_title_no_network);
                        // no data describe
                        noDataDescribe.setVisibility(View.VISIBLE);
                        noDataDescribe.setText(R.string.audio_error_describe_no_network);
                        // refresh button
                        refreshButton.setVisibility(View.VISIBLE);
                        break;
                    case -2:   //加载失败
                        // no data image
                        noDataImage.setImageDrawable(getContext().getResources().
                                getDrawable(R.mipmap.load_failure));
                        noDataTitle.setText(R.string.audio_error_title_load_fail);
                        noDataDescribe.setVisibility(View.VISIBLE);
                        noDataDescribe.setText(R.string.audio_error_describe_load_fail);
                        refreshButton.setVisibility(View.VISIBLE);
                        break;
                    case -3:
                        // no data image
                        noDataImage.setImageDrawable(getContext().getResources().
                                getDrawable(R.mipmap.load_failure));
                        // no data title
                        noDataTitle.setText(R.string.audio_error_title_load_fail_detail_program_list);
                        // no data describe
                        noDataDescribe.setVisibility(View.GONE);
                        // refresh button
                        refreshButton.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }



    /**
     * Called when data arrives; with no activity attached the views are left as they are.
     */
    protected void hideNoData() {
        if (getActivity() == null){
            return;
        }
        if (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE) {
            noDataLayout.setVisibility(View.GONE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    protected void retryLoad() {
        if (refreshButton == null) {
            return;
        }
        // The flag is cleared here before finishLoading runs, so it is cleared even for subclasses
        // whose finishLoading override does not call the base method and only restarts their load.
        loadPending = false;
        finishLoading();
    }

    /**
     * Returns true until loading has finished.
     */
    protected boolean isLoadPending() {
        return loadPending;
    }

    protected abstract int getLayoutId();

    /**
     * Shows the loading indicator as soon as the views are bound, for pages whose finishLoading
     * starts the load without the base behaviour.
     */
    protected void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
