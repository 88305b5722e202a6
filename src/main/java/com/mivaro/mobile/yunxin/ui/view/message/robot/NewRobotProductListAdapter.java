/*
 * Binds a list of robot-message product entries to list rows, inflating one row layout per
 * product. getView reuses a recycled row through its ViewHolder tag. It then fills the image, the
 * name, the price or a not-for-sale label, a score text, an optional hot tag, and five star images
 * picked from starRes by the product's star level. After the product fields, it sets the divider
 * and the bottom blank view from the row's position, so the last row, or a lone row, ends with the
 * blank view instead of a divider. The adapter reads the list given to its constructor directly on
 * every call.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 机器人消息中的商品列表适配器
 *
 * 商品展示字段及逻辑：
 * <p>
 *       a、商品名称：数据字段 productName
 * <p>
 *       b、上新：数据字段 hot 不为空时，显示分割线及该内容。反之，则不显示
 * <p>
 *       c、价格：数据字段 price 不为空时，最左侧显示 符号¥
 * <p>
 *       d、暂不销售：若 数据字段 price 为空，显示“暂不销售”
 * <p>
 *       e、评分：数据字段 qualityStar 后接“分”显示
 * <p>
 *       f、星级：数据字段 starLevel 取整后按 0~50 显示五颗星，无效值按满星显示
 */
