/*
 * Supplies a horizontal list whose first item is a fixed header and whose later items are cards,
 * each with up to four question rows from one RobotFirstAskQuestionEntity. Because of the header,
 * positions are one ahead of the data list: getItemCount is the page count plus one, and binding
 * reads index position - 1. Card width is computed once from the screen width in the constructor.
 * A tap on a row's text goes to RobotFirstAskMsgView.handleQuestionsClick with that slot's tab.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot.firstask;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.List;

/**
 * 机器首询精选问题适配器
 */
public class RobotFirstAskQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = RobotFirstAskQuestionsAdapter.class.getSimpleName();
    private Context mContext;
    //每项最多包含4个问题
    private List<RobotFirstAskQuestionEntity> mList;
    // 首个item标识
    private int ITEM_TYPE_HEADER = 1;
    //控制item宽度
    private int mRootWidth;
    /**
     * Must be non-null, because the row click listeners call it without a check.
     */
    private RobotFirstAskMsgView mView;
    private SuningBaseActivity mActivity;

    public RobotFirstAskQuestionsAdapter(Context context, List<RobotFirstAskQuestionEntity> list, RobotFirstAskMsgView view, SuningBaseActivity activity) {
        mContext = context;
        mList = list;
        mView = view;
        mActivity = activity;
        // Example: a 1080px screen at density 3 gives 1080 - 519 = 561px per card. A result of
        // zero or less switches to 195dp in onCreateViewHolder.
        mRootWidth = YXSystemUIUtils.getRealWidth(mActivity.that) - DimenUtils.dip2px(mContext, 173);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header inflates its own layout and gets none of the sizing that cards get.
        if (viewType == ITEM_TYPE_HEADER) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_robot_first_welcome_questions_header, parent, false);
            HeaderHolder headerHolder = new HeaderHolder(itemView);
            headerHolder.headIV = (ImageView) itemView.findViewById(R.id.head_IV);
            return headerHolder;
        }

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_robot_first_welcome_questions, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.mRootLL = (LinearLayout) itemView.findViewById(R.id.rootLL);
        // Set once at creation: cards are 144dp tall, with a 4dp gap on the right and 2dp of top
        // padding.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mRootWidth <= 0 ? DimenUtils.dip2px(mContext, 195) : mRootWidth,
                DimenUtils.dip2px(mContext, 144));
        params.rightMargin = DimenUtils.dip2px(mContext, 4);
        itemHolder.mRootLL.setPadding(0, DimenUtils.dip2px(mContext, 2), 0, 0);
        itemHolder.mRootLL.setLayoutParams(params);
        itemHolder.oneRL = (RelativeLayout) itemView.findViewById(R.id.one_RL);
        itemHolder.twoRL = (RelativeLayout) itemView.findViewById(R.id.two_RL);
        itemHolder.threeRL = (RelativeLayout) itemView.findViewById(R.id.three_RL);
        itemHolder.fourRL = (RelativeLayout) itemView.findViewById(R.id.four_RL);
        // Only three divider views are looked up. Binding shows or hides each one together with
        // its matching row, and the fourth row has no divider.
        itemHolder.oneV = itemView.findViewById(R.id.one_line_V);
        itemHolder.twoV = itemView.findViewById(R.id.two_line_V);
        itemHolder.threeV = itemView.findViewById(R.id.three_line_V);
        itemHolder.oneTV = (TextView) itemView.findViewById(R.id.one_TV);
        itemHolder.twoTV = (TextView) itemView.findViewById(R.id.two_TV);
        itemHolder.threeTV = (TextView) itemView.findViewById(R.id.three_TV);
        itemHolder.fourTV = (TextView) itemView.findViewById(R.id.four_TV);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header holder fails this check and is never bound; its content comes entirely from
        // its layout.
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // 位置0为头部，数据下标需减1
            int index = position - 1;
            // getItemCount is the data size plus one, so this check only rules out indexes past
            // the end of the list.
            if (getItemCount() > index) {
                // The first card, at position 1, gets a different background drawable from the
                // cards after it.
                if (position == 1) {
                    itemHolder.mRootLL.setBackgroundResource(R.drawable.bg_chat_robot_first_filter_first_item);
                } else {
                    itemHolder.mRootLL.setBackgroundResource(R.drawable.bg_chat_sxy_robot_filter_item);
                }
                final RobotFirstAskQuestionEntity entity = mList.get(index);
                // For a null page, binding returns after the background is set. The rows and
                // listeners from this holder's previous page are left as they were.
                if (entity == null) {
                    return;
                }
                // Each slot is handled the same way: when its tab is set, the row becomes visible
                // with its text and a click listener; otherwise the row and its divider are
                // hidden. Setting every slot in both branches keeps a recycled card from showing
                // an earlier page's rows.
                if (entity.getOneTab() != null) {
                    ViewUtils.setViewVisibility(itemHolder.oneRL, View.VISIBLE);
                    ViewUtils.setViewVisibility(itemHolder.oneV, View.VISIBLE);
                    itemHolder.oneTV.setText(entity.getOneTab().getText());
                    itemHolder.oneTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mView.handleQuestionsClick(entity.getOneTab());
                        }
                    });
                } else {
                    ViewUtils.setViewVisibility(itemHolder.oneRL, View.GONE);
                    ViewUtils.setViewVisibility(itemHolder.oneV, View.GONE);
                }
                if (entity.getTwoTab() != null) {
                    ViewUtils.setViewVisibility(itemHolder.twoRL, View.VISIBLE);
                    ViewUtils.setViewVisibility(itemHolder.twoV, View.VISIBLE);
                    itemHolder.twoTV.setText(entity.getTwoTab().getText());
                    itemHolder.twoTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mView.handleQuestionsClick(entity.getTwoTab());
                        }
                    });
                } else {
                    ViewUtils.setViewVisibility(itemHolder.twoRL, View.GONE);
                    ViewUtils.setViewVisibility(itemHolder.twoV, View.GONE);
                }
                if (entity.getThreeTab() != null) {
                    ViewUtils.setViewVisibility(itemHolder.threeRL, View.VISIBLE);
                    ViewUtils.setViewVisibility(itemHolder.threeV, View.VISIBLE);
                    itemHolder.threeTV.setText(entity.getThreeTab().getText());
                    itemHolder.threeTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mView.handleQuestionsClick(entity.getThreeTab());
                        }
                    });
                } else {
                    ViewUtils.setViewVisibility(itemHolder.threeRL, View.GONE);
                    ViewUtils.setViewVisibility(itemHolder.threeV, View.GONE);
                }
                // The fourth slot toggles only its row, since it has no divider.
                if (entity.getFourTab() != null) {
                    ViewUtils.setViewVisibility(itemHolder.fourRL, View.VISIBLE);
                    itemHolder.fourTV.setText(entity.getFourTab().getText());
                    itemHolder.fourTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mView.handleQuestionsClick(entity.getFourTab());
                        }
                    });
                } else {
                    ViewUtils.setViewVisibility(itemHolder.fourRL, View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header at position 0.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a question card.
        if (position == 0) return ITEM_TYPE_HEADER;
        return 0;
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout mRootLL;
        RelativeLayout oneRL, twoRL, threeRL, fourRL;
        View oneV, twoV, threeV;
        TextView oneTV, twoTV, threeTV, fourTV;

        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView headIV;

        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
