package com.mivaro.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.player.R;
import com.mivaro.player.base.BaseRVAdapter;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;

import java.util.List;

/**
 * The player screen's play list: each item's title and artist, the playing mark on the selected
 * item, and a delete button. Taps on an item or its delete button go to the click listener with
 * the view tapped.
 */
public class MusicListAdapter extends BaseRVAdapter<AudioItem> {

    private OnViewClickListener<AudioItem> listener;
    /**
     * A value of -1 selects no row.
     */
    private int selection = -1;
    private boolean playing;

    public MusicListAdapter(List<AudioItem> items) {
        super(items);
    }

    public void setOnViewClickListener(OnViewClickListener<AudioItem> listener) {
        this.listener = listener;
    }

    /**
     * This swaps the list without refreshing any row, so the caller must notify the adapter.
     */
    public void setData(List<AudioItem> items) {
        this.items = items;
    }

    /**
     * Only stored. Rows show the new state after they are rebound.
     */
    public void setSelection(int selection, boolean playing) {
        this.selection = selection;
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.player_music_list_item;
    }

    @Override
    public void convert(VH holder, AudioItem item, int position) {
        TextView title = holder.findView(R.id.music_list_item_title);
        TextView artist = holder.findView(R.id.music_list_item_artist);
        ImageView status = holder.findView(R.id.music_list_item_status);
        View delete = holder.findView(R.id.music_list_item_delete);
        title.setText(item.getTitle());
        artist.setText(item.getArtist());
        boolean selected = position == selection;
        title.setSelected(selected);
        // INVISIBLE keeps the icon's space, so titles stay aligned across selected and unselected
        // rows.
        status.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // Level 1 marks the selected item as playing. Level 0 covers not playing and not selected.
        // The drawable's levels must match these values.
        status.setImageLevel(selected && playing ? 1 : 0);
        // The row and its delete button report to the same listener. The listener tells them apart
        // by the view it is passed.
        holder.itemView.setOnClickListener(v -> onClick(item, holder.getAdapterPosition(), v));
        delete.setOnClickListener(v -> onClick(item, holder.getAdapterPosition(), v));
    }

    private void onClick(AudioItem item, int position, View view) {
        if (listener != null) {
            listener.onViewClick(item, position, view);
        }
    }
}
