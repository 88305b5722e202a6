/*
 * Form row made of a label, an input field and, on the right, either a countdown resend button or
 * a tappable image captcha, chosen by the vertify_type attribute. The XML constructor reads the
 * attributes with their defaults, then builds one of the two right-hand views. The setters forward
 * texts, colors, sizes and listeners to whichever view exists and return early in the other mode.
 * The context-only constructor builds no children, so there getInputText gives an empty string,
 * getEditText gives null and each setter does nothing or only logs.
 */
package com.mivaro.mobile.view.verifycode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.R;

/**
 * 输入框 + 右侧获取验证码按钮，或 输入框 + 右侧图片验证码
 */
public class SuningVertifyCode extends FrameLayout {

    //类型 0 为获取验证码按钮，非 0 为图片验证码
    private int type;
    private String leftText;
    private String hint;
    //次数
    private int times;
    private String beforeTimeText;
    private String afterTimeText;
    private String timingPostFixText;
    @ColorInt
    private int timeEnableColor;
    @ColorInt
    private int timeUnEnableColor;
    /**
     * Only one of codeButton and imageCodeView is created, depending on type; the other stays
     * null.
     */
    private RegetCodeButton codeButton;
    private ImageCodeView imageCodeView;
    private EditText inputEdit;
    private TextView leftTextView;
    /**
     * Sizes are held in sp, because TextView.setTextSize(float) takes sp.
     */
    private float leftTextSize;
    private float inputTextSize;
    private float rightTextSize;

    public SuningVertifyCode(@NonNull Context context) {
        // No attributes are read and initView is not called here, so type stays 0 and every child
        // view stays null.
        super(context);
    }

    public SuningVertifyCode(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SuningVertifyCode);
        type = attributes.getInteger(R.styleable.SuningVertifyCode_vertify_type, 0);
        leftText = attributes.getString(R.styleable.SuningVertifyCode_left_text);
        times = attributes.getInteger(R.styleable.SuningVertifyCode_times, 60);
        hint = attributes.getString(R.styleable.SuningVertifyCode_hint);
        // Dimension attributes come back in pixels, with a default of 15 sp converted to pixels,
        // and are turned back into sp for setTextSize. With scaledDensity 3, 15 sp becomes 45 px
        // (45.5 truncated), and 45 px becomes 15 sp again (15.5 truncated).
        leftTextSize = attributes.getDimensionPixelSize(R.styleable.SuningVertifyCode_left_text_size, spToPixels(context, 15));
        leftTextSize = pixelsToSp(context, leftTextSize);
        inputTextSize = attributes.getDimensionPixelSize(R.styleable.SuningVertifyCode_middle_text_size, spToPixels(context, 15));
        inputTextSize = pixelsToSp(context,inputTextSize);
        rightTextSize = attributes.getDimensionPixelSize(R.styleable.SuningVertifyCode_right_text_size, spToPixels(context, 14));
        rightTextSize = pixelsToSp(context,rightTextSize);
        if (TextUtils.isEmpty(leftText)) {
            leftText = "验证码";
        }
        beforeTimeText = attributes.getString(R.styleable.SuningVertifyCode_before_timer_text);
        if (TextUtils.isEmpty(beforeTimeText)) {
            beforeTimeText = "获取验证码";
        }
        afterTimeText = attributes.getString(R.styleable.SuningVertifyCode_after_timer_text);
        if (TextUtils.isEmpty(afterTimeText)) {
            afterTimeText = "重发验证码";
        }
        timingPostFixText = attributes.getString(R.styleable.SuningVertifyCode_timing_text_postfix);
        if (TextUtils.isEmpty(timingPostFixText)) {
            timingPostFixText = "秒后重新获取";
        }
        timeEnableColor = attributes.getColor(R.styleable.SuningVertifyCode_before_timing_text_color, Color.parseColor("#FF5500"));
        timeUnEnableColor = attributes.getColor(R.styleable.SuningVertifyCode_timing_text_color, Color.parseColor("#CCCCCC"));
        // Recycled after the last read; initView uses only the copied fields.
        attributes.recycle();

