/*
 * Binds the product entries carried by a robot chat message into a RecyclerView and fetches
 * further pages on demand. When the list holds more than two entries, a footer row is appended
 * after the products. Clicking that footer asks QuerySxyProductListProcessor for the next page.
 * The constructor seeds the page counters and the JSON query condition from the message's bean.
 * Footer clicks advance mCurrentPage and pass the network result to handleDataResult, which either
 * appends rows and refreshes mCountPage or rolls the page back through handleLoadDataFailed.
 * mList, both counters and mSxyProductBean are shared state, read and changed by binding, clicks
 * and result handling alike.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.logical.QuerySxyProductListProcessor;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SxyProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SxyProductListAdapter";
    /**
     * View type of the footer row; product rows use type 0.
     */
    private static final int ITEM_TYPE_FOOTER = 1;

    /**
     * JSON form of the bean's query condition, sent unchanged with every page request; it stays an
     * empty string if serialization throws.
     */
    private String mQueryCondition = "";
    /**
     * One-based number of the last page requested; it is raised before a request and lowered again
     * on failure, and is mirrored into the bean's current-page string each time.
     */
    private int mCurrentPage = 1;
    /**
     * Total page count; the footer offers more only while mCurrentPage is below it.
     */
    private int mCountPage = 1;

    /**
     * Set by getItemCount when the list exceeds two entries; getItemViewType calls getItemCount
     * before reading it.
     */
    private boolean hasFooterView = false;

    private List<RobotMsgTemplate.SxyProductObj> mList = new ArrayList<>();
    private Context mContext;
    private SuningBaseActivity mActivity;
    private YXChatPresenter mPresenter;
    private MsgEntity mMsgEntity;
    private RobotMsgTemplate.SxyProductBean mSxyProductBean;

    public SxyProductListAdapter(@NonNull Context context, YXChatPresenter presenter, @NonNull List<RobotMsgTemplate.SxyProductObj> list
            , @NonNull RobotMsgTemplate.SxyProductBean sxyProductBean, @NonNull MsgEntity msgEntity, @NonNull SuningBaseActivity activity) {
        // The caller's list is kept rather than copied, so pages appended later go into that same
        // list object.
        this.mList = list;
        this.mContext = context;
        this.mActivity = activity;
        mPresenter = presenter;
        mMsgEntity = msgEntity;
        mSxyProductBean = sxyProductBean;
        try {
            // Any exception from Gson is logged and leaves mQueryCondition as the empty string.
            mQueryCondition = new Gson().toJson(sxyProductBean.getQueryCondition());
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }
        // Both counters start from the message's bean, so paging resumes after the page already
        // shown in the message.
        mCountPage = StringUtils.parseIntValue(sxyProductBean.getCountPage());
        mCurrentPage = StringUtils.parseIntValue(sxyProductBean.getCurrentPage());
    }

    @Override
    public int getItemCount() {
        // Example: 3 products give a count of 4 with the footer at position 3, while 2 products
        // give 2 and no footer.
        int count = mList == null ? 0 : mList.size();
        // 多于2个才出现加载更多按钮
        if (count > 2) {
            hasFooterView = true;
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always takes the last adapter position, one past the final product.
        if (hasFooterView && position == getItemCount() - 1) {
            return ITEM_TYPE_FOOTER;
        }
        return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_product_list_footer, parent, false);
            FootHolder holder = new FootHolder(view);
            holder.layoutLL = (LinearLayout) view.findViewById(R.id.layout_ll);
            holder.loadMoreTV = (TextView) view.findViewById(R.id.load_more_txt);
            holder.defaultIV = (ImageView) view.findViewById(R.id.default_iv);
            holder.loadingPB = (ProgressBar) view.findViewById(R.id.loading_pb);
            return holder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_product_list, parent, false);
            ItemHolder holder = new ItemHolder(view);
            holder.productImgIV = (ImageView) view.findViewById(R.id.product_image_iv);
            holder.productNameTV = (TextView) view.findViewById(R.id.product_name_tv);
            holder.productOldPriceTV = (TextView) view.findViewById(R.id.product_old_price_tv);
            holder.productPriceTV = (TextView) view.findViewById(R.id.product_price_tv);
            holder.firstLeftBlankV = view.findViewById(R.id.first_left_blank_v);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FootHolder) {
            final FootHolder footHolder = (FootHolder) holder;
            // The footer state is recomputed on every bind from the two counters.
            if (mCurrentPage < mCountPage) {
                showDefaultFooterView(footHolder);
            } else {
                showNoMoreFooterView(footHolder);
            }
            // 点击加载更多，请求下一页商品
            footHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counters are checked again at click time, because a finished request may
                    // have changed them since this holder was bound.
                    if (mCurrentPage < mCountPage) {
                        showLoadingFooterView(footHolder);
                        // The page is raised before the request so that the next page is asked
                        // for. Example: current 1 and count 3 request page 2; on failure
                        // handleLoadDataFailed sets it back to 1.
                        mCurrentPage++;
                        // Keeps the message's bean in step with the field, so the stored message
                        // records how far paging went.
                        mSxyProductBean.setCurrentPage(mCurrentPage + "");
                        new QuerySxyProductListProcessor(mContext, new QuerySxyProductListProcessor.OnSxyProductListQueryListener() {
                            @Override
                            public void onResult(RobotServiceResult robotServiceResult) {
                                handleDataResult(robotServiceResult);
                                // handleDataResult may have replaced mCountPage with the
                                // response's total, so the footer state is decided after it runs.
                                if (mCurrentPage < mCountPage) {
                                    showDefaultFooterView(footHolder);
                                } else {
                                    showNoMoreFooterView(footHolder);
                                }
                            }
                        }).get(mQueryCondition, mCurrentPage, mMsgEntity.getChatId(), "1016");
                    } else {
                        showNoMoreFooterView(footHolder);
                    }
                }
            });
        } else {
            // Only product holders reach here, so position indexes mList directly, because the
            // footer sits past its end.
            final RobotMsgTemplate.SxyProductObj obj = mList.get(position);
            // A null entry skips all binding, including the click listener.
            if (obj == null) {
                return;
            }
            ItemHolder holder1 = (ItemHolder) holder;
            // set商品主图
            if (!TextUtils.isEmpty(obj.getImage()) && holder1.productImgIV != null) {
                // The placeholder drawable is used while the image loads; when the image URL is
                // empty, no load is started at all.
                Meteor.with(mContext).loadImage(obj.getImage(), holder1.productImgIV, R.drawable.default_background_band_edge_small);
            }
            // set商品名
            ViewUtils.setViewText(holder1.productNameTV, obj.getProductName());
            // set商品老价格
            if (holder1.productOldPriceTV != null && !TextUtils.isEmpty(obj.getOldPrice())) {
                ViewUtils.setViewText(holder1.productOldPriceTV, "¥" + obj.getOldPrice());
                // The old price is drawn with a strike-through through the paint flag.
                holder1.productOldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Clears the text so that a recycled holder does not keep an old price from an
                // earlier product.
                ViewUtils.setViewText(holder1.productOldPriceTV, "");
            }
            // set商品最终售价
            boolean showProductPriceFlag = holder1.productPriceTV != null && !TextUtils.isEmpty(obj.getPrice())
                    && StringUtils.parseFloatValue(obj.getPrice()) > 0;


            // The price is shown only when it is non-empty and parses above zero. Example: "0" or
            // "0.00" fall through to the not-for-sale branch.
            if (showProductPriceFlag) {
                ViewUtils.setViewText(holder1.productPriceTV, "¥" + obj.getPrice());
                // Size and colors are set in both branches because holders are recycled; each
                // branch restores its own style over whatever the previous bind left.
                holder1.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder1.productPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4400));

                if (holder1.productNameTV != null) {
                    holder1.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                }

            } else {
                if (holder1.productPriceTV != null) {
                    // The not-for-sale state uses a fixed label, smaller grey text and a greyed
                    // product name.
                    holder1.productPriceTV.setText("暂不销售");
                    holder1.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    holder1.productPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                }

                if (holder1.productNameTV != null) {
                    holder1.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                }
            }

            // 点击商品事件
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter is optional; without it a product tap does nothing.
                    if (mPresenter != null && obj != null) {
                        mPresenter.doRobotClickEvent(obj.getEvent(), obj.getProductName());
                    }
                }
            });
            // The leading spacer is visible only on the first product, and is hidden explicitly on
            // the others for recycled holders.
            if (position == 0) {
                ViewUtils.setViewVisibility(holder1.firstLeftBlankV, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(holder1.firstLeftBlankV, View.GONE);
            }
        }
    }

    /**
     * Undoes the increment made by the footer click, in both the field and the bean, and shows a
     * toast. It is called only from handleDataResult, after that increment.
     */
    private void handleLoadDataFailed() {
        mCurrentPage--;
        mSxyProductBean.setCurrentPage(mCurrentPage + "");
        if (mActivity != null) {
            mActivity.displayToast("加载失败");
        }
    }

    /**
     * Walks result, service message, template, dialog, bean and list in turn. Any missing link, or
     * an empty product list, counts as a failure, so an empty page also rolls the page number
     * back.
     */
    private void handleDataResult(RobotServiceResult robotServiceResult) {
        if (robotServiceResult == null || robotServiceResult.getRobotServiceMsg() == null
                || robotServiceResult.getRobotServiceMsg().getTemplateObj() == null) {
            handleLoadDataFailed();
            return;
        }

        final RobotMsgTemplate pRobotMsgTemplate = robotServiceResult.getRobotServiceMsg().getTemplateObj();

        if (mList == null) {
            mList = new ArrayList<>();
        }
        final RobotMsgTemplate.Dialog dialog = pRobotMsgTemplate.getDialog();
        if (dialog == null || dialog.getSxyProductBean() == null) {
            handleLoadDataFailed();
            return;
        }

        RobotMsgTemplate.SxyProductBean sxyProductBean = dialog.getSxyProductBean();
        if (sxyProductBean == null) {
            handleLoadDataFailed();
            return;
        }
        List<RobotMsgTemplate.SxyProductObj> robotMsgBeans = sxyProductBean.getSxyProductList();
        if (robotMsgBeans == null || robotMsgBeans.size() <= 0) {
            handleLoadDataFailed();
            return;
        }
        // The insert range starts at the old list size, which was the footer's position, so new
        // rows appear before the footer. Example: 4 items plus 3 new ones give size 7, inserted at
        // 4 with a count of 3.
        mList.addAll(mList.size(), robotMsgBeans);
        notifyItemRangeInserted(mList.size() - robotMsgBeans.size(), robotMsgBeans.size());

        // The total is refreshed from this response so that later clicks compare against the
        // newest page count.
        try {
            // 更新总页数
            mCountPage = StringUtils.parseIntValue(sxyProductBean.getCountPage());
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
        }
    }

    //RecyclerView加载更多
    private class FootHolder extends RecyclerView.ViewHolder {

        /**
         * Footer views, looked up once in onCreateViewHolder and switched by the three
         * footer-state methods.
         */
        LinearLayout layoutLL;
        ImageView defaultIV;
        TextView loadMoreTV;
        ProgressBar loadingPB;

        FootHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Product row views; any of them may be null if the layout lacks the id, which is why binding
     * checks them.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        ImageView productImgIV;
        TextView productNameTV, productOldPriceTV, productPriceTV;
        View firstLeftBlankV;

        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The more-pages state: the icon is shown and the spinner hidden, with the highlighted
     * background.
     */
    private void showDefaultFooterView(FootHolder holder) {
        if (holder != null) {
            ViewUtils.setViewText(holder.loadMoreTV, "查看更多");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(holder.layoutLL, ContextCompat.getDrawable(mContext, R.drawable.bg_chat_sxy_robot_filter_item));
            }
            ViewUtils.setViewVisibility(holder.defaultIV, View.VISIBLE);
            ViewUtils.setViewVisibility(holder.loadingPB, View.GONE);
        }
    }

    /**
     * The in-flight state: the spinner replaces the icon until the request's listener resets the
     * footer.
     */
    private void showLoadingFooterView(FootHolder holder) {
        if (holder != null) {
            ViewUtils.setViewText(holder.loadMoreTV, "正在加载");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(holder.layoutLL, ContextCompat.getDrawable(mContext, R.drawable.bg_btn_white_round_corner));
            }
            ViewUtils.setViewVisibility(holder.defaultIV, View.GONE);
            ViewUtils.setViewVisibility(holder.loadingPB, View.VISIBLE);
        }
    }

    /**
     * The end-of-list state: neither icon nor spinner is shown; it is also used when a click finds
     * no pages left.
     */
    private void showNoMoreFooterView(FootHolder holder) {
        if (holder != null) {
            ViewUtils.setViewText(holder.loadMoreTV, "别扯了到底啦");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(holder.layoutLL, ContextCompat.getDrawable(mContext, R.drawable.bg_btn_white_round_corner));
            }
            ViewUtils.setViewVisibility(holder.defaultIV, View.GONE);
            ViewUtils.setViewVisibility(holder.loadingPB, View.GONE);
        }
    }
}
