/*
 * Screen that loads and lists the coupons of one group and opens a coupon's detail page when it is
 * tapped. onCreate first builds the presenter and starts the request with the group id taken from
 * the intent, then sets up the list. The presenter later calls back to toggle loading, report
 * network errors and deliver the list. A tap stores the city id from the response on the entry and
 * starts the detail plugin for a result. An OK result from the detail page is passed up and this
 * screen closes.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.yunxin.groupchat.R;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponActInfoEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean.CouponListEntity;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.CouponListPageAdapter;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.CouponListPageItemClickListener;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.contract.CouponListPageContract;
import com.mivaro.mobile.yunxin.groupchat.groupvoucher.couponlistmvp.present.CouponListPagePresentImp;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.sastatistics.SaStatistics;

import java.util.List;

/**
 * @des 优惠券列表页
 */
public class GroupCouponListActivity extends SuningBaseActivity implements CouponListPageItemClickListener, CouponListPageContract.ICouponListPageView {

    public static final String GROUP_ID = "group_id";
    public static final String ACT_INFO = "act_info";
    /**
     * Matches the detail page's result in onActivityResult.
     */
    private static final int ACTIVITY_REQUEST_ID = 10010;
    private RecyclerView mVoucherListView;
    private LinearLayout mNoDataLayout;
    private CouponListPageAdapter mCouponListPageAdapter;
    private CouponListPagePresentImp mCouponListPagePresent;

    /**
     * The "" default is replaced by the intent extra, which can be null when the extra is absent.
     */
    private String groupId = "";
    /**
     * Set from the latest response and copied onto the tapped entry in onItemClick.
     */
    private String cityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_coupon_list, true);
        // initData starts the request before initView creates the adapter and finds the empty
        // layout. refreshCouponListPage uses both, so it relies on the result arriving after
        // initView has run.
        initData();
        initView();
        sendHidePoint();
    }


    private void sendHidePoint() {
        SaStatistics.reportEvent("comclick", "pageid$@$modid$@$eleid", "14311" + "$@$" + "1431104" + "$@$" + "143110403");
    }


    /**
     * init view
     */
    private void initView() {
        setBackBtnOnClickListener(null);
        setPageTitle(getResources().getString(R.string.group_coupon_page_title));
        this.mVoucherListView = (RecyclerView) this.findViewById(R.id.voucherListView);
        this.mNoDataLayout = (LinearLayout) this.findViewById(R.id.empty_layout);
        mCouponListPageAdapter = new CouponListPageAdapter(this);
        // Null is ignored by setDatas, so the list starts with zero items.
        this.mCouponListPageAdapter.setDatas(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.mVoucherListView.setAdapter(this.mCouponListPageAdapter);
        // The gap is converted from dp, so its pixel size follows screen density.
        this.mVoucherListView.addItemDecoration(new CouponListItemSpanDecoration(dp2px(12)));
        this.mVoucherListView.setLayoutManager(linearLayoutManager);
    }

    /**
     * init data
     */
    private void initData() {
        mCouponListPagePresent = new CouponListPagePresentImp(this);
        Intent intent = getIntent();
        if (intent != null) {
            groupId = intent.getStringExtra(GROUP_ID);
        }
        mCouponListPagePresent.requestData(that, groupId);
    }


    @Override
    public void showLoadView() {
        displayInnerLoadView();
    }

    @Override
    public void closeLoadView() {
        hideInnerLoadView();
    }

    @Override
    public void netWorkError() {
        displayToast("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
    }

    @Override
    public void refreshCouponListPage(CouponListEntity couponListEntity) {
        // There are three outcomes. A null response only shows the toast and leaves the empty
        // layout as it was. A response with a null or empty list shows the empty layout and the
        // toast. A non-empty list fills the adapter, hides the empty layout and returns before the
        // toast.
        if (couponListEntity != null) {
            cityId = couponListEntity.getCityId();
            List<CouponActInfoEntity> actInfoList = couponListEntity.getActInfoList();
            if (actInfoList != null && actInfoList.size() > 0) {
                mCouponListPageAdapter.setDatas(actInfoList);
                mNoDataLayout.setVisibility(View.GONE);
                return;
            }
            mNoDataLayout.setVisibility(View.VISIBLE);
        }
        this.displayToast("\u6682\u65e0\u67e5\u8be2\u5230\u4f18\u60e0\u5238\uff01");
    }

    @Override
    public void onItemClick(CouponActInfoEntity actInfoEntity) {
        if (actInfoEntity != null) {
            // The detail page gets the city id through the entry itself, not as a separate extra.
            actInfoEntity.setCityId(cityId);
            DLIntent intent = new DLIntent();
            intent.setPluginClass("com.mivaro.mobile.yunxin.groupchat.groupvoucher.GroupCouponDetailActivity");
            intent.putExtra(ACT_INFO, actInfoEntity);
            intent.putExtra(GROUP_ID, groupId);
            // The detail page is started for a result so a success there can close this list too.
            startPluginActivityForResult(intent, ACTIVITY_REQUEST_ID);
        }
    }

    @Override
    public void onDestroy() {
        mCouponListPagePresent.destory();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is forwarded only for this request code with RESULT_OK. Any other result leaves
        // this screen open.
        if (requestCode == ACTIVITY_REQUEST_ID && resultCode == RESULT_OK) {
            setPluginResult(RESULT_OK, data);
            finish();
        }
    }

    public int dp2px(int dp) {
        // Example: at a display density of 2.0, 12 dp gives 24.0, which is cast to 24 px. The cast
        // truncates fractional pixels instead of rounding them.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public String getStatisticsTitle() {
        // The page title used for statistics is extended with the group id after
        // GroupMessageUtils.handleGroupId processes it.
        return "\u4e91\u4fe1\u6d88\u606f\u4e2d\u5fc3/\u7fa4\u804a\u4f1a\u8bdd\u9875/\u5238\u5217\u8868\u9875" + GroupMessageUtils.handleGroupId(groupId);
    }


}
