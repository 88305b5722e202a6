package com.mivaro.aiheadset.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

/**
 * 带上拉加载的Base Adapter of the audio lists: the content rows, a footer as the last row and, with
 * hasHeader, a refresh header as the first row. Subclasses count the extra rows in getItemCount and
 * get content positions without the header.
 */
public abstract class AudioBaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The footer and header types share FooterViewHolder and one layout, so they differ only in
     * how they are bound.
     */
    final int itemViewType = 0;
    final int footerViewType = 1;
    final int headerViewType = 2;

    /**
     * The first row is the refresh header.
     */
    boolean hasHeader = false;

    /**
     * 上拉加载状态: 1 正在加载, 2 加载完成, 3 加载到底, 4 只有一页 (no footer content).
     */
    int loadState = 1;
    /**
     * 下拉刷新状态 (negative values of setLoadState): -1 正在刷新, -3 刷新完成.
     */
    int refreshState = -3;

    private View footerView;
    private View headerView;

    abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent);

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Receives the index of a tapped row.
     */
    public interface OnLoadStateListener {
        void onStateChanged(int index);
    }

    public View createFooterView(Context context, ViewGroup parent) {
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer_loadmore, parent, false);
        return footerView;
    }

    public View createHeaderView(Context context, ViewGroup parent) {
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_footer_loadmore, parent, false);
        return headerView;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with hasHeader and a count of 1, row 0 is the header,
        // not the footer.
        if (hasHeader && position == 0) {
            return headerViewType;
        }
        // The footer is always the last row, so getItemCount must include it; with no content and
        // no header, row 0 is the footer.
        if (position == getItemCount() - 1) {
            return footerViewType;
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == footerViewType) {
            // The view from createFooterView is reused only while it has no parent, since a View
            // can sit in one parent at a time. Otherwise a fresh one is inflated.
            View view = footerView != null && footerView.getParent() == null ? footerView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_loadmore, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == headerViewType) {
            View view = headerView != null && headerView.getParent() == null ? headerView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_loadmore, parent, false);
            return new FooterViewHolder(view);
        }
        return createContentViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == footerViewType) {
            bindFooter((FooterViewHolder) holder);
        } else if (viewType == headerViewType) {
            bindHeader((FooterViewHolder) holder);
        } else {
            // Content positions leave out the header: with a header, adapter row 3 binds content
            // item 2.
            bindContentViewHolder(holder, hasHeader ? position - 1 : position);
        }
    }

    private void bindFooter(FooterViewHolder holder) {
        // State 2 shows neither the spinner nor the end text but keeps the bottom space; only
        // state 4 removes that space.
        holder.loadingView.setVisibility(loadState == 1 ? View.VISIBLE : View.GONE);
        holder.noMoreDataView.setVisibility(loadState == 3 ? View.VISIBLE : View.GONE);
        holder.bottomSpaceView.setVisibility(loadState == 4 ? View.GONE : View.VISIBLE);
    }

    private void bindHeader(FooterViewHolder holder) {
        // The header row stays hidden except while refreshing (-1), and its spinner is always on.
        holder.itemView.setVisibility(refreshState == -1 ? View.VISIBLE : View.GONE);
        holder.loadingView.setVisibility(View.VISIBLE);
        holder.noMoreDataView.setVisibility(View.GONE);
    }

    /**
     * 设置加载状态: positive values are the footer's, negative ones the header's.
     */
    public void setLoadState(int loadState) {
        LogUtils.debug("正在加载1;加载完成2;加载到底3;只有一页4;刷新-1;刷新完成-3   " + loadState);
        // Zero counts as a footer state. The two states are kept apart, so a refresh leaves "no
        // more data" in place.
        if (loadState < 0) {
            this.refreshState = loadState;
        } else {
            this.loadState = loadState;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Header and footer fill the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // With a span count of 3, for example, a content row takes 1 span and the
                    // header and footer take all 3.
                    return type == itemViewType ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final View loadingView;
        private final View noMoreDataView;
        private final View bottomSpaceView;

        FooterViewHolder(View footView) {
            super(footView);
            loadingView = footView.findViewById(R.id.loading_data);
            noMoreDataView = footView.findViewById(R.id.no_more_data);
            bottomSpaceView = footView.findViewById(R.id.bottom_space_view);
        }
    }

    /**
     * Calls onLoadMore once the list stops scrolling with its last row in view.
     */
    public abstract static class EndLessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        private boolean scrollingUp = false;

        public abstract void onLoadMore();

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only a stop right after a scroll toward the end is checked; stopping after scrolling
            // back up never loads.
            if (newState != RecyclerView.SCROLL_STATE_IDLE || !scrollingUp) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                // GridLayoutManager is a LinearLayoutManager, so grids trigger too; any other
                // manager never does.
                int lastVisible = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
                // The last row is the footer, so it must be fully in view before loading starts.
                if (lastVisible == manager.getItemCount() - 1) {
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the latest scroll call counts; a call with dy 0, as after a layout pass, clears
            // the flag.
            scrollingUp = dy > 0;
        }
    }
}
