/*
 * Binds the elements of one navigation block as a vertical list of rows with cover, title,
 * description and an optional rank number. AudioNavigationAdapter creates one for each list-style
 * block and receives taps through OnElementClickListener.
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
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.audio.bean.AudioNavigationBlock;
import com.mivaro.cloud.audio.bean.AudioNavigationElementInfo;

import java.util.List;

/**
 * 音频首页内容列表显示
 */

public class AudioNavigationItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnElementClickListener listener;
    private List<AudioNavigationElementInfo> elements;
    private boolean showNumber;//是否显示数字

    public AudioNavigationItemAdapter(Context context, AudioNavigationBlock block, boolean showNumber) {
        this.context = context;
        this.showNumber = showNumber;
        // Keeps the list returned by the block; getItemCount and binding read it directly, so it
        // must be non-null.
        this.elements = block.getAudioNavigationElementList();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns this adapter's ViewHolder for every
        // viewType.
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to the typed factory, so every viewType gets the same list row layout.
        return onCreateItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_all_content_display_list, parent, false);
        return new ViewHolder(view);
    }

    public void bindItemViewHolder(@NonNull ViewHolder holder, final int position) {
        final AudioNavigationElementInfo element = elements.get(position);
        holder.titleText.setText(element.getElement_title());
        holder.descriptionText.setText(element.getDescription());

        if (showNumber) {
            holder.markerText.setVisibility(View.VISIBLE);
            // The rank comes from the position, so the first row shows 1 and the tenth shows 10.
            holder.markerText.setText((position + 1) + "");
        } else {
            holder.markerText.setVisibility(View.GONE);
        }
        // Unlike the grid cells, these covers load without rounded corners; default_img is the
        // placeholder and error image.
        Glide.with(context).load(element.getRecommend_pic())
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.default_img)
                        .error(R.mipmap.default_img))
                .into(holder.coverImage);
        // Taps are dropped by DoubleClickGuard, and also when no listener has been set.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onElementClick(element);
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final TextView titleText;
        private final TextView markerText;
        private final TextView descriptionText;
        private final RelativeLayout rootLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_audio_content_display_list_iv);
            titleText = itemView.findViewById(R.id.item_audio_content_display_list_title_tv);
            markerText = itemView.findViewById(R.id.item_audio_content_display_list_marker_tv);
            descriptionText = itemView.findViewById(R.id.item_audio_content_display_list_description_tv);
            rootLayout = itemView.findViewById(R.id.item_audio_content_display_list_rl);
        }
    }


    @Override
    public int getItemCount() {
        return elements.size();
    }

    public void setOnElementClickListener(OnElementClickListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private callback; the row's click handler passes the element bound to that row.
     */
    interface OnElementClickListener {
        void onElementClick(AudioNavigationElementInfo info);
    }
}
