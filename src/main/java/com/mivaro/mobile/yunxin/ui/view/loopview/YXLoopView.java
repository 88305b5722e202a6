package com.mivaro.mobile.yunxin.ui.view.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/**
 * 滚轮选择(免打扰时间的时、分): 选中一项时告诉监听它的序号
 */
public class YXLoopView extends NumberPicker {

    private YXOnItemSelectedListener mListener;

    public interface YXOnItemSelectedListener {
        void onItemSelected(int index);
    }

    public YXLoopView(Context context) {
        super(context);
        init();
    }

    public YXLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YXLoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Scrolling past the last item wraps around to the first.
        setWrapSelectorWheel(true);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mListener != null) {
                    // Because the minimum is 0, newVal is the index into the list given to
                    // setItems.
                    mListener.onItemSelected(newVal);
                }
            }
        });
    }

    public void setListener(YXOnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItems(List<String> items) {
        // Labels are cleared first so the old array is never paired with a range it does not fit.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty list leaves a single slot 0 with no labels.
        setMaxValue(Math.max(items.size() - 1, 0));
        setDisplayedValues(items.isEmpty() ? null : items.toArray(new String[0]));
    }

    /**
     * Positions outside the current range are ignored.
     */
    public void setCurrentPosition(int position) {
        if (position >= getMinValue() && position <= getMaxValue()) {
            setValue(position);
        }
    }
}
