/*
 * Shows favourited audio items in a RecyclerView, each row with a title and cover, plus a checkbox
 * when the adapter is in edit mode and an optional trailing "no more" footer row. When showNoMore
 * is set, getItemCount adds one slot, and getItemViewType marks that last slot as the footer.
 * createItemViewHolder then inflates either the footer layout or the row layout, and
 * bindItemViewHolder fills only real rows from audioList. Row taps and checkbox taps are passed to
 * OnAudioActionListener. None of the setters notify the RecyclerView, so the caller must refresh
 * the adapter after changing the footer flag or the playing id.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteAudioRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, and the adapter keeps that
     * reference. Items the caller adds to or removes from that list appear once the adapter is
     * refreshed.
     */
    private List<AudioCollection> audioList = new ArrayList<>();
    private RequestOptions options;
    private OnAudioActionListener listener;
    private boolean editMode = false;
    /**
     * Compared with each item's media id to colour the playing row's title; null means no row is
     * highlighted.
     */
    private String playingMediaId;
    // 是否在列表末尾显示no more条目
    private boolean showNoMore;

    private final int normalType = 0; // 普通Item
    private final int footerType = 1; // 底部FooterView

    /**
     * editMode has no setter here, so it is fixed for the adapter's life. The Glide options show
     * the default image both while a cover loads and when the load fails, and cache everything on
     * disk.
     */
    public MyFavouriteAudioRecyclerViewAdapter(Context context, List<AudioCollection> audioList, boolean editMode) {
        this.context = context;
        this.audioList = audioList;
        this.editMode = editMode;
        options = new RequestOptions()
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setListener(OnAudioActionListener listener) {
        this.listener = listener;
    }

    /**
     * Changes getItemCount by one, but triggers no refresh itself.
     */
    public void setShowNoMore(boolean show) {
        showNoMore = show;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns this ViewHolder type for footer rows
        // as well.
        bindItemViewHolder((MyFavouriteAudioRecyclerViewAdapter.ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the extra slot getItemCount adds. For example, with three items and
        // showNoMore set the count is 4, so position 3 is the footer and positions 0 to 2 are
        // normal rows.
        if (showNoMore) {
            if (position == getItemCount() - 1) {
                // 最后一个item设置为footerView
                return footerType;
            }
            return normalType;
        } else {
            return normalType;
        }
    }

    public void setPlayingMediaId(String mediaId) {
        this.playingMediaId = mediaId;
    }

    public MyFavouriteAudioRecyclerViewAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        MyFavouriteAudioRecyclerViewAdapter.ViewHolder vh;

        if (viewType == footerType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_no_more_item, parent, false);
            vh = new MyFavouriteAudioRecyclerViewAdapter.ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_or_recent_played_music_item, parent, false);
            // The shared music row layout is reused, so the more button and the artist/album line
            // are hidden for audio rows.
            view.findViewById(R.id.iv_more).setVisibility(View.GONE);
            view.findViewById(R.id.ll_artist_album).setVisibility(View.GONE);
            vh = new MyFavouriteAudioRecyclerViewAdapter.ViewHolder(view);
        }

        return vh;
    }

    public void bindItemViewHolder(MyFavouriteAudioRecyclerViewAdapter.ViewHolder holder,
                                           final int position) {
        LogUtils.debug("onBindViewHolder " + position);
        // The footer has no backing item; audioList.get at position == size would throw.
        if (getItemViewType(position) == footerType) {
            return;
        }

        final AudioCollection audioCollection = audioList.get(position);
        holder.titleView.setText(audioCollection.getTitle());

        if (audioCollection.getImageUrl() != null) {
            // Glide is only asked to load when a URL exists.
            Glide.with(context).load(audioCollection.getImageUrl()).apply(options).into(holder.coverView);
        }

        // Only an exact media id match gets the highlight colour; every other row is reset to the
        // normal colour because holders are recycled.
        if (playingMediaId != null && playingMediaId.equals(audioCollection.getMediaId())) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_081022));
        }

        // The checked state comes from the item's isChecked on every bind, so a recycled checkbox
        // never keeps another row's tick.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (audioCollection.isChecked()) {
                holder.checkBox.setChecked(true);
                LogUtils.debug("set checked " + position);
            } else {
                holder.checkBox.setChecked(false);

                LogUtils.debug("set unchecked " + position);
            }

            // The click has already toggled the box, so isChecked reports the new state. This
            // adapter never updates the item's isChecked itself, so the listener must store it or
            // the tick is lost on the next rebind.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.checkBox.isChecked()) {
                        LogUtils.debug("select position " + position);
                        if (listener != null) {
                            listener.onItemSelected(audioCollection, true, position);
                        }
                    } else {
                        LogUtils.debug("unselect position " + position);
                        if (listener != null) {
                            listener.onItemSelected(audioCollection, false, position);
                        }
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // position here is the one captured at bind time and is not passed on; only the item is
        // reported.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(audioCollection);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows even when showNoMore is set.
        if (audioList != null) {
            if(showNoMore) {
                return audioList.size() + 1;
            } else {
                return audioList.size();
            }
        } else {
            return 0;
        }
    }

    /**
     * Used for both footer and normal rows; its fields are only read for normal rows, since footer
     * rows return before any field is used.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView coverView;
        public final CheckBox checkBox;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            coverView = view.findViewById(R.id.iv_cover);
            checkBox = view.findViewById(R.id.cb_select);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + titleView.getText() + "'";
        }
    }

    /**
     * Receives checkbox changes with the item's bind-time position, and whole-row taps with the
     * item alone.
     */
    public interface OnAudioActionListener {
        void onItemSelected(AudioCollection audioCollection, boolean checked, int position);
        void onItemClick(AudioCollection audioCollection);
    }
}
