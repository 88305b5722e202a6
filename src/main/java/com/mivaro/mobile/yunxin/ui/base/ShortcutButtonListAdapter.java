/*
 * RecyclerView adapter that shows chat shortcut labels as buttons and routes each tap one of two
 * ways. Labels whose attribute is 1 go to the presenter as a robot click event parsed from the
 * label's JSON. All other labels go to an optional OnItemClickListener along with their action
 * params. A null list gives zero items, and a null label shows empty text and ignores taps.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.ui.R;

import java.util.List;

/**
 * 快捷标签列表适配器
 */

public class ShortcutButtonListAdapter extends RecyclerView.Adapter<ShortcutButtonListAdapter.ViewHolder> {

    /**
     * 标签功能有点多，统一成一个接口,放在Presenter去执行
     */
    private YXChatPresenter mPresenter;
    private List<ChatLabelEntity> mChatLabels;
    private LayoutInflater mInflater;
    private OnItemClickListener itemClickListener;

    public ShortcutButtonListAdapter(Context context, @NonNull List<ChatLabelEntity> items, YXChatPresenter presenter) {
        mInflater = LayoutInflater.from(context);
        this.mChatLabels = items;
        this.mPresenter = presenter;
    }

    @Override
    public int getItemCount() {
        return mChatLabels == null ? 0 : mChatLabels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent but not attached, so RecyclerView can add it
        // itself while the row keeps the parent's layout params.
        View view = mInflater.inflate(R.layout.chatting_item_msg_xiaobing_four_item_g, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.shortcutBtn = (TextView) view.findViewById(R.id.shortcut_button);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final ChatLabelEntity labelEntity = mChatLabels.get(position);
        viewHolder.shortcutBtn.setText(labelEntity == null ? "" : labelEntity.getLabels());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (labelEntity == null) {
                    return;
                }
                try {
                    // The presenter path is taken only when a presenter was supplied and the
                    // attribute equals 1. Otherwise the label falls through to the item listener,
                    // even if its attribute is 1.
                    if (mPresenter != null && labelEntity.getLabelAttr() == 1) {
                        // For the label with this fixed text, a toast is shown and the row is made
                        // unclickable, so taps in the next 3000 ms are ignored. The robot event is
                        // still sent afterwards.
                        if ("联系客服".equals(labelEntity.getLabels())) {
                            mPresenter.displayToast("客服美眉已经快马加鞭赶来接待中，请耐心等待，勿重复操作哦");
                            viewHolder.itemView.setClickable(false);
                            viewHolder.itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewHolder != null && viewHolder.itemView != null) {
                                        viewHolder.itemView.setClickable(true);
                                    }
                                }
                            }, 3000);
                        }
                        // getRobotEvent holds JSON that Gson maps onto RobotMsgTemplate.EventObj.
                        // Malformed JSON throws and ends in the catch below, which only logs, so
                        // the tap has no further effect.
                        mPresenter.doRobotClickEvent(
                                new Gson().fromJson(
                                        labelEntity.getRobotEvent(),
                                        RobotMsgTemplate.EventObj.class
                                ),
                                labelEntity.getLabels()
                        );
                    } else {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(mChatLabels.get(position).getActionParams(), position);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from either path, including one from the listener callback, is
                    // swallowed here with only a warning log.
                    SuningLog.w("ShortcutButtonListAdapter", "_fun#onBindViewHolder fromJson() exception");
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(String actionParams, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView shortcutBtn;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
