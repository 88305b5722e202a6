package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.view.orderview.PullUploadListViewOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 子Adapter基类
 *
 *
 */
public abstract class SubpageAdatper<T> implements SpinnerAdapter, SubListAdapter {
    /**
     * Type 0 is reserved for the load/retry footer; getViewTypeCount adds one slot for it.
     */
    private static final int TYPE_LOAD_RETRY = 0;
    private static final int TYPE_ITEM = 1;

    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private View mLoadRetryLayout;
    private View mRetryView;
    private View mLoadingView;

    /**
     * The items shown. It grows only when notifyDataSetChanged appends mUpdateList, and cancelLoad
     * empties it.
     */
    protected final List<T> mDataList;
    /**
     * The last loaded page, held until notifyDataSetChanged appends it.
     */
    private List<T> mUpdateList;
    private boolean mCancel;
    private final int mFirstPageNum;
    /**
     * The next page to request. It starts at mFirstPageNum and moves on only after a non-empty
     * successful load.
     */
    private int mLoadPageNum;

    private PullUploadListViewOrder.OnLoadCompletedListener mOnLoadCompletedListener;

    /**
     * Constructor
     */
    public SubpageAdatper(Context context) {
        this(context, 1);
    }

    /**
     * Constructor
     */
    public SubpageAdatper(Context context, int firstPageNum) {
        mFirstPageNum = firstPageNum;
        mLoadPageNum = mFirstPageNum;
        mDataList = new ArrayList<T>();

        // Inflated once. The same footer is returned for every footer position.
        mLoadRetryLayout = LayoutInflater.from(context).inflate(R.layout.view_pullupload_footer, null, false);
        mRetryView = mLoadRetryLayout.findViewById(R.id.btn_pul_load);
        mRetryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for the same page number, since a failed load does not advance it.
                loadPage();
                showLoadingView();
            }
        });
        mLoadingView = mLoadRetryLayout.findViewById(R.id.ll_pul_load);
    }

    /**
     * This method should be used to provide a type value from getItemViewType()
     * to denote all views that will be returned from getView() calls that will
     * be non-null trivial views which require some amount of recycling
     * management. The default implementation returns 1.
     *
     * Subclasses should override both getSPViewTypeCount() and
     * getSPItemViewType()
     * to take advantage of this feature.
     *
     * @return The count of view type
     */
    public int getSPViewTypeCount() {
        return 1;
    }

    /**
     * Subclass should override this method to prepare load page data.
     * <p>Each time after calling the method completed, you must call the method of {@link #onLoadCompleted(boolean, List)}
     * to pass to the loaded data list to a container. It must be called in the main thread, otherwise you can not pass data
     * to the container.
     *
     * @param pageNum
     */
    public abstract void loadPageData(int pageNum);

    /**
     *
     * The method is called when the load data completed, and data list must be sent to the container.
     * <p>This method must be called in the main thread, otherwise you can not pass data to the container
     *
     * @param success selected if load success
     * @param dataList the load completed data list
     */
    public void onLoadCompleted(boolean success, List<T> dataList) {
        // Results arriving after cancelLoad are dropped until loadPage clears the flag.
        if (isCancelLoad()) {
            return;
        }
        mUpdateList = dataList;
        if (success && mUpdateList != null && !mUpdateList.isEmpty()) {
            // For example, with first page 1, a non-empty load moves to 2. An empty or failed load
            // stays at 1.
            mLoadPageNum++;
        }
        if (mOnLoadCompletedListener != null) {
            // The listener gets the already advanced page number.
            mOnLoadCompletedListener.onLoadCompleted(this, success, mLoadPageNum, hasMore());
        }
    }

    /**
     * Set listener
     */
    @Override
    public void setOnLoadCompletedListener(PullUploadListViewOrder.OnLoadCompletedListener listener) {
        mOnLoadCompletedListener = listener;
    }

    /**
     * Returns whether the adapter has more data to load
     */
    @Override
    public abstract boolean hasMore();

    /**
     * Returns the view type of the item at position for the purposes of view
     * recycling.
     *
     * <p>
     * The default implementation of this method returns 1, making the assumption
     * of a single view type for the adapter. Unlike ListView adapters, types need not
     * be contiguous. Consider using id resources to uniquely identify item view types.
     * </p>
     *
     * Subclass should override this method
     *
     * @param position The index of item
     *
     * @return An integer containing the type of the item at the given
     *         position
     *
     */
    public int getSPItemViewType(int position) {
        return TYPE_ITEM;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Returns The total count of item
     */
    public int getSPCount() {
        return mDataList.size();
    }

    /**
     * Returns the item of position
     */
    public Object getSPItem(int position) {
        return mDataList.get(position);
    }

    /**
     * 对于相同的数据项维持相同的值
     */
    public long getSPItemId(int position) {
        return position;
    }

    /**
     * 根据{@link #getSPItemViewType(int)}返回相应的显示View
     */
    public abstract View getSPView(int position, View convertView, ViewGroup parent);

    @Override
    public final int getViewTypeCount() {
        return getSPViewTypeCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // The last position is always the footer. With 3 items the count is 4, positions 0 to 2
        // are items and 3 is the footer. With no data, position 0 is the footer.
        if (getCount() > 1 && position < getCount() - 1) {
            return getSPItemViewType(position);
        }
        return TYPE_LOAD_RETRY;
    }

    @Override
    public final int getCount() {
        // One extra row for the footer, so the count is never below 1.
        return getSPCount() + 1;
    }

    @Override
    public final Object getItem(int position) {
        if (getItemViewType(position) == TYPE_LOAD_RETRY) {
            return null;
        }
        return getSPItem(position);
    }

    @Override
    public final long getItemId(int position) {
        if (getItemViewType(position) == TYPE_LOAD_RETRY) {
            return position;
        }
        return getSPItemId(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_LOAD_RETRY) {
            return mLoadRetryLayout;
        }
        // A recycled footer view is never handed to the subclass, since it is the single shared
        // footer.
        return getSPView(position, convertView == mLoadRetryLayout ? null : convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public void cancelLoad() {
        mCancel = true;
        // Drops both shown and pending data. The page number is kept; resetLoadPage resets it.
        mDataList.clear();

        if (mUpdateList != null) {
            mUpdateList.clear();
            mUpdateList = null;
        }
    }

    @Override
    public boolean isCancelLoad() {
        return mCancel;
    }

    @Override
    public final void loadPage() {
        mCancel = false;
        loadPageData(mLoadPageNum);
    }

    @Override
    public final void showLoadingView() {
        if (mRetryView.getVisibility() != View.GONE) {
            mRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showRetryView() {
        if (mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mRetryView.getVisibility() != View.VISIBLE) {
            mRetryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideLoadRetryView() {
        if (mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mRetryView.getVisibility() != View.GONE) {
            mRetryView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean isRetryLoadInvisible() {
        return mRetryView.getVisibility() == View.GONE && mLoadingView.getVisibility() == View.GONE;
    }

    @Override
    public final int getLoadPageNum() {
        return mLoadPageNum;
    }

    /**
     * Reset load page number
     */
    public final void resetLoadPage() {
        // Only the page number is reset; data is left as it is.
        mLoadPageNum = mFirstPageNum;
    }

    @Override
    public final int getFirstPageNum() {
        return mFirstPageNum;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Call the method to notify data changed of views.
     * <p>You must call the method in the main thread, otherwise view won't refresh
     *
     */
    @Override
    public void notifyDataSetChanged() {
        // Appends the pending page and then tells the observers. This must run on the main thread,
        // and with no pending page it only refreshes.
        if (mUpdateList != null && !mUpdateList.isEmpty()) {
            mDataList.addAll(mUpdateList);
            mUpdateList.clear();
            mUpdateList = null;
        }
        mDataSetObservable.notifyChanged();
    }

    public List getDataList() {
        return mDataList;
    }

    @Override
    public boolean isEmpty() {
        // getCount includes the footer, so this is false even with no data.
        return getCount() == 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down uses the same views, including the footer.
        return getView(position, convertView, parent);
    }

}
