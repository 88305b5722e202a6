/*
 * Shows a horizontally bound list of sale products from a robot chat message, followed by a footer
 * that loads further pages on tap. Product rows show image, name, a 30-day price range and either
 * a price or a not-for-sale label, and a row tap sends the product's event to the presenter. The
 * footer appears only when the list holds more than two products. Paging state lives in
 * mCurrentPage and mCountPage and is mirrored into the message's SaleProductBean. The page is
 * advanced before a request and rolled back by handleLoadDataFailed when the result brings no
 * products.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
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

/**
 * 销售伴侣  商品列表适配器类
 */
public class SaleProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SaleProductListAdapter";

    /**
     * 列表中对应的  item  类型
     */
    private static final int ITEM_TYPE_FOOTER = 1;
    /**
     * Replaced in the constructor by the caller's list reference, so pages appended in
     * handleDataResult go into that same list.
     */
    private List<RobotMsgTemplate.SaleProductObj> mList = new ArrayList<>();
    private Context mContext;
    private YXChatPresenter mPresenter;
    private SuningBaseActivity mActivity;
    private MsgEntity mMsgEntity;
    /**
     * 选中的商品分类信息
     */
    private String mQueryCondition = "";
    /**
     * 最底部加载更多中是否有  加载更多的button  按钮  标识
     */
    private boolean hasFooterView = false;
    /**
     * 当前加载的  页数
     */
    private int mCurrentPage = 1;

    /**
     * 总页数
     */
    private int mCountPage = 1;

    /**
     * Shared with the message; its current page is rewritten on each load attempt and on rollback
     * so it matches mCurrentPage.
     */
    private RobotMsgTemplate.SaleProductBean mSaleProductBean;

    /**
     * Instantiates a new Sxy sale product list adapter.
     *
     * @param ctx    the ctx
     * @param mPresenter   the presenter
     * @param data   the data
     * @param object the object
     * @param msgObj the msg obj
     * @param mActivity   用于提示信息
     */
    public SaleProductListAdapter(@NonNull Context ctx, YXChatPresenter mPresenter,
                                  @NonNull List<RobotMsgTemplate.SaleProductObj> data,
                                  @NonNull RobotMsgTemplate.SaleProductBean object,
                                  @NonNull MsgEntity msgObj, @NonNull SuningBaseActivity mActivity) {
        this.mList = data;
        this.mContext = ctx;
        this.mActivity = mActivity;
        this.mPresenter = mPresenter;
        this.mMsgEntity = msgObj;
        this.mSaleProductBean = object;

        try {
            // If serialization throws, the condition stays the empty string and is still sent with
            // every page request.
            mQueryCondition = new Gson().toJson(object.getQueryCondition());
        } catch (Exception e) {
            SuningLog.w(TAG, "_fun#onNetResponse fromJson() exception");
        }

        // Both counts come from strings on the bean; the footer compares them to decide whether
        // more pages exist.
        mCountPage = StringUtils.parseIntValue(object.getCountPage());
        mCurrentPage = StringUtils.parseIntValue(object.getCurrentPage());
    }

    @Override
    public int getItemCount() {
        // Appends one footer slot only above two products, e.g. 3 products give a count of 4 and 2
        // products give 2; once set, hasFooterView is never cleared here.
        int size = mList == null ? 0 : mList.size();
        if (size > 2) {
            // 最后的  查看更多按钮
            hasFooterView = true;
            size = size + 1;
        }
        return size;
    }

    /**
     * @param position If you have different items in your RecyclerView, you should
     *                 override this method to return a different view type for each item.
     *                 返回对应的  item 类型
     */
    @Override
    public int getItemViewType(int position) {
        // Relies on getItemCount having run first to set hasFooterView; with 3 products the footer
        // type goes to position 3 and positions 0 to 2 get type 0.
        if (hasFooterView && position == (getItemCount() - 1)) {
            return ITEM_TYPE_FOOTER;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_product_list_footer,
                    parent, false);
            FootHolder viewHolder = new FootHolder(view);
            viewHolder.layoutLL = (LinearLayout) view.findViewById(R.id.layout_ll);
            viewHolder.loadMoreTV = (TextView) view.findViewById(R.id.load_more_txt);
            viewHolder.defaultIV = (ImageView) view.findViewById(R.id.default_iv);
            viewHolder.loadingPB = (ProgressBar) view.findViewById(R.id.loading_pb);

            return viewHolder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_sale_product_list,
                    parent, false);
            ItemHolder viewHolder = new ItemHolder(view);
            viewHolder.productImgIV = (ImageView) view.findViewById(R.id.product_image_iv);
            viewHolder.productNameTV = (TextView) view.findViewById(R.id.product_name_tv);
            viewHolder.productPriceAreaTV = (TextView) view.findViewById(R.id.product_price_area_tv);
            viewHolder.productPriceTV = (TextView) view.findViewById(R.id.product_price_tv);
            viewHolder.firstLeftBlankV = view.findViewById(R.id.first_left_blank_v);

            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer is bound by holder type, so only the last slot takes this branch.
        if (holder instanceof FootHolder) {
            final FootHolder footHolder = (FootHolder) holder;
            // 底部设置
            if (mCurrentPage < mCountPage) {
                showDefaultFooterView(footHolder);
            } else {
                showNoMoreFooterView(footHolder);
            }

            footHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page is advanced before the request so the query asks for the next page;
                    // handleLoadDataFailed undoes this when nothing comes back.
                    if (mCurrentPage < mCountPage) {
                        // 加载更多
                        showLoadingFooterView(footHolder);
                        mCurrentPage = mCurrentPage + 1;
                        mSaleProductBean.setCurrentPage(mCurrentPage + "");
                        // The query sends the serialized condition, the new page number, the chat
                        // id and a fixed code; the callback appends the data and then refreshes
                        // the footer.
                        new QuerySxyProductListProcessor(mContext, new QuerySxyProductListProcessor.OnSxyProductListQueryListener() {
                            @Override
                            public void onResult(RobotServiceResult object) {
                                // 处理结果
                                handleDataResult(object);

                                // mCountPage may have been updated by handleDataResult, so the
                                // footer state is checked again after the result.
                                if (mCurrentPage < mCountPage) {
                                    showDefaultFooterView(footHolder);
                                } else {
                                    showNoMoreFooterView(footHolder);
                                }
                            }
                        }).get(mQueryCondition, mCurrentPage, mMsgEntity.getChatId(), "1017");
                    } else {
                        showNoMoreFooterView(footHolder);
                    }
                }
            });

        } else {
            // The footer is always the last slot, so every other position is a valid index into
            // mList.
            final RobotMsgTemplate.SaleProductObj obj = mList.get(position);

            if (obj == null) {
                return;
            }

            final ItemHolder itemHolder = (ItemHolder) holder;

            // The image load is skipped when the URL is empty or the view is missing from the
            // layout.
            if (!TextUtils.isEmpty(obj.getImage()) && itemHolder.productImgIV != null) {
                Meteor.with(mContext).loadImage(obj.getImage(), itemHolder.productImgIV, R.drawable.default_background_band_edge_small);
            }

            // 设置商品名称
            ViewUtils.setViewText(itemHolder.productNameTV, obj.getProductName());

            String priceArea;
            String maxPrice = obj.getMaxPrice();
            String minPrice = obj.getMinPrice();

            // The range shows only when both bounds are present, e.g. min "99" and max "129" give
            // "近30天 ¥99~129"; otherwise the text is cleared so a reused row does not keep an old
            // range.
            if (!TextUtils.isEmpty(maxPrice) && !TextUtils.isEmpty(minPrice) && itemHolder.productPriceAreaTV != null) {
                priceArea = "近30天 ¥" + minPrice + "~" + maxPrice;

                ViewUtils.setViewText(itemHolder.productPriceAreaTV, priceArea);
            } else {
                ViewUtils.setViewText(itemHolder.productPriceAreaTV, "");
            }

            // A product counts as on sale only when its price string is non-empty and parses to a
            // value above zero.
            boolean isSale = itemHolder.productPriceTV != null && !TextUtils.isEmpty(obj.getPrice()) &&
                    StringUtils.parseFloatValue(obj.getPrice()) > 0;
            if (isSale) {
                ViewUtils.setViewText(itemHolder.productPriceTV, "¥" + obj.getPrice());
                // Size and colour are set in both branches because holders are reused for products
                // of either kind.
                itemHolder.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                itemHolder.productPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4400));

                if (itemHolder.productNameTV != null) {
                    itemHolder.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                }
            } else {
                // Products with no positive price show the not-for-sale label, and the name is
                // greyed out to match.
                if (itemHolder.productPriceTV != null) {
                    itemHolder.productPriceTV.setText("暂不销售");
                    itemHolder.productPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    itemHolder.productPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_444444));
                }

                if (itemHolder.productNameTV != null) {
                    itemHolder.productNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                }
            }

            // The listener captures this row's product, so each rebind replaces the previous one.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 商品被点击   事件处理
                    if (mPresenter != null && obj != null) {
                        mPresenter.doRobotClickEvent(obj.getEvent(),obj.getProductName());
                    }
                }
            });

            // Only the first product shows the left spacer; both branches are needed because a
            // reused holder may come from another position.
            if (position == 0) {
                // 设置第一个  商品左边的间距
                ViewUtils.setViewVisibility(itemHolder.firstLeftBlankV, View.VISIBLE);
            } else {
                ViewUtils.setViewVisibility(itemHolder.firstLeftBlankV, View.GONE);
            }
        }
    }

    /**
     * 加载失败
     */
    private void handleLoadDataFailed() {
        // Undoes the page increment made before the request, so the next footer tap asks for the
        // same page again.
        mCurrentPage = mCurrentPage - 1;
        mSaleProductBean.setCurrentPage(mCurrentPage + "");

        if (mActivity != null) {
            // 加载失败Toast提示
            mActivity.displayToast("加载失败");
        }
    }

    /**
     * 处理结果信息
     *
     * @param object
     */
    private void handleDataResult(RobotServiceResult object) {
        // Products are read from result, then service message, template, dialog and sale bean; a
        // missing link at any step falls through to the failure handling.
        if (object != null) {
            RobotServiceMsgTemplate msgEntity = object.getRobotServiceMsg();
            if (msgEntity != null && msgEntity.getTemplateObj() != null) {

                RobotMsgTemplate robotMsgTemplate = msgEntity.getTemplateObj();

                if (mList == null) {
                    mList = new ArrayList<RobotMsgTemplate.SaleProductObj>();
                }

                RobotMsgTemplate.Dialog dialog = robotMsgTemplate.getDialog();
                if (dialog != null && dialog.getSaleProductBean() != null) {
                    RobotMsgTemplate.SaleProductBean bean = dialog.getSaleProductBean();
                    if (bean != null) {
                        List<RobotMsgTemplate.SaleProductObj> dataList = bean.getSaleProductList();

                        if (dataList != null && dataList.size() > 0) {
                            // 添加列表数据
                            mList.addAll(mList.size(), dataList);
                            notifyItemRangeInserted(mList.size() - dataList.size(), dataList.size());

                            try {
                                // 总页数
                                mCountPage = StringUtils.parseIntValue(bean.getCountPage());
                            } catch (Exception e) {
                                SuningLog.e(TAG, "_fun#analysisRobotData: parseIntValue to page");
                            }
                            // Returning here skips the rollback, which is kept for null,
                            // incomplete or empty results.
                            return;
                        }
                    }
                }

            }
        }

        handleLoadDataFailed();
    }

    /**
     * 显示默认的  查看全部 button  布局
     *
     * @param holder
     */
    private void showDefaultFooterView(FootHolder holder) {
        // Shows the view-more state with its arrow icon and hides the spinner.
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
     * 显示 正在加载  view  布局
     *
     * @param holder
     */
    private void showLoadingFooterView(FootHolder holder) {
        // Shows the loading state: spinner on, arrow off, while a page request is pending.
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
     * 显示  无更多数据 的提示view
     *
     * @param holder
     */
    private void showNoMoreFooterView(FootHolder holder) {

        // Shows the end-of-list text with neither icon nor spinner.
        if (holder != null) {
            ViewUtils.setViewText(holder.loadMoreTV, "别扯了到底啦");
            if (mContext != null) {
                ViewUtils.setBackgroundDrawable(holder.layoutLL, ContextCompat.getDrawable(mContext, R.drawable.bg_btn_white_round_corner));
            }
            ViewUtils.setViewVisibility(holder.defaultIV, View.GONE);
            ViewUtils.setViewVisibility(holder.loadingPB, View.GONE);
        }
    }


    /**
     * 列表最后一个列表负责  加载更多按钮 holder
     */
    private class FootHolder extends RecyclerView.ViewHolder {
        /**
         * Its view fields are filled in onCreateViewHolder rather than in this constructor.
         */
        FootHolder(View itemView) {
            super(itemView);
        }

        LinearLayout layoutLL;
        TextView loadMoreTV;
        ImageView defaultIV;
        ProgressBar loadingPB;
    }


    /**
     * 商品列表item holder
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * Any of these may be null if the layout lacks the id, which is why binding checks them
         * before use.
         */
        ImageView productImgIV;
        TextView productNameTV;
        TextView productPriceAreaTV;
        TextView productPriceTV;
        View firstLeftBlankV;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }


}
