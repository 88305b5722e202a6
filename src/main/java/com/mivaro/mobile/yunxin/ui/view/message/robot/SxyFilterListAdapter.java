/*
 * Binds the filter options of a robot message to rows that show text and, when enabled, an image.
 * A row tap sends the option's event and text to the presenter. It then removes the filter bean
 * from the message's dialog, writes the changed template back into the message content as JSON and
 * asks the presenter to update the stored message. After the next render that message no longer
 * offers these filter options.
 */
package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.YXChatPresenter;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;

import java.util.List;

/**
 * 筛选项列表    adapter  类
 */
public class SxyFilterListAdapter extends RecyclerView.Adapter<SxyFilterListAdapter.ViewHolder> {

    private List<RobotMsgTemplate.FilterObj> mFilterList;
    private Context mContext;
    private YXChatPresenter mPresenter;
    /**
     * When false, the image area is hidden for every row whatever the item carries.
     */
    private boolean mHasImg;
    private MsgEntity msgEntity;

    public SxyFilterListAdapter(@NonNull Context ctx, YXChatPresenter mPresenter,
                                @NonNull List<RobotMsgTemplate.FilterObj> data,
                                boolean hasImg, MsgEntity mMsgEntity) {
        mFilterList = data;
        mContext = ctx;
        this.mPresenter = mPresenter;
        this.mHasImg = hasImg;
        this.msgEntity = mMsgEntity;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return mFilterList == null ? 0 : mFilterList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sxy_filter_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.filterImgRL = (RelativeLayout) view.findViewById(R.id.image_rl);
        viewHolder.filterIV = (ImageView) view.findViewById(R.id.filter_iv);
        viewHolder.filterTV = (TextView) view.findViewById(R.id.filter_tv);
        viewHolder.firstLeftBlankV = view.findViewById(R.id.first_left_blank_v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null entry returns early, so the reused row keeps its earlier text, image state and
        // listener.
        final RobotMsgTemplate.FilterObj obj = mFilterList.get(position);

        if (obj == null) {
            return;
        }

        ViewUtils.setViewText(holder.filterTV, obj.getText());

        // The image area is shown only when images are enabled, the item has a URL and the view
        // exists; otherwise it is hidden so a reused row does not keep an old picture.
        if (mHasImg && !TextUtils.isEmpty(obj.getImage()) && holder.filterIV != null) {
            ViewUtils.setViewVisibility(holder.filterImgRL, View.VISIBLE);
            Meteor.with(mContext).loadImage(obj.getImage(), holder.filterIV, R.drawable.default_background_band_edge_small);
        } else {
            ViewUtils.setViewVisibility(holder.filterImgRL, View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 指定小类事件  分类列表被点击   事件处理
                if (mPresenter != null && obj != null) {
                    // The click event is sent first, so it goes out even if the message update
                    // below is skipped.
                    mPresenter.doRobotClickEvent(obj.getEvent(),obj.getText());

                    // 清空消息中的筛选项
                    if (msgEntity.getRobotMsgTemplate() != null && msgEntity.getRobotMsgTemplate().getDialog() != null) {
                        // Dropping the filter bean is what stops these options from showing again
                        // for this message.
                        msgEntity.getRobotMsgTemplate().getDialog().setFilterBean(null);

                        // 继续修改   msg  信息
                        try {
                            // The message content is rebuilt from the changed template so the
                            // stored text matches it; if serialization throws, the old content is
                            // kept and only a warning is logged.
                            msgEntity.setMsgContent(new Gson().toJson(msgEntity.getRobotMsgTemplate()));
                        } catch (Exception e) {
                            SuningLog.w("SxyFilterListAdapter", "_fun#onBindViewHolder: MalformedJsonException");
                        }

                        // The update still runs after a serialization failure, carrying the
                        // changed template and the earlier content.
                        mPresenter.updateMessage(msgEntity);
                    }
                }
            }
        });

        // Only the first option shows the left spacer; both branches run because holders are
        // reused across positions.
        if (position == 0) {
            // 设置第一项左边的间距
            ViewUtils.setViewVisibility(holder.firstLeftBlankV, View.VISIBLE);
        } else {
            ViewUtils.setViewVisibility(holder.firstLeftBlankV, View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Wraps the image so that hiding it also removes whatever space the image area takes in
         * the row.
         */
        RelativeLayout filterImgRL;
        ImageView filterIV;
        TextView filterTV;
        View firstLeftBlankV;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
