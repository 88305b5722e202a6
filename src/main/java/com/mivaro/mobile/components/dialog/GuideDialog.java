/*
 * Shows a centered, frameless dialog whose body is a vertical, padded, rounded-background layout
 * holding a subclass-supplied content view and an optional row of one or two buttons. onCreate
 * sets the style, onCreateView assembles the layout by calling customContentModule and then
 * getBottomModule, and onStart sizes the window. Buttons are described by BottomBuilder objects
 * returned from mainBottomView and subBottomView, which subclasses override. By default there is
 * only a main button that dismisses the dialog.
 */
package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 指引Dialog
 */

public abstract class GuideDialog extends SuningDialogFragment {
    /**
     * Application context taken in onCreateView; getBottomModule and dip2px calls read it, so
     * getBottomModule only works after onCreateView has set this field.
     */
    private Context mGlobContext;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Window width in pixels; 0 means unset and selects 89% of the screen width in onStart.
     */
    private int mWidth;

    public GuideDialog setWidth(int width){
        mWidth = width;
        return this;
    }

    public GuideDialog setDismissListener(DialogInterface.OnDismissListener listener){
        mOnDismissListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is optional and runs after the platform dismissal handling.
        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the platform dialog frame, so the window shows only the customdialog style and
        // the layout built in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.customdialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager windowManager = window.getWindowManager();
            Point p = new Point();
            windowManager.getDefaultDisplay().getSize(p);
            // With mWidth 0 on a 1080 px wide display, the width is (int)(1080 * 0.89f) = 961 px.
            window.getAttributes().width = mWidth == 0 ? (int) (p.x * 0.89f) : mWidth;
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGlobContext = getActivity().getApplicationContext();

        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        linearLayout.setBackgroundDrawable(mGlobContext.getResources().getDrawable(R.drawable.bg_guide_dialog_round_corner));
        // 15 dp on every side; at density 2.0 this is 30 px.
        int padding = dip2px(mGlobContext, 15);
        linearLayout.setPadding(padding, padding, padding, padding);

        // A null content view is skipped, leaving only the button row.
        View view = customContentModule();
        if (view != null) {
            linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
        }

        view = getBottomModule();
        if (view != null) {
            // The button row is 36 dp tall and sits 24 dp below the content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(mGlobContext, 36));
            layoutParams.setMargins(0, dip2px(mGlobContext, 24), 0, 0);
            linearLayout.addView(view, layoutParams);
        }

        return linearLayout;
    }

    @Override
    public void dismiss() {
        // Returns without dismissing when the dialog has no activity or its activity is finishing.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        super.dismiss();
    }

    /**
     * Picks one of four layouts: no row when both builders are null, a single full-width button
     * when only one exists, or sub and main side by side.
     */
    public View getBottomModule() {
        BottomBuilder mainBuilder = mainBottomView();
        BottomBuilder subBuilder = subBottomView();
        if (mainBuilder == null && subBuilder == null) {
            return null;
        } else if (subBuilder == null) {
            TextView mainView = new TextView(getActivity());
            updateBottomView(mainView, mainBuilder, mGlobContext.getApplicationContext().getResources().getColor(R.color.white),
                    mGlobContext.getApplicationContext().getResources().getDrawable(R.drawable.bg_main_single_button));
            return mainView;
        } else if (mainBuilder == null) {
            TextView subView = new TextView(getActivity());
            updateBottomView(subView, subBuilder, mGlobContext.getApplicationContext().getResources().getColor(R.color.text_666666),
                    mGlobContext.getApplicationContext().getResources().getDrawable(R.drawable.bg_sub_single_button));
            return subView;
        } else {
            TextView mainView = new TextView(getActivity());
            updateBottomView(mainView, mainBuilder, mGlobContext.getApplicationContext().getResources().getColor(R.color.white),
                    mGlobContext.getApplicationContext().getResources().getDrawable(R.drawable.bg_main_button));

            TextView subView = new TextView(getActivity());
            updateBottomView(subView, subBuilder, mGlobContext.getApplicationContext().getResources().getColor(R.color.text_666666),
                    mGlobContext.getApplicationContext().getResources().getDrawable(R.drawable.bg_sub_button));

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Both buttons use zero width and weight 1 out of 2, so they split the width left
            // after the 3 dp spacer equally; a 600 px row at density 2.0 gives a 6 px spacer and
            // 297 px per button.
            linearLayout.setWeightSum(2);
            // This single params object is shared by both buttons so they get identical sizing.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.weight = 1;

            linearLayout.addView(subView, layoutParams);

            View lineView = new View(getActivity());
            lineView.setBackgroundDrawable(mGlobContext.getApplicationContext().getResources().getDrawable(R.color.cpt_djh_color_transparent_100));
            linearLayout.addView(lineView, new LinearLayout.LayoutParams(dip2px(mGlobContext, 3), dip2px(mGlobContext, 1)));

            linearLayout.addView(mainView, layoutParams);
            return linearLayout;
        }
    }

    private void updateBottomView(@NonNull TextView textView, @NonNull BottomBuilder builder, int defaultTextColor, Drawable
            defaultBackground) {
        textView.setText(builder.text);
        try {
            // A color of 0 counts as unset and falls back to defaultTextColor; a failure while
            // applying the color is logged and the text keeps its current color.
            textView.setTextColor(builder.color != 0 ? builder.color : defaultTextColor);
        } catch (Exception e) {
            if(SuningLog.logEnabled){
                SuningLog.e(NAME, e.getMessage());
            }
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        // A null builder background selects the default drawable for the button's position.
        textView.setBackgroundDrawable(builder.background != null ? builder.background : defaultBackground);
        textView.setOnClickListener(builder.clickListener);
    }

    /**
     * The default main button sets only a click listener, which logs and dismisses; subclasses
     * override this to set text, color or background.
     */
    public BottomBuilder mainBottomView() {
        return new BottomBuilder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SuningLog.logEnabled){
                    SuningLog.i(NAME, "main button click");
                }
                dismiss();
            }
        });
    }

    @Nullable
    public BottomBuilder subBottomView() {
        return null;
    }

    /**
     * Supplies the dialog body; may return null.
     */
    public abstract View customContentModule();

    /**
     * An inner class, so instances are created inside a GuideDialog, as in mainBottomView; each
     * setter returns the builder for chaining.
     */
    public class BottomBuilder {
        private String text;
        /**
         * 0 means unset, in which case the caller's default color is used.
         */
        private int color;
        private Drawable background;
        private View.OnClickListener clickListener;

        public BottomBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public BottomBuilder setTextColor(int color) {
            this.color = color;
            return this;
        }

        public BottomBuilder setBackground(Drawable drawable) {
            this.background = drawable;
            return this;
        }

        public BottomBuilder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, truncated to
     * 41.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public String getName(){
        return NAME;
    }

    private static final String NAME = "GuideDialog";
}
