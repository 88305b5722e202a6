package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.adapter.TagAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout whose tags come from a TagAdapter. A tap toggles the tag's selection (the adapter's
 * onSelected/onUnselected; with a maximum of one, a new pick replaces the old one), then tells the
 * select and click listeners. With setMaxLine, tags past that many rows are not shown and
 * isExceedingMaxLimit() turns true.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnTagSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnTagClickListener tagClickListener;
    private OnTagSelectListener tagSelectListener;
    /**
     * -1, or any value of 0 or below, means no selection limit. For maxLine, values of 0 or below
     * mean no row limit.
     */
    private int maxSelectCount = -1;
    private int maxLine = -1;
    private boolean exceedingMaxLimit = false;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    public void setOnSelectListener(OnTagSelectListener listener) {
        this.tagSelectListener = listener;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    /**
     * onMeasure only ever sets the flag to true. Once the tags fit again, only this setter clears
     * it.
     */
    public void setIsExceedingMaxLimit(boolean exceedingMaxLimit) {
        this.exceedingMaxLimit = exceedingMaxLimit;
    }

    public boolean isExceedingMaxLimit() {
        return exceedingMaxLimit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows can be counted only with a known width, so an UNSPECIFIED width skips the limit.
        if (maxLine > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int lines = 1;
            int lineWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Children are measured here to learn their widths; super measures them again
                // afterwards.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                // An empty row always takes the next tag, even one wider than the row. For
                // example, with a width of 300, tags of 120, 120 and 120 put the third one on row
                // 2.
                if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                    lines++;
                    lineWidth = 0;
                }
                lineWidth += childWidth;
                // lines never decreases, so once it passes maxLine every later tag is hidden.
                int visibility = lines > maxLine ? GONE : VISIBLE;
                if (visibility == GONE) {
                    exceedingMaxLimit = true;
                }
                // Visibility is changed only when it differs, to avoid extra layout requests
                // during measure.
                if (child.getVisibility() != visibility) {
                    child.setVisibility(visibility);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        // The selection is rebuilt from isPreselected; any earlier selection is dropped.
        adapter.getSelectedPositions().clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.isPreselected(i, adapter.getItem(i))) {
                adapter.getSelectedPositions().add(i);
            }
        }
        onDataChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDataChanged() {
        // Views are removed before the null check, so a null adapter leaves the layout empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setSelected(adapter.getSelectedPositions().contains(i));
            // Each click handler keeps its own position. This relies on child index equalling
            // adapter position, which holds until the next rebuild.
            tagView.setOnClickListener(v -> onTagClicked(v, position));
            addView(tagView);
        }
    }

    private void onTagClicked(View view, int position) {
        Set<Integer> selected = adapter.getSelectedPositions();
        // A tag that is already selected is unselected by the tap.
        if (selected.remove(position)) {
            view.setSelected(false);
            adapter.onUnselected(position, view);
        } else {
            if (maxSelectCount == 1 && !selected.isEmpty()) {
                int previous = selected.iterator().next();
                selected.clear();
                // The previous tag's view is found by its position as a child index.
                getChildAt(previous).setSelected(false);
                adapter.onUnselected(previous, getChildAt(previous));
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                // At the limit the tap is ignored, and neither listener is told.
                return;
            }
            selected.add(position);
            view.setSelected(true);
            adapter.onSelected(position, view);
        }
        if (tagSelectListener != null) {
            // The listener gets a copy, not the adapter's own set.
            tagSelectListener.onSelected(new HashSet<>(selected));
        }
        if (tagClickListener != null) {
            // The boolean result is not used here.
            tagClickListener.onTagClick(view, position, this);
        }
    }
}
