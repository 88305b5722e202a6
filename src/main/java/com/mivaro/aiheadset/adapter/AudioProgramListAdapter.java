/*
 * Shows the paged programs of the current audio and numbers rows by sort order, highlighting the
 * program whose tid matches playingTid. appendPrograms adds each fetched page and resets the list
 * when the sort order changes, and setPlayingTid moves the highlight by rebinding every row. Rows
 * are created and bound through the AudioBaseLoadMoreAdapter hooks, and getItemCount adds one row
 * beyond the programs. The highlighted row's BeatView is remembered so setBeating can start or
 * stop it without a rebind, while indexOfTid, indexOfTitle and getTidAt map between positions and
 * program keys.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.audio.PlayerServiceClient;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.widget.BeatView;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前播放音频节目列表adapter
 */

public class AudioProgramListAdapter extends AudioBaseLoadMoreAdapter {

    private Context context;
    private OnProgramClickListener listener;
    /**
     * Only asked isPlaying when a highlighted row is bound.
     */
    private PlayerServiceClient playerController;
    /**
     * Set only by updateItemState to the beat view of the most recently bound highlighted row;
     * setBeating acts on it.
     */
    private BeatView currentBeatView;
    /**
     * Compared with each program's tid during binding; null highlights no row.
     */
    private String playingTid = null;//当前在播放列表中的tid
    private List<AudioDetailProgramInfo> programs = new ArrayList<>();
    /**
     * 0 numbers rows upward from 1, 1 counts down from totalCount.
     */
    private int sortOrder = 0;//排序方式
    /**
     * Read only for descending numbering.
     */
    private int totalCount = 0;//列表所有内容的数目

    public AudioProgramListAdapter(Context context, PlayerServiceClient playerController) {
        this.context = context;
        this.playerController = playerController;
    }

    public void setOnProgramClickListener(OnProgramClickListener listener) {
        this.listener = listener;
    }

