/*
 * Shows a list of skills loaded from a PageTemplateManager module, whose id comes from the
 * arguments and defaults to 2. The list, or one of two failure layouts with retry buttons, is
 * shown depending on the load result. Tapping a skill opens its details either as a new activity,
 * through an intent, when hosted in VUIFunctionActitivy, or as a SkillDetailFragment handed to the
 * visibility listener. When built with isFirst true, a Done button appears that calls
 * OnDoneListener.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIFunctionActitivy;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.vui.bean.SkillItemBean;
import com.mivaro.aiheadset.widget.SkillListRecycleview;
import com.mivaro.aiheadset.widget.ViewWrapper;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.container.ContainerModule;

import java.util.Objects;

public class SkillListFragment extends SimpleIntegratedFragment {
    private View rootView;
    private SkillListRecycleview listRecycler;
    private LinearLayout contentFailLayout;
    private LinearLayout networkFailLayout;
    private TextView contentTryView;
    private TextView networkTryView;
    private TextView doneButton;
    /**
     * Called by the Done button; it can be set directly or through
     * setOnClickSkillListFragmentListener.
     */
    public OnDoneListener listener;
    private boolean isFirst;
    /**
     * Stores only the module id, so this instance reads isFirst as false and shows no Done button.
     */
    public static Fragment newInstanceByModule(int moduleId) {
        Fragment fragment = new SkillListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("moduleId", moduleId);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Stores only the flag, so this instance loads the default module 2.
     */
    public static Fragment newInstance(boolean  isFirst) {
        Fragment fragment = new SkillListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirst", isFirst);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLight(true);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        // Runs on every change, to visible and to invisible alike, setting the status bar to black
        // each time; requireNonNull throws if the fragment has no activity.
        StatusBarUtils.setStatusBarColor(Objects.requireNonNull(getActivity()).getWindow(), Color.BLACK);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.debug("Activity of SmartFragment is created");
        // The top spacer's height is set to the status bar height once both the view and the
        // activity exist.
        if (getView() != null && getActivity() != null) {
            View spaceView = getView().findViewById(R.id.space_top);
            ViewWrapper viewWrapper = new ViewWrapper(spaceView);
            viewWrapper.setHeight(StatusBarUtils.getStatusBarHeight(getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_skill_list, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        initViews(rootView);
        loadSkills();
        return rootView;
    }

    private void initViews(View rootView) {
        listRecycler = rootView.findViewById(R.id.rv_skill_list);
        contentFailLayout = rootView.findViewById(R.id.ll_content_fail);
        networkFailLayout = rootView.findViewById(R.id.ll_network_fail);
        contentTryView = rootView.findViewById(R.id.tv_content_try);
        networkTryView = rootView.findViewById(R.id.tv_network_try);
        contentTryView.setOnClickListener(retryClickListener);
        networkTryView.setOnClickListener(retryClickListener);
        listRecycler.setOnItemClickListener(this::openSkillDetail);
        ((ImageView) rootView.findViewById(R.id.ib_back)).setOnClickListener(this::onBackClick);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFirst =  bundle.getBoolean("isFirst");
        }
        Log.d("skill", "isFirst = " + isFirst);
        doneButton = rootView.findViewById(R.id.btn_done);
        // The Done button is only ever made visible here; otherwise it keeps the visibility set in
        // its layout.
        if (isFirst) {
            if (doneButton != null) {
                doneButton.setVisibility(View.VISIBLE);
            }
        }
        if (doneButton != null) {
            // The click handler is set even when the button is not shown, and it does nothing
            // while no listener is set.
            doneButton.setOnClickListener(this::onDoneClick);
        }
    }
    private void openSkillDetail(SkillItemBean bean) {
        // The detail activity reads the resource id from the "resId" extra; outside that activity,
        // the detail fragment is passed up to the listener instead.
        if (getActivity() != null && getActivity() instanceof  VUIFunctionActitivy) {
            Intent intent = new Intent("com.mivaro.aiheadset.action.VUI_FUNCTION_DETAIL");
            intent.putExtra("resId", bean.getResId());
            startActivity(intent);
        } else {
            Fragment fragment = SkillDetailFragment.newInstance(bean.getResId());
            notifyListenerFragment(fragment);
        }
    }

    private void onBackClick(View view) {
        // The instanceof test also fails when there is no activity, so that case asks the listener
        // to close.
        if (getActivity() != null && getActivity() instanceof VUIFunctionActitivy) {
            getActivity().finish();
        } else {
            notifyCloseRequested();
        }
    }

    private void onDoneClick(View view) {
        if (listener != null)
            listener.onDone();
    }
    private View.OnClickListener retryClickListener = this::onRetryClick;
    private void onRetryClick(View view) {
        loadSkills();
    }
    private void loadSkills() {
        Bundle bundle = getArguments();
        // Module 2 is used both without arguments and when the arguments lack "moduleId".
        int moduleId = 2;
        if (bundle != null) {
            moduleId = bundle.getInt("moduleId",2);
        }
        Log.d("skill",""+moduleId);
        PageTemplateManager.getInstance().loadModuleData(moduleId, new PageTemplateManager.ModuleCallback() {
            @Override
            public void onSuccess(Module module) {
                // A success hides both failure layouts and shows the list, so a retry that
                // succeeds restores the normal screen.
                if (listRecycler != null) {
                    listRecycler.setVisibility(View.VISIBLE);
                }
                if (contentFailLayout != null) {
                    contentFailLayout.setVisibility(View.GONE);
                }
                if (networkFailLayout != null) {
                    networkFailLayout.setVisibility(View.GONE);
                }
                // The module is wrapped in a ContainerModule before being passed to the list view.
                listRecycler.setData(new ContainerModule(module));
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Any failure hides the list, and exactly one failure layout is shown.
                if (listRecycler != null) {
                    listRecycler.setVisibility(View.GONE);
                }
                // error code 4 shows the network failure view, others the content failure view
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

    /**
     * Callback for the Done button shown on the first-run screen.
     */
    public interface OnDoneListener {
        void onDone();
    }
    /**
     * Replaces any earlier listener; passing null turns off the Done button's callback.
     */
    public void setOnClickSkillListFragmentListener(OnDoneListener listener) {
        this.listener = listener;
    }
}
