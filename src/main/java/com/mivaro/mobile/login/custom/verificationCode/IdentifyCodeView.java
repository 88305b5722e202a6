/*
 * Shows a row of codeCount single-character boxes with a transparent WiseEditText laid over them,
 * so typing appears to fill the boxes one at a time. Each character typed into the edit text is
 * moved into the box at currentIndex, and the edit text is emptied again; a delete key press
 * clears the previous box. After measuring, onLayout spreads the boxes across the width, and
 * refreshViews highlights the current box and pads the edit text so its cursor sits over that box.
 * A listener set with setIdentifyCodeListener hears onCodeComplete when every box is filled and
 * onCodeDeleted after each deletion.
 */
package com.mivaro.mobile.login.custom.verificationCode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.login.R;

public class IdentifyCodeView extends RelativeLayout {
    private int codeCount;
    private int codeColor;
    private int codeTextSize;
    private float codeWidth;
    /**
     * Gap between boxes in pixels, set by layoutCodeViews; it stays 0 until the first layout, so
     * refreshViews before then places the cursor as if the boxes touched.
     */
    private float spacing = 0;
    private Drawable normalBackground;
    private Drawable focusBackground;
    private int hintTextColor;
    private float hintTextSize;
    private String hintText;
    private IdentifyCodeListener identifyCodeListener;
    private TextView[] codeViews;
    /**
     * Index of the next box to fill, from 0 to codeCount; codeCount means every box is full.
     */
    private int currentIndex = 0;
    private WiseEditText editText;
    private TextView hintView;

    private TextWatcher textWatcher;
    private OnKeyListener keyListener;

    public IdentifyCodeView(Context context) {
        this(context, null);
    }

