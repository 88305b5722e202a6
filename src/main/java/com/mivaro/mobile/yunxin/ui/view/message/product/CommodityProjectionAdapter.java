/*
 * Binds a list of ProductEntity items to product card rows. Each row is inflated once and reused
 * through a ViewHolder stored as the view tag. getView uses the isServerMsg flag, given at
 * construction or through setData, to choose the row background, divider visibility and tip text
 * color. It then fills in the image, name, rating, the price split at its decimal point, and the
 * popularity text. Tips containing "http" get URL spans from ExpressionUtil; a long press switches
 * those spans off and the next touch-down switches them back on. Row taps and long presses pass
 * the row position to the listener from setItemClickListener, if one is set.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ProductEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ExpressionUtil;
import com.mivaro.mobile.yunxin.ui.utils.style.ChatUrlClickSpan;
import com.mivaro.mobile.yunxin.ui.view.MyRatingbar;

import java.util.List;

/**
 * Holds the activity, context and list by reference. getCount and getItem treat a null list as
 * empty, but getView indexes the list directly.
 */
public class CommodityProjectionAdapter extends BaseAdapter {
    private static final String TAG = "CommodityProjectionAdapter";
    /**
     * Used for URL span handling and for reading colors in getView, which calls getResources on it
     * without a null check.
     */
    private SuningBaseActivity mActivity;
    /**
     * Used to inflate rows, resolve tip colors and load images; only image loading is skipped when
     * it is null.
     */
    private Context ctx;
    /**
     * Optional; while null, taps do nothing and long presses return false.
     */
    private OnCommodityItemClickListener itemClickListener;
    /**
     * 产品数据集合 商品名称、人气、质量星级、价格（注意拆为元和分）
     */
    List<ProductEntity> itemsList;
    /**
     * True gives a transparent row, dark tip text and the server divider rules; false gives the
     * right-side bubble background, white tip text and fixed dividers.
     */
    private boolean mIsServerMsg;

    /**
     * Stores the four values as given; setData can replace the same four later.
     */
    public CommodityProjectionAdapter(SuningBaseActivity activity, Context ctx, List<ProductEntity> list, boolean isServerMsg) {
        this.mActivity = activity;
        this.ctx = ctx;
        this.itemsList = list;
        mIsServerMsg = isServerMsg;
    }

