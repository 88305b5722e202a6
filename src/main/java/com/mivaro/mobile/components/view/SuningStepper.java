/*
 * A numeric stepper: an inflated row holding an edit field between a decrease and an increase
 * control, kept at a fixed 27dp height. The text watcher parses the field into mNum, toggles the
 * buttons and notifies the NumChangedListener, so any text change from typing, setNum or the
 * buttons reaches the listener. Values are clamped to 1 and max_num, while min_num only drives the
 * decrease control's enabled state. An optional global layout listener clears the field's focus
 * and is removed on detach.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mivaro.mobile.components.R;

public class SuningStepper extends FrameLayout {
    private int mNum;
    private int mHeight;
    private int minWidth;
    /**
     * Upper bound used for clamping; setMinMaxNum only ever changes it to a value from 2 to 999.
     */
    private int max_num = 999;
    /**
     * Compared with the text only to disable the decrease control; the clamping in setNum uses 1
     * instead.
     */
    private int min_num = 1;
    private EditText mInput;
    private View mLeftButton;
    private View mRightButton;
    private Context mContext;
    private NumChangedListener mNumChangedListener;
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListenerLow;//看页面布局数值变化监听

    public SuningStepper(@NonNull Context context) {
        super(context);
        // 27dp and 85dp are converted to pixels; they fix the row height and the smallest explicit
        // width.
        mHeight = dip2px(context, 27);
        minWidth = dip2px(context, 85);
        mContext = context;
        initContent(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public SuningStepper(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mHeight = dip2px(context, 27);
        minWidth = dip2px(context, 85);
        mContext = context;
        // Reads android:layout_width as an integer, defaulting to WRAP_CONTENT.
        int width = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", ViewGroup.LayoutParams.WRAP_CONTENT);
        initContent(width);
    }

    private void initContent(int width) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cpt_include_stepper, null);
        LayoutParams params = new LayoutParams(width, mHeight);
        mInput = (EditText) view.findViewById(R.id.et_stepper_input);
        mLeftButton = view.findViewById(R.id.view_stepper_sub);
        mRightButton = view.findViewById(R.id.view_stepper_add);
        params.gravity = Gravity.CENTER;

        // The row is added with the fixed height and centered; it must stay child 0, since
        // getContentView reads that index.
        addView(view, params);

        initView();

        // mNum is still 0 here, so setNum clamps it and shows 1.
        setNum(mNum);
    }

    private void initView() {
        mInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Leaving an emptied field restores the text from mNum, which the watcher set to 1
                // when the text became empty.
                if (!b && TextUtils.isEmpty(mInput.getText())) {
                    setNum(mNum);
                }
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    // Empty text resets mNum to 1 without rewriting the field or notifying the
                    // listener.
                    mNum = 1;
                } else {
                    // A control is disabled only when the text equals the bound exactly, so with
                    // min 5 the text "05" keeps decrease enabled.
                    mLeftButton.setEnabled(!String.valueOf(min_num).equals(editable.toString()));
                    mRightButton.setEnabled(!String.valueOf(max_num).equals(editable.toString()));
                    try {
                        // Text that fails to parse leaves mNum at its previous value.
                        mNum = Integer.valueOf(editable.toString());
                    } catch (Exception ignored) {
                    }
                    // Above the bound, the text is rewritten to max_num; that re-enters this
                    // watcher, which notifies the listener, so returning here avoids a second call
                    // with the larger value.
                    if (mNum > max_num) {
                        setNum(max_num);
                        return;
                    }
                    if (mNumChangedListener != null) {
                        mNumChangedListener.afterTextChanged(mNum);
                    }
                }
            }
        });
        mLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFocus();
                // Decrementing from 1 gives 0, which setNum clamps back to 1.
                setNum(--mNum);
            }
        });
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFocus();
                // Incrementing past max_num is clamped back by setNum.
                setNum(++mNum);
            }
        });
    }

    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 27dp at density 1.5 gives 40.5 + 0.5 = 41.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 配置连接最大和最小值
     */
    public void setMinMaxNum(int min, int max) {
        // Ignored unless max > min; an out-of-range bound keeps the current value. Example: (0,
        // 500) sets max to 500 and keeps min, and (5, 2000) keeps max and sets min to 5.
        if (max > min) {
            if (max <= 1 || max >= 1000) {
                max = max_num;
            }
            max_num = max;
            if (min <= 0 || min >= 999) {
                min = min_num;
            }
            min_num = min;
        }
    }

    /**
     * 配置当前显示值
     */
    public void setNum(int num) {
        // mNum and the text are set together; the watcher then parses the same value and notifies
        // the listener.
        if (num < 1) {
            mNum = 1;
            mInput.setText("1");
        } else if (num > max_num) {
            mNum = max_num;
            mInput.setText(String.valueOf(max_num));
        } else {
            try {
                mNum = num;
                mInput.setText(String.valueOf(num));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Bounds are checked on the parsed value, but an in-range string is set as given, so mNum is
     * updated by the watcher; text that fails to parse is ignored.
     */
    public void setNum(String num) {
        try {
            int temp = Integer.valueOf(num);
            if (temp > max_num) {
                mNum = max_num;
                mInput.setText(String.valueOf(max_num));
                return;
            }
            if (temp < 1) {
                mNum = 1;
                mInput.setText("1");
                return;
            }
            mInput.setText(num);
        } catch (Exception ignored) {

        }

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Explicit widths below 85dp are raised to minWidth, while WRAP_CONTENT and MATCH_PARENT
        // pass through; the height is always forced to the 27dp value.
        if (params.width != LayoutParams.WRAP_CONTENT && params.width != LayoutParams.MATCH_PARENT && params.width < minWidth) {
            params.width = minWidth;
        }
        params.height = mHeight;
        super.setLayoutParams(params);

        // Null when called before the inflated row is added; otherwise the row's width follows
        // this view's width.
        if (getContentView() != null) {
            ViewGroup.LayoutParams temp = getContentView().getLayoutParams();
            temp.width = params.width;
            getContentView().setLayoutParams(temp);

        }
    }

    private View getContentView() {
        return getChildAt(0);
    }

    public interface NumChangedListener {
        void afterTextChanged(int num);
    }

    public void addOnNumChangedListener(NumChangedListener numChangedListener) {
        mNumChangedListener = numChangedListener;
    }

    @Override
    public void clearFocus() {
        // Clears focus on the input field only.
        mInput.clearFocus();
    }

    public void setAutoClearFocus() {
        mOnGlobalLayoutListenerLow = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                int screenHeight = getScreenHeight();
                // The root view's pixel height outside the visible window frame, passed through
                // dip2px so it is also multiplied by density. Example: root 2000, frame 1900 and
                // density 3 give 300, so focus is cleared when a third of the screen height is at
                // least 300.
                int absHeight = dip2px(mContext, getRootView().getHeight() - (r.bottom - r.top));
                if (absHeight <= screenHeight / 3) {
                    if (mInput.hasFocus()) {
                        clearFocus();
                    }
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListenerLow);
    }

    public void clearSetAutoClearFocus() {
        if (mOnGlobalLayoutListenerLow != null) {
            // Below API level 16 the removal method is removeGlobalOnLayoutListener; later levels
            // use removeOnGlobalLayoutListener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListenerLow);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListenerLow);
            }
            mOnGlobalLayoutListenerLow = null;
        }
    }

    private int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the layout listener so it does not stay on the view tree after detach.
        clearSetAutoClearFocus();
    }
}