    public IdentifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.IdentifyCodeView, defStyle, 0);
        // Defaults to 4 boxes; codeWidth and hintTextSize fall back to -1 when their attributes
        // are absent.
        codeCount = a.getInteger(R.styleable.IdentifyCodeView_vc_code_number, 4);
        codeWidth = a.getDimensionPixelSize(R.styleable.IdentifyCodeView_vc_code_width, -1);
        codeColor = a.getColor(R.styleable.IdentifyCodeView_vc_code_color, getResources().getColor(R.color.color_333333));
        codeTextSize = a.getDimensionPixelSize(R.styleable.IdentifyCodeView_vc_code_size, getResources().getDimensionPixelOffset(R.dimen.text_size));
        normalBackground = a.getDrawable(R.styleable.IdentifyCodeView_vc_code_bg_normal);
        focusBackground = a.getDrawable(R.styleable.IdentifyCodeView_vc_code_bg_focus);
        hintText = a.getString(R.styleable.IdentifyCodeView_vc_code_hint_text);
        hintTextSize = a.getDimensionPixelSize(R.styleable.IdentifyCodeView_vc_code_hint_text_size, -1);
        hintTextColor = a.getColor(R.styleable.IdentifyCodeView_vc_code_hint_text_color, getResources().getColor(R.color.color_CCCCCC));
        a.recycle();
        // Without drawables from XML, the layer drawables from resources are used, so refreshViews
        // always has backgrounds to set.
        if (normalBackground == null) {
            normalBackground = getResources().getDrawable(R.drawable.layers_normal);
        }
        if (focusBackground == null) {
            focusBackground = getResources().getDrawable(R.drawable.layers_focused);
        }
        // Views are created before listeners are attached because setupListeners registers on
        // editText, which createCodeViews creates.
        createCodeViews(context);
        this.setupListeners();
    }

    private void createCodeViews(Context context) {
        codeViews = new TextView[codeCount];
        for (int i = 0; i < codeCount; i++) {
            TextView codeView = new TextView(context);
            // Boxes are square, codeWidth on each side; all start at the left edge, and
            // layoutCodeViews later shifts boxes 1 onward with left margins.
            codeView.setWidth((int) codeWidth);
            codeView.setHeight((int) codeWidth);
            codeView.setGravity(Gravity.CENTER);
            codeView.setTextColor(codeColor);
            codeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, codeTextSize);
            codeViews[i] = codeView;
            this.addView(codeView);
            // Layout params exist only after addView, so the vertical-centre rule is added after
            // the view is added.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) codeView
                    .getLayoutParams();
            p.addRule(RelativeLayout.CENTER_VERTICAL);
        }

        hintView = new TextView(context);
        hintView.setText(hintText);
        hintView.setTextColor(hintTextColor);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        this.addView(hintView);
        RelativeLayout.LayoutParams hintViewLp = (RelativeLayout.LayoutParams) hintView
                .getLayoutParams();
        hintViewLp.addRule(RelativeLayout.CENTER_VERTICAL);

        // Inflated without a parent, the edit text gets default RelativeLayout params from
        // addView, which layoutCodeViews later casts and adjusts.
        editText = (WiseEditText) LayoutInflater.from(context).inflate(R.layout.view_wise_edit_text, null);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Added last, so it is drawn above the boxes and hint; number input makes the soft
        // keyboard offer digits.
        this.addView(editText);
    }

    private void setupListeners() {
        textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A single new character is moved into the next box; longer input such as a paste
                // is discarded without filling boxes. Either way the edit text is emptied, which
                // fires this method again with an empty string that the isEmpty check ignores.
                String str = s.toString();
                if (!TextUtils.isEmpty(str)) {
                    if (str.length() == 1) {
                        IdentifyCodeView.this.setText(str);
                        IdentifyCodeView.this.commitIfComplete();
                    }
                    editText.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        };
        editText.addTextChangedListener(textWatcher);
        keyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the down action counts, so a down/up pair deletes one box; WiseEditText
                // also reports soft keyboard backspaces here.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    IdentifyCodeView.this.deleteLast();
                    return true;
                }
                return false;
            }
        };
        editText.setSoftKeyListener(keyListener);
    }

    /**
     * Highlights the box at currentIndex; when currentIndex equals codeCount no box matches, so
     * every box shows the normal background.
     */
    private void refreshViews() {
        for (int i = 0; i < codeCount; i++) {
            TextView view = codeViews[i];
            if (i == currentIndex) {
                view.setBackgroundDrawable(focusBackground);
            } else {
                view.setBackgroundDrawable(normalBackground);
            }
        }
        // The hint shows only while no box has been filled.
        this.setHintVisible(currentIndex == 0);
        if (codeCount > 1) {
            // Once all boxes are full the cursor is hidden; with a single box neither the cursor
            // nor the padding is touched.
            if (currentIndex < codeCount) {
                editText.setCursorVisible(true);
                // Left padding puts the cursor at the centre of the current box: with codeWidth 70
                // and spacing 40, index 2 gives 35 + 140 + 80 = 255 px.
                float marginLeft = codeWidth / 2 + currentIndex * codeWidth + currentIndex * spacing;
                editText.setPadding((int) marginLeft, 0, 0, 0);
            } else
                editText.setCursorVisible(false);
        }
    }

    private void setHintVisible(boolean visible) {
        if (hintView != null) {
            hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void deleteLast() {
        // There is nothing to delete at index 0, and no onCodeDeleted callback is sent.
        if (currentIndex == 0) return;
        currentIndex--;
        TextView deletingView = codeViews[currentIndex];
        deletingView.setText("");
        this.refreshViews();
        if (identifyCodeListener != null) {
            identifyCodeListener.onCodeDeleted();
        }
    }

    /**
     * Spreads the boxes so the first touches the left padding edge and the last the right: width
     * 400, no padding, 4 boxes of 70 gives spacing (400 - 280) / 3 = 40 and left margins 110, 220
     * and 330 for boxes 1 to 3. If the boxes are wider than the space, spacing is negative and the
     * boxes overlap.
     */
    private void layoutCodeViews() {
        float actualWidth = getMeasuredWidth() - this.getPaddingLeft()
                - this.getPaddingRight();
        if (codeCount > 1) {
            spacing = (actualWidth - codeCount * codeWidth)
                    / (codeCount - 1);
            for (int i = 1; i < codeCount; i++) {
                float marginLeft = i * codeWidth + i * spacing;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) codeViews[i]
                        .getLayoutParams();
                lp.leftMargin = (int) marginLeft;
            }
        }
        // The edit text spans the full inner width at box height, covering the whole row.
        editText.setWidth((int) actualWidth);
        editText.setHeight((int) codeWidth);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    private void setText(String str) {
        // Input after the last box is filled is ignored.
        if (currentIndex >= codeCount) return;
        codeViews[currentIndex].setText(str);
        currentIndex++;
        this.refreshViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content height becomes an exact 80dp.
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only AT_MOST is replaced; EXACTLY and UNSPECIFIED heights pass through unchanged.
        if (heightMode == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    (int) dpToPx(80.0f, getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // layoutCodeViews needs getMeasuredWidth, so it runs after measuring, and refreshViews
        // follows it because it reads the spacing just computed.
        this.layoutCodeViews();
        super.onLayout(changed, l, t, r, b);
        this.refreshViews();
    }

    private float dpToPx(float dpValue, Context context) {
        // With a display density of 2.0, 80 dp becomes 160 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Concatenates whatever the boxes hold, so a partly filled row returns a shorter string and an
     * unfilled row returns an empty string.
     */
    public String getContent() {
        StringBuilder sb = new StringBuilder();
        for (TextView tv : codeViews) {
            CharSequence seq = tv.getText();
            sb.append(seq);
        }
        return sb.toString();
    }

    /**
     * Empties every box and moves focus back to the first, showing the hint again; no listener is
     * called.
     */
    public void clearContent() {
        for (TextView codeView : codeViews) {
            codeView.setText("");
        }
        currentIndex = 0;
        this.refreshViews();
    }

    /**
     * Runs after each typed character; onCodeComplete fires only when every box is non-empty, with
     * the characters in box order. Once the row is full, each further character reaches here again
     * and repeats onCodeComplete with the same content.
     */
    private void commitIfComplete() {
        StringBuilder sb = new StringBuilder();
        boolean full = true;
        for (TextView codeView : codeViews) {
            String str = codeView.getText().toString();
            if (TextUtils.isEmpty(str)) {
                full = false;
            } else sb.append(str);
        }
        Log.d(IdentifyCodeView.class.getSimpleName(), "checkAndCommit:" + sb.toString());
        if (full && identifyCodeListener != null) {
            identifyCodeListener.onCodeComplete(sb.toString());
        }
    }

    public void setIdentifyCodeListener(IdentifyCodeListener identifyCodeListener) {
        this.identifyCodeListener = identifyCodeListener;
    }

    /**
     * onCodeComplete receives the concatenated characters; onCodeDeleted carries no data and is
     * sent after a box is cleared and the view is refreshed.
     */
    public interface IdentifyCodeListener {
        void onCodeComplete(String content);

        void onCodeDeleted();
    }
}