public class NewRobotProductListAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts, load images and resolve the price text colors.
     */
    private Context context;
    /**
     * Product entries shown one per row; getCount treats a null list as empty.
     */
    private List<RobotMsgTemplate.ProductObj> mList;
    /**
     * Star images indexed 0 to 10. Index 0 is drawn for stars past the level, index 10 for stars
     * fully reached, and indexes 1 to 9 for the star holding the remainder of the level within its
     * ten-point band.
     */
    private int[] starRes = {R.drawable.ratingbar_full_empty, R.drawable.ratingbar_full_one, R.drawable.ratingbar_full_two, R.drawable.ratingbar_full_three,
            R.drawable.ratingbar_full_four, R.drawable.ratingbar_full_half, R.drawable.ratingbar_full_six, R.drawable.ratingbar_full_serven, R.drawable.ratingbar_full_eight,
            R.drawable.ratingbar_full_nine, R.drawable.ratingbar_selector};

    /**
     * The list is kept by reference and read on every later call.
     */
    public NewRobotProductListAdapter(Context ctx, @NonNull List<RobotMsgTemplate.ProductObj> list) {
        this.context = ctx;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw ProductObj, which may be null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    /**
     * Builds or reuses one row. A null convertView inflates the layout and caches its child views
     * in a ViewHolder set as the tag; otherwise the tag is read back, which relies on every
     * recycled view having come from this method.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg_xiaobing_product_list_item, null);
            holder.goodsImageIV = (ImageView) view.findViewById(R.id.robot_item_goods_image_iv);
            holder.goodsNameTV = (TextView) view.findViewById(R.id.robot_item_goods_name);
            holder.goodsHotTV = (TextView) view.findViewById(R.id.robot_item_goods_hot);
            holder.goodsSplitLine = view.findViewById(R.id.robot_item_goods_split_line);
            holder.goodsPriceTV = (TextView) view.findViewById(R.id.robot_item_goods_price);
            holder.goodsStarOne = (ImageView) view.findViewById(R.id.robot_item_goods_star_one);
            holder.goodsStarTwo = (ImageView) view.findViewById(R.id.robot_item_goods_star_two);
            holder.goodsStarThr = (ImageView) view.findViewById(R.id.robot_item_goods_star_three);
            holder.goodsStarFou = (ImageView) view.findViewById(R.id.robot_item_goods_star_four);
            holder.goodsStarFiv = (ImageView) view.findViewById(R.id.robot_item_goods_star_five);
            holder.goodsEvaluateTV = (TextView) view.findViewById(R.id.robot_item_goods_evaluate);
            holder.bottomBlankView = view.findViewById(R.id.robot_item_goods_blank);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Product fields are bound only for a non-null entry, while the divider and blank view
        // below are set either way.
        final RobotMsgTemplate.ProductObj product = mList.get(position);
        if (product != null) {
            // 商品图片
            Meteor.with(context).loadImage(product.getImage(), holder.goodsImageIV, R.drawable.default_background_band_edge_small);
            // 商品名称
            holder.goodsNameTV.setText(product.getProductName());
            // 商品价格
            if (!TextUtils.isEmpty(product.getPrice())) {
                // A non-empty price gets a leading ¥ and the price color, so "99.00" shows as
                // ¥99.00.
                holder.goodsPriceTV.setText("¥" + product.getPrice());
                holder.goodsPriceTV.setTextColor(context.getResources().getColor(R.color.commodity_price));
            } else {
                // An empty or null price shows the not-for-sale label in the plain text color. The
                // color is set in both branches because a recycled row keeps whatever color it had
                // before.
                holder.goodsPriceTV.setText("暂不销售");
                holder.goodsPriceTV.setTextColor(context.getResources().getColor(R.color.public_text_color));
            }
            // 评分数字
            String qualityStar = product.getQualityStar() + "分";
            // The score text is the value followed by 分, so 4.8 becomes 4.8分.
            holder.goodsEvaluateTV.setText(qualityStar);
            // 上新
            if (TextUtils.isEmpty(product.getHot())) {
                // An empty hot text hides both the hot label and the split line; a non-empty one
                // shows both and sets the text.
                ViewUtils.setViewVisibility(holder.goodsSplitLine, View.GONE);
                ViewUtils.setViewVisibility(holder.goodsHotTV, View.GONE);
            } else {
                ViewUtils.setViewVisibility(holder.goodsSplitLine, View.VISIBLE);
                ViewUtils.setViewVisibility(holder.goodsHotTV, View.VISIBLE);
                // HOT上新
                holder.goodsHotTV.setText(product.getHot());
            }
            // 评分星星
            int starValue = 50;
            // starValue starts at 50, meaning all five stars full, and keeps it when the level is
            // empty or parses outside 0 to 50. A valid value is truncated by the int cast, so
            // "37.9" becomes 37.
            String starLevel = product.getStarLevel();
            if (!TextUtils.isEmpty(starLevel)) {
                float starTemp = StringUtils.parseFloatValue(starLevel);
                if (starTemp >= 0 && starTemp <= 50) {
                    starValue = (int) starTemp;
                }
            }

            // Each ten points fill one star. Stars wholly below starValue use starRes[10], the
            // star holding the remainder uses starRes[remainder], and later stars use starRes[0].
            // For 37, stars one to three are full, star four gets starRes[7] and star five gets
            // starRes[0]; for exactly 40, the fifth star gets starRes[0].
            if (starValue >= 50) {
                holder.goodsStarOne.setImageResource(starRes[10]);
                holder.goodsStarTwo.setImageResource(starRes[10]);
                holder.goodsStarThr.setImageResource(starRes[10]);
                holder.goodsStarFou.setImageResource(starRes[10]);
                holder.goodsStarFiv.setImageResource(starRes[10]);
            } else if (starValue >= 40) {
                holder.goodsStarOne.setImageResource(starRes[10]);
                holder.goodsStarTwo.setImageResource(starRes[10]);
                holder.goodsStarThr.setImageResource(starRes[10]);
                holder.goodsStarFou.setImageResource(starRes[10]);
                holder.goodsStarFiv.setImageResource(starRes[starValue - 40]);
            } else if (starValue >= 30) {
                holder.goodsStarOne.setImageResource(starRes[10]);
                holder.goodsStarTwo.setImageResource(starRes[10]);
                holder.goodsStarThr.setImageResource(starRes[10]);
                holder.goodsStarFou.setImageResource(starRes[starValue - 30]);
                holder.goodsStarFiv.setImageResource(starRes[0]);
            } else if (starValue >= 20) {
                holder.goodsStarOne.setImageResource(starRes[10]);
                holder.goodsStarTwo.setImageResource(starRes[10]);
                holder.goodsStarThr.setImageResource(starRes[starValue - 20]);
                holder.goodsStarFou.setImageResource(starRes[0]);
                holder.goodsStarFiv.setImageResource(starRes[0]);
            } else if (starValue >= 10) {
                holder.goodsStarOne.setImageResource(starRes[10]);
                holder.goodsStarTwo.setImageResource(starRes[starValue - 10]);
                holder.goodsStarThr.setImageResource(starRes[0]);
                holder.goodsStarFou.setImageResource(starRes[0]);
                holder.goodsStarFiv.setImageResource(starRes[0]);
            } else if (starValue >= 0) {
                holder.goodsStarOne.setImageResource(starRes[starValue]);
                holder.goodsStarTwo.setImageResource(starRes[0]);
                holder.goodsStarThr.setImageResource(starRes[0]);
                holder.goodsStarFou.setImageResource(starRes[0]);
                holder.goodsStarFiv.setImageResource(starRes[0]);
            }
        }
        // Runs after the hot-tag block, so it decides the split line's final visibility. With one
        // item, or on the last row, the line is hidden and the blank view shown, and every earlier
        // row shows the line and hides the blank view. With three items, rows 0 and 1 show the
        // line and row 2 shows the blank view.
        if (mList.size() <= 1) {
            ViewUtils.setViewVisibility(holder.goodsSplitLine, View.GONE);
            ViewUtils.setViewVisibility(holder.bottomBlankView, View.VISIBLE);
        } else {
            if (position < (mList.size() - 1)) {
                ViewUtils.setViewVisibility(holder.goodsSplitLine, View.VISIBLE);
                ViewUtils.setViewVisibility(holder.bottomBlankView, View.GONE);
            } else {
                ViewUtils.setViewVisibility(holder.goodsSplitLine, View.GONE);
                ViewUtils.setViewVisibility(holder.bottomBlankView, View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        ImageView goodsImageIV;
        TextView goodsNameTV;
        TextView goodsHotTV;
        View goodsSplitLine;
        TextView goodsPriceTV;
        ImageView goodsStarOne;
        ImageView goodsStarTwo;
        ImageView goodsStarThr;
        ImageView goodsStarFou;
        ImageView goodsStarFiv;
        TextView goodsEvaluateTV;
        View bottomBlankView;
    }
}