    @Override
    public int getCount() {
        return itemsList == null ? 0 : itemsList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null, but the position is not range-checked.
        return itemsList == null ? null : itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Assumes a non-null list and a position inside it.
        final ProductEntity entity = itemsList.get(position);
        boolean notFirap = position != 0;
        ViewHolder holder;
        // Recycled views keep the state of whatever row they last showed, so each view below is
        // set in both branches of its condition.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.commodity_projection_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mIsServerMsg) {
            holder.commodityContent.setBackgroundColor(0x00000000);
        } else {
            holder.commodityContent.setBackgroundResource(R.drawable.bg_message_card_view_right);
        }
        // Only the first row shows the top divider; a single item is also at position 0, so both
        // branches agree. With three rows: VISIBLE, GONE, GONE.
        if (this.getCount() == 1) {
            holder.topDivider.setVisibility(View.VISIBLE);
        } else {
            if (notFirap) {
                holder.topDivider.setVisibility(View.GONE);
            } else {
                holder.topDivider.setVisibility(View.VISIBLE);
            }
        }
        // New listeners are attached on every bind so they capture this row's position rather than
        // the recycled view's old one.
        holder.commodityContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(position);
                }
            }
        });
        holder.commodityContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    // The listener's result decides whether the long click is consumed.
                    return itemClickListener.onLongClick(v, position);
                } else {
                    return false;
                }
            }
        });
        // Tips are stripped of one leading and one trailing newline and then trimmed before the
        // emptiness test, so a tip of only "\n" counts as empty.
        String topTip = replaceNewLine(entity.getTopTip());
        boolean hasTopTip = !TextUtils.isEmpty(topTip);
        String bottomTip = replaceNewLine(entity.getBottomTip());
        boolean hasBottomTip = !TextUtils.isEmpty(bottomTip);
        // For server messages, the last row always shows bottomDivider and shows the line only
        // with a bottom tip. Other rows always show the line and show bottomDivider only with a
        // tip. Example with two rows and no tips: row 0 has the line but no divider, and row 1 has
        // the divider but no line.
        if (mIsServerMsg) {
            if (position == itemsList.size() - 1) {
                if (hasBottomTip) {
                    holder.bottomDividerLine.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomDividerLine.setVisibility(View.GONE);
                }
                holder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                holder.bottomDividerLine.setVisibility(View.VISIBLE);
                if (hasBottomTip) {
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomDivider.setVisibility(View.GONE);
                }
            }
        } else {
            holder.bottomDividerLine.setVisibility(View.GONE);
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }
        if (hasTopTip) {
            if (mIsServerMsg) {
                holder.tvTopTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_222222));
            } else {
                holder.tvTopTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_FFFFFF));
            }
            if (topTip.contains("http")) {
                SpannableStringBuilder builder = new SpannableStringBuilder(topTip);
                // handlerMsgURL adds spans to builder and returns them; the list is final so both
                // listeners below can toggle the same spans.
                final List<ChatUrlClickSpan> urlClickSpans = ExpressionUtil.handlerMsgURL(mActivity, mActivity, topTip, holder.tvTopTip, builder);
                holder.tvTopTip.setText(builder);
                holder.tvTopTip.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Turns the spans off through setIsClick(false); returning false leaves
                        // the long click unconsumed.
                        setEnableClickSpan(urlClickSpans, false);
                        return false;
                    }
                });
                holder.tvTopTip.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Every new touch-down turns the spans back on. Returning false leaves the
                        // event to normal TextView handling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            setEnableClickSpan(urlClickSpans, true);
                        }
                        return false;
                    }
                });
            } else {
                holder.tvTopTip.setText(topTip);
            }
            holder.tvTopTip.setVisibility(View.VISIBLE);
        } else {
            holder.tvTopTip.setVisibility(View.GONE);
        }
        if (hasBottomTip) {
            if (mIsServerMsg) {
                holder.tvBottomTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_222222));
            } else {
                holder.tvBottomTip.setTextColor(ContextCompat.getColor(ctx, R.color.color_FFFFFF));
            }
            if (bottomTip.contains("http")) {
                SpannableStringBuilder builder = new SpannableStringBuilder(bottomTip);
                // Same span and listener handling as the top tip, applied to the bottom tip.
                final List<ChatUrlClickSpan> urlClickSpans = ExpressionUtil.handlerMsgURL(mActivity, mActivity, bottomTip, holder.tvBottomTip, builder);
                holder.tvBottomTip.setText(builder);
                holder.tvBottomTip.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        setEnableClickSpan(urlClickSpans, false);
                        return false;
                    }
                });
                holder.tvBottomTip.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            setEnableClickSpan(urlClickSpans, true);
                        }
                        return false;
                    }
                });
            } else {
                holder.tvBottomTip.setText(bottomTip);
            }
            holder.tvBottomTip.setVisibility(View.VISIBLE);
        } else {
            holder.tvBottomTip.setVisibility(View.GONE);
        }

        if (ctx != null) {
            // Shows default_background_small while loading and when there is no image.
            Meteor.with(ctx).loadImage(entity.getImageUrl(), holder.imgCommodityImg, R.drawable.default_background_small);
        }
        // 商品名称
        holder.tvCommodityName.setTextColor(mActivity.getResources().getColor(R.color.notice_multi_title));
        holder.tvCommodityName.setText(entity.getGName());
        // 质量得分
        try {
            // Parses the star text as a float, e.g. "4.5" gives 4.5. A null or non-numeric value
            // throws, is logged, and leaves the bar as it was.
            holder.ratingBar.setStar(Float.parseFloat(entity.getQualityStar()));
        } catch (Exception ex) {
            SuningLog.e(TAG, " ex=" + ex);
        }
        // The rating bar is display-only.
        holder.ratingBar.setClickable(false);
        if (!TextUtils.isEmpty(entity.getQualityStar())) {
            // For example, "4.5" is shown as "4.5分".
            holder.tvCommodityQualityStar.setText(entity.getQualityStar() + "分");
        }
        // 价格，如果未返回价格则显示暂不销售
        if (!TextUtils.isEmpty(entity.getPrice())) {
            // Splits on a literal dot, since the regex is escaped. "199.9" shows "199" and ".9",
            // and "199" shows "199" and ".00". Only the first two pieces are used.
            String[] strPrices = entity.getPrice().split("\\.");
            holder.tvCommodityPriceY.setText("¥ ");
            holder.tvCommodityPrice.setText(strPrices[0]);
            if (strPrices.length == 1) {
                holder.tvCommodityPriceDot.setText(".00");
            } else {
                holder.tvCommodityPriceDot.setText("." + strPrices[1]);
            }
            // Rows with a price use 16sp and orange, and rows without one use 14sp. Both branches
            // set size and colors because views are recycled.
            holder.tvCommodityPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tvCommodityName.setTextColor(mActivity.getResources().getColor(R.color.color_444444));
            holder.tvCommodityPrice.setTextColor(mActivity.getResources().getColor(R.color.color_FF5500));
        } else {
            // A null or empty price clears the symbol and decimals, shows the not-for-sale text
            // and greys the name.
            holder.tvCommodityPriceY.setText("");
            holder.tvCommodityPriceDot.setText("");
            holder.tvCommodityPrice.setText("暂不销售");
            holder.tvCommodityPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tvCommodityName.setTextColor(mActivity.getResources().getColor(R.color.color_999999));
            holder.tvCommodityPrice.setTextColor(mActivity.getResources().getColor(R.color.color_000000));
        }
        // 人气
        if (TextUtils.isEmpty(entity.getHot())) {
            holder.tvCommodityHot.setVisibility(View.GONE);
        } else {
            holder.tvCommodityHot.setVisibility(View.VISIBLE);
            holder.tvCommodityHot.setText(entity.getHot());

        }
        return convertView;
    }

    /**
     * Returns null or empty input unchanged. Otherwise it removes one leading newline and one
     * trailing newline, then trims. For example, "\n\nhi\n" becomes "\nhi\n", then "\nhi", then
     * "hi".
     */
    private String replaceNewLine(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        if (msg.startsWith("\n")) {
            msg = msg.replaceFirst("\n", "");
        }
        if (msg.endsWith("\n")) {
            // Because the string ends with a newline, lastIndexOf here points at its final
            // character.
            msg = msg.substring(0, msg.lastIndexOf("\n"));
        }

        return msg.trim();
    }

    /**
     * Passing null clears the listener.
     */
    public void setItemClickListener(OnCommodityItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces all four values but does not call notifyDataSetChanged; rows only change once the
     * caller refreshes the list.
     */
    public void setData(SuningBaseActivity activity, Context ctx, List<ProductEntity> datas, boolean isServerMsg) {
        this.mActivity = activity;
        this.ctx = ctx;
        this.itemsList = datas;
        mIsServerMsg = isServerMsg;
    }

    /**
     * Caches the views of one inflated row so findViewById runs once per row instead of on every
     * bind.
     */
    static class ViewHolder {
        private RelativeLayout commodityContent;
        // 商品图片
        private ImageView imgCommodityImg;
        // 商品名称
        private TextView tvCommodityName;
        // 人气
        private TextView tvCommodityHot;
        // 质量评分
        private TextView tvCommodityQualityStar;
        // 商品价格
        private TextView tvCommodityPrice;
        // 商品RMB标志
        private TextView tvCommodityPriceY;
        // 小数点及后面的'00分'
        private TextView tvCommodityPriceDot;

        private MyRatingbar ratingBar;
        /*顶部提示文案*/
        private TextView tvTopTip;
        /*底部提示文案*/
        private TextView tvBottomTip;
        /*顶部分割线*/
        private View topDivider;
        /*底部分割线*/
        private View bottomDivider;
        /*底部空白分割线*/
        private View bottomDividerLine;

        /**
         * The ids come from commodity_projection_item_layout, and each cast assumes the view types
         * defined there.
         */
        public ViewHolder(View parent) {
            this.commodityContent = (RelativeLayout) parent.findViewById(R.id.commodity_content);
            this.imgCommodityImg = (ImageView) parent.findViewById(R.id.commodity_img);
            this.tvCommodityName = (TextView) parent.findViewById(R.id.commodity_name);
            this.tvCommodityHot = (TextView) parent.findViewById(R.id.commodity_hot);
            this.tvCommodityQualityStar = (TextView) parent.findViewById(R.id.commodity_qualityStar);
            this.tvCommodityPrice = (TextView) parent.findViewById(R.id.commodity_price);
            this.tvCommodityPriceY = (TextView) parent.findViewById(R.id.commodity_price_rmb);
            this.tvCommodityPriceDot = (TextView) parent.findViewById(R.id.commodity_price_dot);
            this.ratingBar = (MyRatingbar) parent.findViewById(R.id.ratingBar);
            this.tvTopTip = (TextView) parent.findViewById(R.id.tv_top_tip);
            this.tvBottomTip = (TextView) parent.findViewById(R.id.tv_bottom_tip);
            this.topDivider = parent.findViewById(R.id.top_divider);
            this.bottomDivider = parent.findViewById(R.id.bottom_divider);
            this.bottomDividerLine = parent.findViewById(R.id.bottom_divider_line);
        }
    }

    /**
     * onClick gets the tapped row's position; onLongClick's result is returned as the consumed
     * flag.
     */
    public interface OnCommodityItemClickListener {
        void onClick(int pos);

        boolean onLongClick(View v, int pos);
    }

    /**
     * Does nothing for a null or empty list and skips null entries; otherwise it sets the same
     * enable state on every span.
     */
    private void setEnableClickSpan(List<ChatUrlClickSpan> urlClickSpans, boolean enable) {
        if (urlClickSpans == null || urlClickSpans.isEmpty()) {
            return;
        }
        for (ChatUrlClickSpan span : urlClickSpans) {
            if (span != null) {
                span.setIsClick(enable);
            }
        }
    }
}