        initView(context);
    }

    private void initView(Context context) {
        //初始化view
        View view = LayoutInflater.from(context).inflate(R.layout.cpt_vertifycode, null);
        ViewGroup.LayoutParams mainParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        inputEdit = (EditText) view.findViewById(R.id.et_vertify_code_input);
        FrameLayout rightCodeLayout = (FrameLayout) view.findViewById(R.id.frame_right_code);
        leftTextView = (TextView) view.findViewById(R.id.tv_vertify_left);
        leftTextView.setTextSize(leftTextSize);
        inputEdit.setTextSize(inputTextSize);
        leftTextView.setText(leftText);
        // Any nonzero type selects the image captcha with plain text input; type 0 selects numeric
        // input with the resend button.
        if (type != 0) {
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            inputEdit.setHint(TextUtils.isEmpty(hint)?"请输入右侧验证码":hint);
            // In image mode the input takes the right-hand size, replacing the middle size set
            // above.
            inputEdit.setTextSize(rightTextSize);
            imageCodeView = new ImageCodeView(context);

            ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Clears the typed code once a new image has loaded, so an answer typed for the
            // previous image does not stay.
            imageCodeView.setRefreshImageOk(new ImageCodeView.RefreshSucceededListener() {
                @Override
                public void onRefreshSucceeded() {
                    if(inputEdit != null){
                        inputEdit.setText("");
                    }
                }
            });
            rightCodeLayout.addView(imageCodeView, imageLayoutParams);
        } else {
            inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputEdit.setHint(TextUtils.isEmpty(hint)?"请输入验证码":hint);
            codeButton = new RegetCodeButton(context);
            codeButton.setBackgroundColor(Color.WHITE);
            codeButton.setTextSize(rightTextSize);
            // Starts in the enabled color with the before text; once a countdown runs, the button
            // switches to the texts and colors from the bundle.
            codeButton.setTextColor(timeEnableColor);
            codeButton.setText(beforeTimeText);
            codeButton.setSingleLine(true);

            // These keys must match the ones setAttributeBundle reads, or the button falls back to
            // its own default for that value.
            Bundle bundle = new Bundle();
            bundle.putString("mAfterTimeText", afterTimeText);
            bundle.putString("mTimingPostFixText", timingPostFixText);
            bundle.putInt("mTimeEnableColor", timeEnableColor);
            bundle.putInt("mTimeUnEnableColor", timeUnEnableColor);
            bundle.putInt("countTimes", times);
            codeButton.setAttributeBundle(bundle);

            ViewGroup.LayoutParams buttonLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rightCodeLayout.addView(codeButton, buttonLayoutParams);
        }
        addView(view, mainParams);
    }


    /**
     * 按钮倒计时监听
     */
    public void setOnCountDownSwitcher(final CountDownSwitchListener listener) {
        // Only button mode counts down, so image mode ignores the listener. The listener must be
        // non-null, because each tick calls it directly.
        if (type != 0) {
            return;
        }
        if (codeButton == null) {
            Log.e("SuningVertifyCode", "mCodeButton is null");
            return;
        }
        codeButton.setOnCountDownSwitcher(new RegetCodeButton.CountDownTickListener() {
            @Override
            public void onTick(int remainingSeconds) {
                listener.onTick(remainingSeconds);
            }
        });
    }

    /**
     * 刷新验证码状态监听
     */
    public void setOnRefreshStateListener(final RefreshStateListener listener) {
        if (type == 0) {
            return;
        }
        if (imageCodeView == null) {
            Log.e("SuningVertifyCode", "mImageCode is null");
            return;
        }
        // Each image state is passed straight on to the caller's listener, which must be non-null.
        imageCodeView.setmOnRefreshStateListenter(new ImageCodeView.ImageRefreshStateListener() {
            @Override
            public void onNetworkUnavailable() {
                listener.onNetworkUnavailable();
            }

            @Override
            public void onLoading() {
                listener.onLoading();
            }

            @Override
            public void onLoadFailed() {
                listener.onLoadFailed();
            }

            @Override
            public void onLoadSucceeded() {
                listener.onLoadSucceeded();
            }
        });
    }

    /**
     * 刷新验证码请求地址
     */
    public void setRequestUrl(String url) {
        // Only image mode loads from an address; the new URL takes effect on the next refresh.
        if (type == 0) {
            return;
        }
        if (imageCodeView == null) {
            Log.e("SuningVertifyCode", "mImageCode is null");
            return;
        }
        imageCodeView.setRequestUrl(url);
    }


    /**
     * 获取输入文字
     */
    public String getInputText() {
        // Gives an empty string when the view was built without attributes and so has no input
        // field.
        if (inputEdit != null) {
            return inputEdit.getText().toString();
        }
        return "";
    }

    public void setOnRightClickListener(final RightClickListener listener) {
        if (type == 0) {
            if (codeButton != null) {
                // In button mode a tap only calls the listener; no countdown is started here.
                codeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRightClick();

                    }
                });
            }
        } else {
            if (imageCodeView != null) {
                // Replaces the tap handler the image view set for itself, so the caller hears of
                // the tap first and the image still reloads afterwards.
                imageCodeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRightClick();
                        // 刷新验证码，成功后会清空输入框
                        imageCodeView.refresh();
                    }
                });
            }
        }
    }

    /**
     * 外部手动设置文字
     */
    public EditText getEditText() {
        return inputEdit;
    }

    /**
     * 设置重发验证码次数
     */
    public void setTimes(int t) {
        if (type != 0) {
            return;
        }
        if (codeButton == null) {
            Log.e("SuningVertifyCode", "mCodeButton is null");
            return;
        }
        codeButton.setTime(t);
    }

    public void setLeftText(String text) {
        if (leftTextView == null) {
            return;
        }
        this.leftText = text;
        leftTextView.setText(leftText);
    }

    public void setBeforeTimeText(String text) {
        if (type != 0) {
            return;
        }
        if (codeButton == null) {
            Log.e("SuningVertifyCode", "mCodeButton is null");
            return;
        }
        this.beforeTimeText = text;
        codeButton.setText(beforeTimeText);
    }

    public void setAfterTimeText(String text) {
        if (type != 0) {
            return;
        }
        if (codeButton == null) {
            Log.e("SuningVertifyCode", "mCodeButton is null");
            return;
        }
        // Changes only the text shown now; the text shown when a countdown ends still comes from
        // the bundle given at creation.
        this.afterTimeText = text;
        codeButton.setText(afterTimeText);
    }

    public void setTimingPostFixText(String text) {
        if (type != 0) {
            return;
        }
        if (codeButton == null) {
            Log.e("SuningVertifyCode", "mCodeButton is null");
            return;
        }
        this.timingPostFixText = text;
        // The button shows the new postfix from its next countdown tick.
        codeButton.setTimingPostFixText(timingPostFixText);
    }

    public void setTimeEnableColor(@ColorInt int color) {
        if (type != 0) {
            return;
        }
        if (codeButton == null) {
            Log.e("SuningVertifyCode", "mCodeButton is null");
            return;
        }
        // Stored in the button for use when a countdown ends; the current text color is not
        // changed here.
        this.timeEnableColor = color;
        codeButton.setTimeEnableColor(timeEnableColor);
    }

    public void setTimeUnEnableColor(@ColorInt int color) {
        if (type != 0) {
            return;
        }
        if (codeButton == null) {
            Log.e("SuningVertifyCode", "mCodeButton is null");
            return;
        }
        // Used by the button from its next counting tick; the current color stays until then.
        this.timeUnEnableColor = color;
        codeButton.setTimeUnEnableColor(timeUnEnableColor);
    }

    public void setHint(String hintText){
        if(inputEdit == null){
            return;
        }
        inputEdit.setHint(hintText);
    }

    public void setLeftTextSize(float size){
        if(leftTextView == null){
            return;
        }
        leftTextSize = size;
        leftTextView.setTextSize(leftTextSize);
    }
    public void setInputTextSize(float size){
        if(inputEdit == null){
            return;
        }
        inputTextSize = size;
        inputEdit.setTextSize(inputTextSize);
    }

    public void setRightTextSize(float size){
        // Only button mode has a right-hand view to resize; in image mode this returns without
        // storing the size.
        if(codeButton == null){
            return;
        }
        rightTextSize = size;
        codeButton.setTextSize(rightTextSize);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest value for non-negative input; the int
     * result is then stored in a float field.
     */
    private int pixelsToSp(Context context, float pixels) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pixels / scaledDensity + 0.5f);
    }

    /**
     * Same rounding as pixelsToSp in the other direction; it supplies the pixel defaults for the
     * size attributes.
     */
    public int spToPixels(Context context, float sp){
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public interface CountDownSwitchListener {
        void onTick(int remainingSeconds);
    }

    public interface RefreshStateListener {
        void onNetworkUnavailable();

        void onLoading();

        void onLoadFailed();

        void onLoadSucceeded();
    }

    public interface RightClickListener {
        void onRightClick();
    }

}
