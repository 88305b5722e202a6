/*
 * Shows search results as rows with a title, a whitespace-stripped description and a rounded cover
 * image, followed by one load-more footer whose look is driven by loadState. getItemCount reserves
 * one extra slot. getItemViewType maps that last slot to type 1, and onCreateViewHolder and
 * onBindViewHolder branch on that type. setLoadState changes the footer and rebinds every row. Row
 * taps are forwarded to the OnItemClickListener if one was set before the row was bound.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StringUtils2;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.cloud.audio.bean.SearchResultInfo;

import java.util.List;

/**
 * 搜索结果适配器
 */
public class AudioSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the reference is stored, so changes to the caller's list appear after a notify call
     * such as the one in setLoadState.
     */
    private List<SearchResultInfo> searchResults;
    private Context context;


    public AudioSearchAdapter(Context context, List<SearchResultInfo> searchResults) {

        this.context = context;
        this.searchResults = searchResults;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a result row and type 1 is the footer, matching getItemViewType; that method
        // returns only 0 or 1, so the null return below is not reached.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_audio_search_view, parent, false);
            return new SearchResultViewHolder(view);
        } else if (viewType == 1) {
            View foot_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_load_more_layout, parent, false);
            LogUtils.debug("FootViewHolder1");
            return new com.mivaro.aiheadset.adapter.AudioSearchAdapter.FootViewHolder(foot_view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchResultViewHolder) {
            final SearchResultViewHolder vh = (SearchResultViewHolder) holder;
            // The bound position is always below searchResults.size() here, because the last slot
            // belongs to the footer.
            vh.title.setText(searchResults.get(position).getTitle());
            vh.description.setText(StringUtils2.removeWhitespace(searchResults.get(position).getDescription()));

            // Center-crops the image, then rounds its corners by 24 pixels, and shows the default
            // card image while loading and when the load fails.
            RequestOptions options = new RequestOptions()
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(24)))
                    .error(R.mipmap.baike_card_defult)
                    .placeholder(R.mipmap.baike_card_defult);

            Glide.with(context).load(searchResults.get(position).getImageUrl()).apply(options).into(vh.cover);


            // The listener is attached only if one was set before this row was bound; setting it
            // later affects only rows bound afterwards.
            if (itemClickListener != null) {

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps for which DoubleClickGuard.isDoubleClick() returns true are dropped
                        // without calling back.
                        if (DoubleClickGuard.isDoubleClick()) {
                            return;
                        }
                        // Uses the layout position at tap time rather than the bound position, so
                        // the reported index follows the row as it is currently laid out.
                        int layoutPosition = vh.getLayoutPosition();
                        itemClickListener.onItemClick(vh.itemView, layoutPosition);

                    }
                });
            }

        } else if (holder instanceof FootViewHolder) {
            LogUtils.debug("FootViewHolder");
            FootViewHolder footViewHolder = (FootViewHolder) holder;
            // With no results the footer sits at position 0; this resets it to fully hidden, and
            // the switch below then overrides that for loadState 1, 2 or 3.
            if (position == 0) {
                footViewHolder.progressBar.setVisibility(View.GONE);
                footViewHolder.tipText.setText("");
                footViewHolder.tipText.setVisibility(View.GONE);
                footViewHolder.line1.setVisibility(View.GONE);
                footViewHolder.line2.setVisibility(View.GONE);
            }
            // State 1 shows the spinner with a loading tip, 2 shows the end tip between two lines,
            // and 3 hides everything; any other value leaves the views as they were.
            switch (loadState) {
                case 1:
                    footViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footViewHolder.tipText.setVisibility(View.VISIBLE);
                    footViewHolder.tipText.setText("加载中");
                    footViewHolder.line1.setVisibility(View.GONE);
                    footViewHolder.line2.setVisibility(View.GONE);
                    break;
                case 2:
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.tipText.setVisibility(View.VISIBLE);
                    footViewHolder.tipText.setText("我是有底线的");
                    footViewHolder.line1.setVisibility(View.VISIBLE);
                    footViewHolder.line2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    footViewHolder.progressBar.setVisibility(View.GONE);
                    footViewHolder.tipText.setText("");
                    footViewHolder.tipText.setVisibility(View.GONE);
                    footViewHolder.line1.setVisibility(View.GONE);
                    footViewHolder.line2.setVisibility(View.GONE);
                    break;

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        LogUtils.debug("position" + position + " " + getItemCount());
        // the last position is the footer
        if (position + 1 == getItemCount()) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer even for an empty list, so an empty search still shows
        // the footer at position 0; a null list gives no rows at all.
        return searchResults != null ? searchResults.size() + 1 : 0;
    }


    /**
     * item 的ViewHolder
     */
    class SearchResultViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView description;
        ImageView cover;

        public SearchResultViewHolder(@NonNull View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_title);
            description = (TextView) itemView.findViewById(R.id.tv_description);
            cover = (ImageView) itemView.findViewById(R.id.iv_search);
        }
    }


    /**
     * 当前加载状态，默认为正在加载
     */
    int loadState = 1;

    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.已到底 3.隐藏底部
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        // notifyDataSetChanged rebinds every row, not just the footer, which is how the new state
        // reaches the footer holder.
        notifyDataSetChanged();
    }

    public static class FootViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView tipText;
        private View line1, line2;

        public FootViewHolder(View footView) {
            super(footView);
            progressBar = (ProgressBar) footView.findViewById(R.id.progressbar);
            tipText = (TextView) footView.findViewById(R.id.foot_view_item_tv);
            line1 = footView.findViewById(R.id.tv_line1);
            line2 = footView.findViewById(R.id.tv_line2);
        }
    }

    /**
     * Checked for null when a row is bound, and read again when a tap fires.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * item 点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
