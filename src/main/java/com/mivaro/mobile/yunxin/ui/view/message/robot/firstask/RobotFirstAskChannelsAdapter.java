/*
 * Feeds a horizontal row of self-help channel tiles, one tile per IconList entry, each showing an
 * icon and a caption. The tile width is computed once in the constructor from the screen width so
 * that three tiles share the space left after margins. A tap on a tile is passed to the owning
 * RobotFirstAskMsgView, which turns it into a presenter event. The adapter keeps the caller's list
 * by reference, so the item count always matches that list's current size.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot.firstask;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;
import com.mivaro.mobile.yunxin.ui.utils.imageloader.YXImageUtils;

import java.util.List;

/**
 * 机器人首询自助渠道Adapter
 */

public class RobotFirstAskChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<RobotMsgTemplate.IconList> mList;
    /**
     * Owning message view that receives tile clicks; when it is null, taps do nothing.
     */
    private RobotFirstAskMsgView mView;
    /**
     * Pixel width for each tile, set once in the constructor. It can be zero or negative on narrow
     * screens, and onCreateViewHolder then falls back to 82dp.
     */
    private int mRootWidth;
    private SuningBaseActivity mActivity;

    /**
     * Needs a non-null activity, because its that field is read to get the screen width. Example:
     * a 1080px screen at density 3 gives (1080 - 411) / 3 = 223px per tile.
     */
    public RobotFirstAskChannelsAdapter(Context context, List<RobotMsgTemplate.IconList> list, RobotFirstAskMsgView view, SuningBaseActivity activity) {
        mContext = context;
        mList = list;
        mView = view;
        mActivity = activity;
        //屏宽减去边距后三等分作为item宽度
        mRootWidth = (YXSystemUIUtils.getRealWidth(mActivity.that)- DimenUtils.dip2px(mContext,137))/3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Size is applied when the holder is created rather than when it is bound, so every tile
        // shares it: the computed width, a fixed 100dp height and a 4dp gap on the right.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_robot_first_welcome_self_help, parent, false);
        ItemHolder itemHolder = new ItemHolder(itemView);
        itemHolder.rootLL = (LinearLayout) itemView.findViewById(R.id.rootLL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mRootWidth<=0?DimenUtils.dip2px(mContext,82):mRootWidth,
                DimenUtils.dip2px(mContext,100));
        params.rightMargin = DimenUtils.dip2px(mContext,4);
        itemHolder.rootLL.setLayoutParams(params);
        itemHolder.channelIV = (ImageView) itemView.findViewById(R.id.channel_iv);
        itemHolder.channelTV = (TextView) itemView.findViewById(R.id.channel_tv);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Skips binding when the position is past the end of the current list.
        if (getItemCount() > position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            //防止图片闪一下再加载
            if (mList.get(position) != null && (YXImageUtils.isTagNull(itemHolder.channelIV) || YXImageUtils.isImageUrlChanged(itemHolder.channelIV, mList.get(position).getIcon()))) {
                // The icon is requested at 104x104 with robot_self_help_new as the placeholder.
                // Loading is skipped when both YXImageUtils checks report that the view already
                // holds this URL.
                YXImageUtils.loadImage(mContext, itemHolder.channelIV, mList.get(position).getIcon(), R.drawable.robot_self_help_new, mList.get(position).getIcon(), 104, 104);
            }
            // A null entry leaves a recycled holder's earlier text and click listener in place.
            if (mList.get(position) != null) {
                itemHolder.channelTV.setText(mList.get(position).getText());
                itemHolder.rootLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mView != null) {
                            // The entry is read from the list at the captured position when the
                            // tap happens, not when the tile is bound.
                            mView.handleSelfHelpClick(mList.get(position));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the views looked up in onCreateViewHolder; the fields are assigned there, not in this
     * constructor.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLL;
        ImageView channelIV;
        TextView channelTV;

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
