/*
 * Shows favourited songs with title, artist, album and cover, and highlights the currently playing
 * song. Edit mode is fixed at construction and decides the whole shape of the list. Outside edit
 * mode, getItemCount adds one slot, which getItemViewType makes a "no more" footer. In edit mode
 * there is no footer, each row shows a checkbox, and the more icon becomes a drag image. Row taps,
 * more-button taps and checkbox changes go to OnMusicActionListener.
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
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteMusicRecyclerViewAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Replaced by the caller's list in the constructor and held by reference.
     */
    private List<MusicCollection> musicList = new ArrayList<>();
    private RequestOptions options;
    private OnMusicActionListener listener;
    /**
     * Has no setter in this class, so the layout tweaks applied at view creation stay valid for
     * the adapter's life.
     */
    private boolean editMode;
    private String playingMediaId;

    private final int normalType = 0; // 普通Item
    private final int footerType = 1; // 底部FooterView

    public MyFavouriteMusicRecyclerViewAdapter(Context context, List<MusicCollection> musicList, boolean editMode) {
        this.context = context;
        this.musicList = musicList;
        this.editMode = editMode;
        options = new RequestOptions()
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setListener(OnMusicActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder returns this ViewHolder type for every view
        // type, footer included.
        bindItemViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Outside edit mode the last slot is always the footer. For example, five songs give a
        // count of 6 and position 5 is the footer; an empty list gives a count of 1, so only the
        // footer shows.
        if(!editMode) {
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

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;

        if (viewType == footerType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_no_more_item, parent, false);
            vh = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_or_recent_played_music_item, parent, false);
            // Visibility is set once here rather than on each bind, which works only because
            // editMode cannot change after construction.
            if (editMode) {
                view.findViewById(R.id.cb_select).setVisibility(View.VISIBLE);
                ((ImageView)view.findViewById(R.id.iv_more)).setImageResource(R.mipmap.drag);
            } else {
                view.findViewById(R.id.cb_select).setVisibility(View.GONE);
                view.findViewById(R.id.iv_more).setVisibility(View.GONE);
            }
            vh = new ViewHolder(view);
        }

        return vh;
    }

    public void bindItemViewHolder(ViewHolder holder, final int position) {
        LogUtils.debug("onBindViewHolder " + position);

        // The footer position equals musicList.size(), so reading the list there would throw.
        if (getItemViewType(position) == footerType) {
            return;
        }

        final MusicCollection musicCollection = musicList.get(position);

        // The playing row uses one accent colour for all three texts and the divider. Other rows
        // get separate normal colours, and every branch sets each view because holders are
        // recycled.
        if (playingMediaId != null && playingMediaId.equals(musicCollection.getMediaId())) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
            holder.artistView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
            holder.albumView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
            holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.color_4F7DFF));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.color_081022));
            holder.artistView.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.albumView.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
        }

        // No else branch is needed, because outside edit mode the checkbox was hidden at creation.
        if(editMode) {
            if (musicCollection.isChecked()) {
                holder.checkBox.setChecked(true);
                LogUtils.debug("set checked " + position);
            } else {
                holder.checkBox.setChecked(false);
                LogUtils.debug("set unchecked " + position);
            }

            // The click has already toggled the box, so isChecked gives the new state. The item's
            // isChecked is not changed here; the listener must record it for rebinding to keep the
            // tick.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.checkBox.isChecked()) {
                        LogUtils.debug("select position " + position);
                        if (listener != null) {
                            listener.onItemSelected(musicCollection, true, position);
                        }
                    } else {
                        LogUtils.debug("unselect position " + position);
                        if (listener != null) {
                            listener.onItemSelected(musicCollection, false, position);
                        }
                    }
                }
            });
        }


        holder.titleView.setText(musicCollection.getTitle());
        holder.artistView.setText(musicCollection.getArtist());
        holder.albumView.setText(musicCollection.getAlbum());

        // Glide is only asked to load when a URL exists.
        if (musicCollection.getImageUrl() != null) {
            Glide.with(context).load(musicCollection.getImageUrl()).apply(options).into(holder.coverView);
        }

        // The listener fires in both modes, including when the view shows the drag image, and
        // passes the whole row view as the anchor.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onMoreClick(musicCollection, holder.itemView, position);
                }
            }
        });

        // Passes the position captured at bind time, which is not refreshed if rows move without a
        // rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onItemClick(musicCollection, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (musicList != null) {
            // Mirrors getItemViewType: the extra footer slot exists exactly when not in edit mode.
            if(!editMode) {
                return musicList.size() + 1;
            } else {
                return musicList.size();
            }
        } else {
            return 0;
        }
    }

    /**
     * Shared by footer and song rows; its fields are only read for song rows.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView artistView;
        public final TextView albumView;
        public final ImageView coverView;
        public final ImageView moreView;
        public final CheckBox checkBox;
        public final ImageView dividerView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_title);
            artistView = view.findViewById(R.id.tv_artist);
            albumView = view.findViewById(R.id.tv_albumn);
            coverView = view.findViewById(R.id.iv_cover);
            moreView = view.findViewById(R.id.iv_more);
            checkBox = view.findViewById(R.id.cb_select);
            dividerView = view.findViewById(R.id.vertical_divider);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + titleView.getText() + "'";
        }
    }

    /**
     * onMoreClick receives the row view so the listener can place a popup against it.
     */
    public interface OnMusicActionListener {
        void onItemSelected(MusicCollection musicCollection, boolean checked, int position);
        void onMoreClick(MusicCollection musicCollection, View anchor, int position);
        void onItemClick(MusicCollection musicCollection, int position);
    }
}
