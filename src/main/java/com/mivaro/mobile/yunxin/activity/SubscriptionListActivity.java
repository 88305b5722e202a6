/*
 * Lists subscriptions for the current customer page by page in a RecyclerView, and shows an empty
 * layout when nothing has loaded. onCreate sets up the views and the scroll listener and asks for
 * login when needed. Then getLoginUserInfo fetches the customerCode that every page request sends.
 * loadData posts the request for pageNo; its result is appended to mArrays, pageNo moves on and
 * mTotal takes the total count. The scroll listener reads pageNo, mTotal and isLoading to decide
 * whether to fetch the next page.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.SubscriptionListAdapter;
import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListJsonBean;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.network.logical.SubscriptionListProcessor;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [订阅号列表页面]
 *
 */
public class SubscriptionListActivity extends SuningBaseActivity implements View.OnClickListener {

    private static final String TAG = "SubscriptionListActivity";
    private TextView mTitleView;
    private Context mContext;
    private LinearLayout mEmptyLayout;
    private SuningBaseActivity mActivity;
    private RecyclerView mRecyclerView;
    private TextView mHintTV;
    private SubscriptionListAdapter mAdapter;
    private List<SubscriptionListEntity> mArrays = new ArrayList<>();
    /**
     * One-based number of the next page to request. It goes up only after a response that carries
     * data, so a failed page is asked for again on the next scroll.
     */
    private int pageNo = 1;
    /**
     * Items per request; together with mTotal it decides in onScrolled whether more pages remain.
     */
    private int pageSize = 15;
    /**
     * Total item count from the last response that carried data. It stays 0 until then, which
     * blocks scroll loading before the first page arrives.
     */
    private int mTotal = 0;
    /**
     * Set while a request is in flight so repeated onScrolled calls do not post the same page
     * twice; onResult clears it whatever the response holds.
     */
    private boolean isLoading = false;
    /**
     * Sent with each page request; it is set in getLoginUserInfo's callback, which is the only
     * place the first loadData call is made.
     */
    private String customerCode;
    private YXUserService.LoginResultListener mLoginListener = new YXUserService.LoginResultListener() {
        @Override
        public void onLoginResult(int result) {
            // Only result code 3 closes the screen; any other login result leaves it open.
            if (result == 3 && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_subscription_list, true);
        mActivity = this;
        mContext = that;
        LinearLayout mBackBtn = (LinearLayout) mActivity.findViewById(R.id.btn_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(this);
        mTitleView = (TextView) mActivity.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(mContext.getResources().getString(R.string.subscription_list));
        mHintTV = (TextView) mActivity.findViewById(R.id.act_subscription_hint);
        mRecyclerView = (RecyclerView) mActivity.findViewById(R.id.act_subscription_recycler_view);
        mEmptyLayout = (LinearLayout) mActivity.findViewById(R.id.empty_layout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(that);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // mArrays is given to the adapter here; loadData later appends to it and then calls
        // notifyDataSetChanged.
        mAdapter = new SubscriptionListAdapter(this, mArrays);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more when the last item is visible and items remain. After the first page
                // pageNo is 2, so with pageSize 15 and mTotal 40, 15 < 40 loads page 2. After page
                // 3 pageNo is 4, and 45 < 40 stops paging.
                if (!isLoading && lastVisibleItem >= totalItemCount - 1
                        && (pageNo - 1) * pageSize < mTotal) {
                    loadData();
                }
            }
        });
        // The loading view stays up until getLoginUserInfo's callback or the first page result
        // hides it.
        displayLoadView();
        if (mActivity != null && !mActivity.isLogin()) {
            mActivity.gotoLogin(mLoginListener);
        }
        // Called whether or not login was requested above; the first page is loaded only from its
        // success callback.
        getLoginUserInfo();
    }

    /**
     * 获取用户信息
     */
    public void getLoginUserInfo() {
        if (mActivity != null) {
            mActivity.getUserInfo(new PluginUserInvokeListener() {
                @Override
                public void sucess(YXUserInfo yxUserInfo) {
                    //当用户信息对象不为空时,获取customerCode,否则默认值为"-1"
                    customerCode = (yxUserInfo == null) ? "-1" : yxUserInfo.custNum;
                    // If the list already holds items they are kept and no page is requested
                    // again; only the loading view is hidden.
                    if (mArrays == null || mArrays.isEmpty()) {
                        loadData();
                    } else {
                        hideLoadView();
                    }
                }

                @Override
                public boolean fail() {
                    hideLoadView();
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back && null != mActivity) {
            mActivity.onBackPressed();
        }
    }

    private void loadData() {
        isLoading = true;
        SubscriptionListProcessor processor = new SubscriptionListProcessor(that, new SubscriptionListProcessor.SubscriptionListListener() {
            @Override
            public void onResult(SubscriptionListJsonBean SubscriptionBean) {
                isLoading = false;
                // A null bean or null data leaves mTotal and the list untouched; the views are
                // still refreshed below.
                if (null != SubscriptionBean && null != SubscriptionBean.getData()) {
                    pageNo++;
                    mTotal = SubscriptionBean.getData().getCnt();
                    if (SubscriptionBean.getData().getDataList() != null) {
                        List<SubscriptionListEntity> array = SubscriptionBean.getData().getDataList();
                        // An empty page still advances pageNo and updates mTotal; it just adds no
                        // rows.
                        if (!array.isEmpty()) {
                            mArrays.addAll(array);
                        }
                    }
                }
                // These run for every result, including failures, so the loading view is hidden
                // after each response.
                showData();
                hideLoadView();
            }
        });
        processor.post(customerCode, pageNo, pageSize);
    }

    private void showData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The empty layout appears whenever mArrays is empty after a response, including when the
        // first page failed.
        showView(mArrays != null && !mArrays.isEmpty());
    }

    /**
     * A true value shows the hint and the list and hides the empty layout; false does the
     * opposite.
     */
    private void showView(boolean visible) {
        if (visible) {
            ViewUtils.setViewVisibility(mHintTV, View.VISIBLE);
            ViewUtils.setViewVisibility(mRecyclerView, View.VISIBLE);
            ViewUtils.setViewVisibility(mEmptyLayout, View.GONE);
        } else {
            ViewUtils.setViewVisibility(mHintTV, View.GONE);
            ViewUtils.setViewVisibility(mRecyclerView, View.GONE);
            ViewUtils.setViewVisibility(mEmptyLayout, View.VISIBLE);
        }
    }

    private void displayLoadView(){
        if (mActivity != null) {
            mActivity.displayInnerLoadView();
        }
    }

    private void hideLoadView(){
        if (mActivity != null) {
            mActivity.hideInnerLoadView();
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信订阅号消息_列表";
    }

}
