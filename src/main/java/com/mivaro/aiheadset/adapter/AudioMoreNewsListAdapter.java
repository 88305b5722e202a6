/*
 * Shows news entries of type AudioMoreInfo in a RecyclerView, built on AudioBaseLoadMoreAdapter
 * with the inherited hasHeader flag turned on. getItemCount counts two slots beyond the entries.
 * addItems keeps only new entries whose isObdeLia() is true. The entry whose third id equals
 * selectedId is drawn in blue. Taps are forwarded as a position to the listener given through
 * setItemClickListener; callers can map a third id back to a position with indexOfThirdId and
 * highlight it with setSelectedId.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SimpleIntegratedFragment;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.audio.bean.AudioMoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐听新闻播报列表适配器
 */
public class AudioMoreNewsListAdapter extends AudioBaseLoadMoreAdapter {
    private Context context;
    /**
     * getItems returns this same list, so callers see, and can change, the live data.
     */
    private List<AudioMoreInfo> items = new ArrayList<>();
    // 选中的ID
    private String selectedId = null;

    /**
     * Used as the tap callback: onStateChanged receives the tapped entry's position.
     */
    private OnLoadStateListener clickListener;

    /**
     * 添加Header和Footer
     */
    public AudioMoreNewsListAdapter(SimpleIntegratedFragment fragment) {
        // Sets the inherited hasHeader flag, matching the two extra slots counted in getItemCount.
        super();
        // 带Header和Footer
        hasHeader = true;
        this.context = fragment.getContext();
    }

    /**
     * 设置点击监听事件
     * @param listener 点击监听
     */
    public void setItemClickListener(OnLoadStateListener listener) {
        this.clickListener = listener;
    }

    /**
     * 更新UI
     *
     * @param data 请求回来的数据
     */
    public void addItems(List<AudioMoreInfo> data, boolean isObdeliaRemove) {
        // Null pages are ignored. An entry is added only if it is not already present, judged by
        // contains, and its isObdeLia() is true, so the list can grow by fewer entries than the
        // page holds.
        if (data != null) {
            for(AudioMoreInfo auti : data){
                if(!items.contains(auti)) {
                    // 接口中有一些非乐听节目，需要过滤掉
                    if(auti.isObdeLia()) {
                        items.add(auti);
                    }
                }
            }
            // When isObdeliaRemove is true the list changes with no notify, so the caller has to
            // refresh the adapter before the new rows appear.
            if(!isObdeliaRemove) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_audio_news_list , parent, false);
        return new ViewHolder(contentView);
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            bindItem(position, (ViewHolder) holder);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout container;
        private final ImageView thumbImage;
        private final TextView titleText;
        private final TextView timeText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.item_audio_news_title_tv);
            timeText = (TextView) itemView.findViewById(R.id.item_audio_news_time_tv);
            thumbImage = (ImageView) itemView.findViewById(R.id.item_audio_news_img_iv);
            container = (RelativeLayout) itemView.findViewById(R.id.item_audio_news_rl);
        }
    }

    private void bindItem(final int position, ViewHolder holder) {
        // 数据
        final AudioMoreInfo info = items.get(position);
        holder.titleText.setText(info.getTitle());
        // The publish time is shown as relative text from DateUtils2.formatRelativeTime.
        holder.timeText.setText(DateUtils2.formatRelativeTime(info.getPublish_time()));
        // 缩略图
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img);
        // No crop or rounding is applied here, unlike the grid and list adapter; default_img
        // covers loading and failure.
        Glide.with(context).load(info.getImg()).apply(options).into(holder.thumbImage);
        // 文字颜色
        updateTextColors(holder, selectedId != null && info.getThird_id().equals(selectedId));
        // 跳转事件
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    if (DoubleClickGuard.isDoubleClick()) {
                        return;
                    }
                    // Reports the position captured at bind time. Because setOnClickListener
                    // replaces the earlier listener, every rebind updates that position.
                    clickListener.onStateChanged(position);
                }
            }
        });
    }

    private void updateTextColors(ViewHolder holder, boolean isSelected) {
        // Both branches set every color, so a recycled view never keeps an old highlight: selected
        // rows get a blue title and time, and other rows get a black title and grey time.
        if (isSelected) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.audio_program_item_black));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));
        }
    }

    public void setSelectedId(String selectedId) {
        // A full refresh repaints both the old and the new selected rows; passing null clears the
        // highlight.
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Two entries report 4 and no entries report 0.
     */
    @Override
    public int getItemCount() {
        // 无数据时无布局，有数据时，Header和Footer永远显示
        return items.size() == 0 ? 0 : items.size() + 2;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public List<AudioMoreInfo> getItems() {
        return items;
    }

    /**
     * 根据third_id 获取位置
     * @param thirdId third_id
     * @return 位置，未找到时为-1
     */
    public int indexOfThirdId(String thirdId) {
        // A linear scan returns the first match. Null entries are skipped, and -1 means the list
        // is empty or has no match.
        int result = -1;
        if(items.size() > 0) {
            for(int i = 0; i < items.size(); i++) {
                AudioMoreInfo tmp = items.get(i);
                if(tmp != null && tmp.getThird_id().equals(thirdId)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }
}
