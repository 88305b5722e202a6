/*
 * Shows audio play-history entries in a RecyclerView, one row per AudioHistoryBean. Outside edit
 * mode a footer row follows the entries. getItemCount and getItemViewType together decide whether
 * the last position is that footer. createHolder picks the layout from the view type, and
 * bindHolder fills item rows only. Edit mode swaps the favourite button for a selection checkbox,
 * and the row whose programme id matches playingProgramId is drawn in the highlight colour. Row
 * actions go to one OnAudioItemClickListener, which receives the bean and the position the row was
 * bound at.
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
import com.mivaro.aiheadset.fragment.audio.HistoryProgressUtils;
import com.mivaro.aiheadset.playhistory.bean.AudioHistoryBean;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.widget.RoundedCornerTransformation;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayedAudioRecyclerViewAdapter
    extends RecyclerView.Adapter {

    /**
     * Looks up the row's child views once per inflated layout. The footer uses the same class, and
     * its layout is searched by these ids too, but bindHolder never touches the footer's fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            subtitleView = (TextView) view.findViewById(R.id.tv_sub_title);
            playedTimeView = (TextView) view.findViewById(R.id.tv_played_time);
            playedPercentView = (TextView) view.findViewById(R.id.tv_played_percent);
            coverView = (ImageView) view.findViewById(R.id.iv_cover);
            selectCheckBox = (CheckBox) view.findViewById(R.id.cb_select);
            moreButton = (ImageView) view.findViewById(R.id.iv_more);
            dividerView = (ImageView) view.findViewById(R.id.vertical_divider);
        }

        public final TextView titleView;
        public final TextView subtitleView;
        public final TextView playedTimeView;
        public final TextView playedPercentView;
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
     * Glide options shared by every cover load: a RoundedCornerTransformation of 8, the default
     * image as placeholder and on error, and DiskCacheStrategy.ALL so both source and transformed
     * images are cached on disk.
     */
    private RequestOptions imageOptions;

    /**
     * Each callback gets the bound bean and the position captured in bindHolder, that is, where
     * the row sat when it was last bound.
     */
    public interface OnAudioItemClickListener {

        /**
         * The view argument is the whole row (holder.itemView), not the tapped button.
         */
        void onMoreClick(AudioHistoryBean audioHistoryBean, View view, int position);

        void onItemClick(AudioHistoryBean audioHistoryBean, int position);

        /**
         * isChecked is the checkbox state after the tap has already toggled it.
         */
        void onSelectChanged(AudioHistoryBean audioHistoryBean, boolean isChecked, int position);
    }

    /**
     * Holds the caller's list reference as given, with no copy. Each bind reads the bean's checked
     * and favourite flags from it.
     */
    private List<AudioHistoryBean> audioList;
    private boolean editMode;
    private final int typeItem = 0;
    private final int typeFooter = 1;
    private Context context;
    private OnAudioItemClickListener listener;
    /**
     * Programme id to highlight. -1 means none, and it is tested explicitly, so a bean whose id is
     * -1 is never highlighted.
     */
    private long playingProgramId = -1;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecentPlayedAudioRecyclerViewAdapter(Context context,
        List<AudioHistoryBean> audioList, boolean isEditMode) {
        this.audioList = new ArrayList<>();
        this.editMode = false;
        this.context = context;
        this.audioList = audioList;
        this.editMode = isEditMode;
        imageOptions = RequestOptions.bitmapTransform(new RoundedCornerTransformation(context, 8))
            .error(R.mipmap.default_img)
            .placeholder(R.mipmap.default_img)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void setOnItemClickListener(OnAudioItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * In edit mode every position is an item. Otherwise the last position, the extra slot added by
     * getItemCount, is the footer. With 3 beans outside edit mode the count is 4 and position 3
     * gets typeFooter. In edit mode the count is 3 and no footer appears.
     */
    @Override
    public int getItemViewType(int position) {
        return editMode ? typeItem
            : position == getItemCount() - 1 ? typeFooter : typeItem;
    }

    /**
     * Only stores the id. Rows show the new highlight when they are next bound, since the adapter
     * does not notify itself.
     */
    public void setPlayingProgramId(long programId) {
        this.playingProgramId = programId;
    }

    /**
     * The footer gets the end-of-list layout and items get the audio row layout. Both are wrapped
     * in the same ViewHolder type.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == typeFooter) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favourite_no_more_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_played_audio_item, parent, false);
            return new ViewHolder(view);
        }
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        LogUtils.debug("onBindViewHolder " + position);
        // The footer position is skipped, so audioList.get is only reached for positions below
        // audioList.size().
        if (getItemViewType(position) != typeFooter) {
            final AudioHistoryBean bean = audioList.get(position);
            // Both branches set every colour because holders are recycled. Without the else
            // branch, a row that once showed the playing programme would keep the highlight
            // colours.
            if (playingProgramId != -1 && playingProgramId == bean.getProgramId()) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
                holder.playedTimeView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
                holder.playedPercentView.setTextColor(context.getResources().getColor(R.color.color_4F7DFF));
                holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.color_4F7DFF));
            } else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
                holder.subtitleView.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.playedTimeView.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.playedPercentView.setTextColor(context.getResources().getColor(R.color.color_999999));
                holder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.color_E5E5E5));
            }
            // Both branches set the visibility of the checkbox and the button, for the same
            // recycling reason. The checked state is restored from the bean, not kept in the view.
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
                // A click listener is used, not a checked-change listener, so the setChecked calls
                // above fire no callback during binding. The adapter never writes the bean's
                // checked flag itself, so the listener must record it for the state to survive a
                // rebind.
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
                // Outside edit mode the button shows a red or grey collection icon, following the
                // bean's favourite flag.
                if (bean.getIsFavourite()) {
                    holder.moreButton.setImageResource(R.mipmap.collection_red);
                } else {
                    holder.moreButton.setImageResource(R.mipmap.collection_grey);
                }
            }
            holder.titleView.setText(bean.getCurChannelTitle());

            holder.subtitleView.setText(bean.getProgramTitle());

            // The played_time resource is formatted with the date label DateUtils2 builds from the
            // bean's time. The log beside it prints curPosition, not that time.
            String playedTime = context.getResources().getString(R.string.played_time, DateUtils2.getDateLabel(bean.getTime()));
            LogUtils.debug("time  " + bean.getCurPosition() + ", converted time format " + playedTime);
            holder.playedTimeView.setText(playedTime);

            // HistoryProgressUtils derives the percentage from the whole bean. The log records
            // curIndex, totalCount and sort next to the result.
            String playedPercent = context.getResources().getString(R.string.played_percent, HistoryProgressUtils.getProgressPercent(bean));
            LogUtils.debug("index  " + bean.getCurIndex() + ", total " + bean.getTotalCount() + ",sort is " + bean.getSort() + ", percent is " + playedPercent);
            holder.playedPercentView.setText(playedPercent);

            // When the URL is null, no load is issued for this holder.
            if (bean.getImageUrl() != null) {
                Glide.with(context).load(bean.getImageUrl()).apply(imageOptions).into(holder.coverView);
            }

            // This listener is also attached in edit mode, when the button is hidden.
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
     * Outside edit mode one extra slot is counted for the footer. A null list gives 0, so no
     * footer at all. An empty list gives 1, the footer alone.
     */
    @Override
    public int getItemCount() {
        if (audioList != null) {
            return editMode ? audioList.size() : audioList.size() + 1;
        }
        return 0;
    }
}
