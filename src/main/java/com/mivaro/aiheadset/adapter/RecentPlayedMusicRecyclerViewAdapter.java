/*
 * Shows music play-history entries in a RecyclerView, one row per MusicHistoryBean, with song
 * name, artist, album and cover. Outside edit mode a footer row is added after the last entry.
 * getItemCount and getItemViewType decide which position is the footer, createHolder inflates the
 * matching layout, and bindHolder fills only the item rows. Edit mode shows a selection checkbox
 * instead of the favourite button. The row whose song id equals playingSongId gets the highlight
 * colour. Taps go to one OnMusicItemClickListener together with the bean and the bind-time
 * position.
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
import com.mivaro.aiheadset.playhistory.bean.MusicHistoryBean;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayedMusicRecyclerViewAdapter
        extends RecyclerView.Adapter {

    /**
     * Looks up child views once per inflated layout. The footer reuses this class, and bindHolder
     * never reads its fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            artistView = (TextView) view.findViewById(R.id.tv_artist);
            albumView = (TextView) view.findViewById(R.id.tv_albumn);
            coverView = (ImageView) view.findViewById(R.id.iv_cover);
            selectCheckBox = (CheckBox)view.findViewById(R.id.cb_select);
            moreButton = (ImageView)view.findViewById(R.id.iv_more);
            dividerView = (ImageView)view.findViewById(R.id.vertical_divider);
        }

        public final TextView titleView;
        public final TextView artistView;
        public final TextView albumView;
        public final ImageView coverView;
        public final CheckBox selectCheckBox;
        public final ImageView moreButton;
        public final ImageView dividerView;

        @Override
        public String toString() {
            return super.toString() + " '" + titleView.getText() + "'";
        }
    }

    /**
     * Shared Glide options with no transformation: the default image as placeholder and on error,
     * and all variants cached on disk.
     */
    private RequestOptions imageOptions;

    /**
     * Callbacks receive the bean and the position captured when the row was last bound.
     */
    public interface OnMusicItemClickListener {

        /**
         * The view passed is the whole row (holder.itemView), not the button.
         */
        void onMoreClick(MusicHistoryBean musicHistoryBean, View view, int position);

        void onItemClick(MusicHistoryBean musicHistoryBean, int position);

        /**
         * isChecked reflects the checkbox after the tap toggled it.
         */
        void onSelectChanged(MusicHistoryBean musicHistoryBean, boolean isChecked, int position);
    }

    /**
     * The caller's list reference, kept without copying.
     */
    private List<MusicHistoryBean> musicList;
    private boolean editMode;
    private final int typeItem = 0;
    private final int typeFooter = 1;
    private Context context;
    private OnMusicItemClickListener listener;
    /**
     * Song id to highlight. -1 means none and is checked first, so a bean with id -1 is never
     * highlighted.
     */
    private long playingSongId = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecentPlayedMusicRecyclerViewAdapter(Context context,
                                                List<MusicHistoryBean> musicList, boolean isEditMode) {
        this.musicList = new ArrayList<>();
        this.editMode = false;
        this.context = context;
        this.musicList = musicList;
        this.editMode = isEditMode;
        imageOptions = new RequestOptions()
                .error(R.mipmap.default_img)
                .placeholder(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setOnItemClickListener(OnMusicItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With 5 beans outside edit mode the count is 6 and position 5 is the footer. In edit mode the
     * count is 5 and every position is an item.
     */
    @Override
    public int getItemViewType(int position) {
        return editMode ? typeItem
                : position == getItemCount() - 1 ? typeFooter : typeItem;
    }

    /**
     * Stores the id only. The highlight moves when the affected rows are rebound.
     */
    public void setPlayingSongId(long songId) {
        this.playingSongId = songId;
    }

    /**
     * The footer shares the end-of-list layout with other lists. Items use the common favourite or
     * recent-played music row.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == typeFooter) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_no_more_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.favourite_or_recent_played_music_item, parent, false);
            return new ViewHolder(view);
        }
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        LogUtils.debug("onBindViewHolder " + position);
        // The footer is skipped, so musicList.get only sees positions inside the list.
        if (getItemViewType(position) != typeFooter) {
            final MusicHistoryBean bean = musicList.get(position);
            // Every colour is set in both branches so that recycled holders drop an earlier
            // highlight.
            if (playingSongId != -1 && playingSongId == bean.getSongId()) {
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
            // Visibility of both controls is set either way, and the checked state comes from the
            // bean on every bind.
            if (editMode) {
                holder.selectCheckBox.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.GONE);
                if (bean.getIsChecked()) {
                    holder.selectCheckBox.setChecked(true);
                    LogUtils.debug("set checked " + position);
                } else {
                    holder.selectCheckBox.setChecked(false);
                    LogUtils.debug("set unchecked " + position);
                }
                // A click listener is used instead of a checked-change listener, so setChecked
                // during binding triggers no callback. The bean's checked flag is only updated if
                // the listener does it.
                holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.selectCheckBox.isChecked()) {
                            LogUtils.debug("select position " + position);
                            if (listener != null) {
                                listener
                                        .onSelectChanged(bean, true, position);
                            }
                        } else {
                            LogUtils.debug("unselect position " + position);
                            if (listener != null) {
                                listener
                                        .onSelectChanged(bean, false, position);
                            }
                        }
                    }
                });
            } else {
                holder.selectCheckBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
                // Outside edit mode the icon is red or grey according to the bean's favourite
                // flag.
                if (bean.getIsFavourite()) {
                    holder.moreButton.setImageResource(R.mipmap.collection_red);
                } else {
                    holder.moreButton.setImageResource(R.mipmap.collection_grey);
                }
            }
            holder.titleView.setText(bean.getSongName());
            holder.artistView.setText(bean.getAuthor());
            holder.albumView.setText(bean.getAlbum());
            // With a URL the cover loads through Glide.
            if (bean.getImageUrl() != null) {
                Glide.with(context).load(bean.getImageUrl()).apply(imageOptions).into(holder.coverView);
            } else {
                Glide.with(context).clear(holder.coverView);
                holder.coverView.setImageResource(R.mipmap.default_img);
            }
            // Attached in edit mode as well, while the button is hidden.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(bean, holder.itemView, position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(bean, position);
                    }
                }
            });

        }
    }

    /**
     * A null list gives 0 and no footer. An empty list outside edit mode gives 1, just the footer.
     */
    @Override
    public int getItemCount() {
        if (musicList != null) {
            return editMode ? musicList.size() : musicList.size() + 1;
        }
        return 0;
    }
}
