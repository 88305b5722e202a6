package com.mivaro.aiheadset.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

/**
 * 带上拉加载的Base Adapter
 */

public abstract class BroadcastBaseLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The Item view type.
     */
    final int itemViewType = 0;
    /**
     * The Footer view type.
     */
    final int footerViewType = 1;

    /**
     * 当前加载状态，默认为正在加载
     */
    int loadState = 1;

    /**
     * Create item view holder recycler view . view holder.
     *
     * @param parent the parent
     * @return the recycler view . view holder
     */
    abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent);

    /**
     * Gets item view type.
     *
     * @param position the position
     * @return the item view type
     */
    @Override
    public abstract int getItemViewType(int position);

    /**
     * On create view holder recycler view . view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the recycler view . view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only these two types are handled here, so subclasses must return itemViewType or
        // footerViewType from getItemViewType.
        if (viewType == itemViewType) {
            return createItemViewHolder(parent);
        } else if (viewType == footerViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_loadmore, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * The caller must pass a FooterViewHolder, or the cast throws. The bottom space stays visible
     * in all three states. A loadState outside 1 to 3 leaves the footer as it was.
     */
    void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
        switch (loadState) {
            case 1:
                footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                footerViewHolder.noMoreDataView.setVisibility(View.GONE);
                footerViewHolder.bottomSpaceView.setVisibility(View.VISIBLE);
                break;
            case 2:
                footerViewHolder.loadingView.setVisibility(View.GONE);
                footerViewHolder.noMoreDataView.setVisibility(View.GONE);
                footerViewHolder.bottomSpaceView.setVisibility(View.VISIBLE);
                break;
            case 3:
                footerViewHolder.loadingView.setVisibility(View.GONE);
                footerViewHolder.noMoreDataView.setVisibility(View.VISIBLE);
                footerViewHolder.bottomSpaceView.setVisibility(View.VISIBLE);

        }
    }
    /**
     * 设置上拉加载状态
     *
     * @param loadState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadState) {
        LogUtils.debug("正在加载1;加载完成2;加载到底3   " + loadState);
        // notifyDataSetChanged rebinds every row, which is how the footer picks up the new state.
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * On attached to recycler view.
     *
     * @param recyclerView the recycler view
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Span sizes are fixed only if a GridLayoutManager is already set when the adapter is
        // attached. A layout manager set later gets no lookup from here.
        super.onAttachedToRecyclerView(recyclerView);

        //1、getLayoutManager方法获取布局管理器
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //2、我们对布局管理器分类讨论
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            //3、GridLayoutManager可以设置SpanSizeLookup
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // The footer fills the whole row. With a span count of 3 the footer takes 3 spans
                // and each item takes 1.
                @Override
                public int getSpanSize(int position) {
                    //4、getSpanSize方法中对position分类，通过getItemViewType获取当前的item类型，
                    int type = getItemViewType(position);
                    //5、如果是footerViewType就占用count个位置，否则占用一个位置
                    return type == footerViewType ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout loadingView;
        private LinearLayout noMoreDataView;
        private final View bottomSpaceView;

        public FooterViewHolder(View footView) {
            super(footView);
            loadingView = (LinearLayout) footView.findViewById(R.id.loading_data);
            noMoreDataView = (LinearLayout) footView.findViewById(R.id.no_more_data);
            bottomSpaceView = footView.findViewById(R.id.bottom_space_view);
        }
    }

    /**
     * End less recycler on scroll listener.
     */
    public abstract static class EndLessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * The loading flag.
         */
        private boolean isLoading = false;

    }
}
