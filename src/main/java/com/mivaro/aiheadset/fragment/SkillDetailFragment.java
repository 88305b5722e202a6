/*
 * Shows the details of one resource, chosen by the id in the arguments: title, description, tips,
 * icon and a list of attributes. loadSkillDetail asks PageTemplateManager for the data and, in its
 * callback, shows either the content layout or one of two failure layouts; both failure layouts
 * retry with the same load. The back button finishes the host activity when it is
 * VUIFunctionDetailActitivy, and otherwise asks the visibility listener to close this fragment.
 * The voice button first checks the network, then fires an implicit intent.
 */
package com.mivaro.aiheadset.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIFunctionDetailActitivy;
import com.mivaro.aiheadset.adapter.SkillDetailFragmentAdapter;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.widget.CRecyclerView;
import com.mivaro.cloud.templete.ElementAttribute;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.ResourceDetail;

import java.util.List;

public class SkillDetailFragment extends SimpleIntegratedFragment {
    private ImageView voiceButton;
    private Context context;
    private View rootView;
    private RelativeLayout rootLayout;
    private LinearLayout contentFailLayout;
    private LinearLayout networkFailLayout;
    private TextView contentTryView;
    private TextView networkTryView;
    private ImageView backButton;
    private TextView nameView;
    private ImageView iconView;
    private TextView descriptionView;
    private TextView tipsView;
    private CRecyclerView attributeRecycler;
    private SkillDetailFragmentAdapter adapter;
    /**
     * The default image is used both while loading and on error, and Glide may cache both the
     * source and the decoded image on disk.
     */
    RequestOptions requestOptions = new RequestOptions()
            .error(R.mipmap.default_img)
            .placeholder(R.mipmap.default_img)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * loadSkillDetail reads back the id stored under "resId".
     */
    public static Fragment newInstance(int resId) {
        Fragment fragment = new SkillDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resId",resId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the base class's status bar handling with the light style.
        setStatusBarLight(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_skill_detail, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Cached before initViews and loadSkillDetail, which both read it for resources, the
        // adapter and Glide.
        context = getContext();
        initViews(rootView);
        loadSkillDetail();
        return rootView;
    }


    private void initViews(View rootView) {
        rootLayout = rootView.findViewById(R.id.rl_root);
        contentFailLayout = rootView.findViewById(R.id.ll_content_fail);
        networkFailLayout = rootView.findViewById(R.id.ll_network_fail);
        contentTryView = rootView.findViewById(R.id.tv_content_try);
        networkTryView = rootView.findViewById(R.id.tv_network_try);
        contentTryView.setOnClickListener(retryClickListener);
        networkTryView.setOnClickListener(retryClickListener);

        iconView = rootView.findViewById(R.id.iv_icon);
        backButton = rootView.findViewById(R.id.ib_back);
        nameView = rootView.findViewById(R.id.tv_name);
        descriptionView = rootView.findViewById(R.id.tv_description);
        tipsView = rootView.findViewById(R.id.tv_tips);
        attributeRecycler = rootView.findViewById(R.id.crv_attribute);
        voiceButton = rootView.findViewById(R.id.iv_voice);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tipsView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.discovery_category_indicator_selected_space));
        // The indicator drawable goes below the tips text, spaced from it by the category
        // indicator dimension.
        tipsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), R.drawable.skill_detail_category_indicator));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        attributeRecycler.setLayoutManager(layoutManager);
        adapter = new SkillDetailFragmentAdapter(context);
        attributeRecycler.setAdapter(adapter);

        // Method references let the click handlers below be ordinary private methods.
        backButton.setOnClickListener(this::onBackClick);
        voiceButton.setOnClickListener(this::onVoiceClick);


    }
    private void onBackClick(View view) {
        // The instanceof test also fails when there is no activity, so a detached fragment falls
        // through to the listener request.
        if (getActivity() != null && getActivity() instanceof VUIFunctionDetailActitivy) {
            getActivity().finish();
        } else {
            notifyCloseRequested();
        }
    }
    private void onVoiceClick(View view) {
        // Without a connection, a toast is shown and no intent is sent.
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToastRes(context,R.string.network_connect_tip);
            return;
        }
        // startActivity throws if no activity handles the action; the error is only printed, so
        // the tap does nothing.
        try {
            Intent intent = new Intent("com.mivaro.aiheadset.action.VOICE_RECOGNITION");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Set when the instance is created, so it is ready before onCreateView wires it to both retry
     * views.
     */
    private View.OnClickListener retryClickListener = this::onRetryClick;
    private void onRetryClick(View view) {
        loadSkillDetail();
    }
    private void loadSkillDetail() {
        Bundle bundle = getArguments();
        // Stays -1 only when there are no arguments; arguments that lack the key give getInt's
        // default of 0.
        int resId = -1;
        if (bundle != null) {
           resId =  bundle.getInt("resId");
       }
        Log.d("skill",""+resId);
        // Every callback checks its views for null before touching them. A success hides both
        // failure layouts and shows the content, so a retry that succeeds restores the normal
        // screen.
        PageTemplateManager.getInstance().loadResDetail(resId, new PageTemplateManager.ResDetailCallback() {
            @Override
            public void onSuccess(ResourceDetail resourceDetail) {
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                if (contentFailLayout != null) {
                    contentFailLayout.setVisibility(View.GONE);
                }
                if (networkFailLayout != null) {
                    networkFailLayout.setVisibility(View.GONE);
                }
                if (nameView != null) {
                    nameView.setText(resourceDetail.getTitle());
                }
                if (descriptionView != null) {
                    descriptionView.setText(resourceDetail.getDescription());
                }
                if (tipsView != null) {
                    tipsView.setText(resourceDetail.getTips());
                }
                // context is the host activity; once this fragment has left it, it may be destroyed,
                // and Glide refuses to load for a destroyed activity.
                if (iconView != null && getActivity() != null) {
                    Glide.with(context).load(resourceDetail.getIcon()).apply(requestOptions).into(iconView);
                }
                // The adapter is given the attribute list and then told to redraw every row.
                List<ElementAttribute> list = resourceDetail.getAttributes();
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Any failure hides the content, and exactly one failure layout is shown.
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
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
}