    /**
     * Any call, even with the current order, drops the loaded programs and redraws.
     */
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        clearPrograms();
    }

    public void appendPrograms(AudioPageBase<AudioDetailProgramInfo> audioPageBase, int sortOrder) {
        // A null or empty page is ignored entirely, including any change of sort order it carries.
        if (null != audioPageBase && audioPageBase.getList() != null && audioPageBase.getList().size() > 0) {//请求数据不为空
            // A new order clears the list first and takes total_datas as the count for descending
            // numbers; with the order unchanged, totalCount keeps whatever setTotalCount last set.
            if (sortOrder != this.sortOrder) {//判断排序方向是否有变化
                setSortOrder(sortOrder);
                setTotalCount(audioPageBase.getTotal_datas());
            }
            programs.addAll(audioPageBase.getList());
            notifyDataSetChanged();
        }
    }

    @Override
    public void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of other holder types are not bound here.
        if (holder instanceof ProgramViewHolder) {
            bindProgramItem(position, (ProgramViewHolder) holder);
        }
    }

    @Override
    RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio_program_list, parent, false);
        return new ProgramViewHolder(view);
    }

    private void bindProgramItem(final int position, ProgramViewHolder holder) {
        holder.numberText.setText(formatNumber(position));
        final AudioDetailProgramInfo program = programs.get(position);
        holder.titleText.setText(program.getTitle() + "");

        holder.durationText.setText(DateUtils2.formatDuration(program.getDuration_second()) + "");

        if (program.getThirdUpdateTime() != null) {
            // Turns a "yyyy-MM-dd HH:mm:ss" timestamp into "yyyy-MM-dd"; a null result clears the
            // date and hides the divider.
            String updateTime = DateUtils2.formatDate(DateUtils2.parseDate(program.getThirdUpdateTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
            if (updateTime != null) {
                holder.dateText.setText(updateTime);
                holder.divisionView.setVisibility(View.VISIBLE);
            } else {
                holder.dateText.setText("");
                holder.divisionView.setVisibility(View.GONE);
            }
        } else {
            holder.dateText.setText("");
            holder.divisionView.setVisibility(View.GONE);
        }

        // Every program needs a non-null tid here; a null playingTid leaves the row unhighlighted.
        updateItemState(holder, program.getTid().equals(playingTid));

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickGuard.isDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    // Passes the adapter position and asks to play now without resuming.
                    listener.onProgramClick(position, program.getTid(), true, false);
                }
            }
        });
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * 格式化列表项标号大小：小于10，标号会加零
     * sortOrder：0顺序，1逆序
     */
    private String formatNumber(int position) {
        // Example: ascending, position 4 gives 5, shown "05"; descending with totalCount 30,
        // position 4 gives 26. Any other sortOrder leaves 0, shown "00".
        int number = 0;
        if (sortOrder == 0) {
            number = position + 1;
        } else if (sortOrder == 1) {
            number = totalCount - position;
        }
        return number < 10 ? "0" + number : number + "";
    }

    /**
     * 查找给定的tid在列表中的索引，找不到则返回0
     */
    public int indexOfTid(String tid, int position) {
        // The position hint is checked first to skip the scan; a null tid skips the scan, and a
        // match at index 0 looks the same as no match.
        if (position != -1 && programs.size() > position && programs.get(position).getTid().equals(tid)) {
            return position;
        }
        if (null != tid) {
            for (int i = 0; i < programs.size(); i++) {
                if (programs.get(i).getTid().equals(tid)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 获取position索引对应的tid
     */
    public String getTidAt(int position) {
        // Returns null for an empty list or an out-of-range position instead of throwing.
        if (null == programs || programs.size() == 0) {
            return null;
        }
        if (position < 0 || programs.size() <= position) {//参数不合法
            return null;
        }
        return programs.get(position).getTid();
    }

    public void setPlayingTid(String tid) {
        this.playingTid = tid;
        // setBeating acts on the beat view from the last bind, before the rebind below moves the
        // highlight to the new tid's row.
        setBeating(true);
        notifyDataSetChanged();
    }

    /**
     * 查找给定的title在列表中的索引，title为null时返回position，找不到则返回0
     */
    public int indexOfTitle(int position, String title) {
        if (null == title) {//如果没有传入title参数，就直接返回position
            return position;
        }
        // Titles are compared after trimming both sides, the hint first and then a full scan in
        // list order.
        if (programs.size() > position
                && programs.get(position).getTitle().trim().equals(title.trim())) {
            return position;
        }
        for (int i = 0; i < programs.size(); i++) {
            if (programs.get(i).getTitle().trim().equals(title.trim())) {
                return i;
            }
        }
        return 0;
    }

    private void updateItemState(ProgramViewHolder holder, boolean isPlaying) {
        // Holders are recycled, so each branch sets every color and the beat state, and a
        // non-playing row never keeps an old highlight.
        if (isPlaying) {//当前节目
            holder.numberText.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.durationText.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.audio_program_item_blue));
            holder.divisionView.setBackgroundColor(context.getResources().getColor(R.color.audio_program_item_blue));

            holder.beatView.setVisibility(View.VISIBLE);
            currentBeatView = holder.beatView;
            // The current program's beat view is shown, but it only animates while the player
            // reports playing.
            if (playerController != null && playerController.isPlaying()) {
                holder.beatView.setIsBeat(true);
            }
        } else {
            holder.numberText.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.audio_program_item_black));
            holder.durationText.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.audio_program_item_grey));
            holder.divisionView.setBackgroundColor(context.getResources().getColor(R.color.audio_program_item_division_grey));

            holder.beatView.setIsBeat(false);
            holder.beatView.setVisibility(View.GONE);
        }
    }

    public void setBeating(boolean beating) {
        if (currentBeatView != null) {
            currentBeatView.setIsBeat(beating);
        }
    }

    public void clearPrograms() {
        if (programs.size() != 0) {
            programs.clear();
        }
        // Notifies even when the list was already empty.
        notifyDataSetChanged();
    }

    class ProgramViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout rootLayout;
        private final TextView numberText;
        private final TextView titleText;
        private final TextView durationText;
        private final TextView dateText;
        private final View divisionView;
        private final BeatView beatView;

        public ProgramViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.audio_program_list_rl);
            numberText = itemView.findViewById(R.id.audio_program_list_number_tv);
            titleText = itemView.findViewById(R.id.audio_program_list_title_tv);
            durationText = itemView.findViewById(R.id.audio_program_list_duration_tv);
            dateText = itemView.findViewById(R.id.audio_program_list_date_tv);
            divisionView = itemView.findViewById(R.id.audio_program_list_division_view);
            beatView = itemView.findViewById(R.id.audio_program_list_player_beatview);
        }
    }

    public interface OnProgramClickListener {
        void onProgramClick(int position, String tid, boolean playNow, boolean resume);
    }

    @Override
    public int getItemCount() {
        // An empty list reports no rows at all; otherwise one row more than the number of
        // programs.
        if (programs.size() == 0) {
            return 0;
        } else {
            return programs.size() + 1;
        }
    }
}
