/*
 * Shows a numbered track list from an AudioList, each row with title, artist, album and a beat
 * indicator, plus one trailing footer view. getItemViewType marks the slot after the last track as
 * type -1, and the ViewHolder inflates the footer layout or the track layout by that type.
 * bindItemView fills only track slots. setSelection picks the row drawn enabled with a visible
 * beat indicator. setAudioList, setSelection and setOnViewClickListener store values without
 * notifying, so they take effect on the next bind.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.widget.BeatView;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;

/**
 * 发现频道中音乐适配器
 */

public class DiscoveryModuleListAdapter extends RecyclerView.Adapter {

    private Context context;
    private AudioList audioList;
    private OnViewClickListener<AudioItem> onViewClickListener;
    private int selectedPosition = -1;
    private boolean isPlaying;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder here is this class's ViewHolder, because onCreateViewHolder always builds
        // one through createItemViewHolder.
        bindItemView((DiscoveryModuleListAdapter.ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        holder = createItemViewHolder(parent, viewType);
        return holder;
    }

    public DiscoveryModuleListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type passed in decides which layout the ViewHolder inflates.
        ViewHolder viewHolder = new ViewHolder(viewType);
        return viewHolder;
    }

    public void bindItemView(@NonNull ViewHolder holder, int position) {
        // the last position holds the footer view
        if (position < audioList.size()) {
            boolean isChose = selectedPosition == position;
            Log.d("xsr", "position = " + position);
            AudioItem audioItem = audioList.get(position);

            TextView number = (TextView) holder.rootView.findViewById(R.id.album_item_number);
            // Numbers are one-based, so position 0 shows "1".
            number.setText(String.valueOf(position + 1));
            number.setEnabled(isChose);

            TextView title = (TextView) holder.rootView.findViewById(R.id.album_item_title);
            title.setText(audioItem.getTitle());
            title.setEnabled(isChose);

            TextView author = (TextView) holder.rootView.findViewById(R.id.album_item_author);
            author.setText(audioItem.getArtist());
            author.setEnabled(isChose);

            View divider = holder.rootView.findViewById(R.id.divider_view);
            divider.setEnabled(isChose);

            TextView album = (TextView) holder.rootView.findViewById(R.id.album_item);
            album.setText(audioItem.getAlbum());
            album.setEnabled(isChose);

            BeatView beatView = (BeatView) holder.rootView.findViewById(R.id.music_list_item_status);
            // Only the selected row shows the beat view, and the isPlaying flag from setSelection
            // is handed to it unchanged.
            beatView.updateBeat(isChose ? View.VISIBLE : View.GONE, isPlaying);
            holder.itemView.setOnClickListener(v -> dispatchClick(audioItem, position, v));
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private int viewType;

        ViewHolder(int viewType) {
            // Inflates the layout for the type first, because the super constructor needs the
            // finished view.
            this(viewType, inflateItemView(viewType));
        }

        ViewHolder(int viewType, View rootView) {
            super(rootView);
            this.viewType = viewType;
            this.rootView = rootView;
        }
    }

    private void dispatchClick(AudioItem audioItem, int position, View view) {
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(audioItem, position, view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 tracks getItemCount is 11 and position 10 gets -1; other positions get the
        // default type, 0.
        if (audioList != null && position == audioList.size()) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // An empty or null list shows nothing, including no footer.
        if (audioList != null && audioList.size() > 0) {
            return audioList.size() + 1;
        }
        return 0;
    }

    public void setAudioList(AudioList audioList) {
        this.audioList = audioList;
    }

    public void setOnViewClickListener(OnViewClickListener<AudioItem> onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    public void setSelection(int position, boolean isPlaying) {
        this.selectedPosition = position;
        this.isPlaying = isPlaying;
    }

    private View inflateItemView(int viewType) {
        View view;
        if (viewType == -1) {
            // The footer is inflated without a parent, so its layout params are set here by hand.
            view = View.inflate(context, R.layout.bottom_page_qqmusic_include, null);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            // Setting the margin after setLayoutParams still takes effect, because the view holds
            // this same params object and reads it at layout time; the result is a bottom gap
            // equal to the dp_50 dimension.
            layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_50);
        } else {
            view = View.inflate(context, R.layout.discovery_album_detail_rv_item, null);
        }
        return view;
    }

}
