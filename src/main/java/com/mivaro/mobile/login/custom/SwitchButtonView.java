/*
 * A click-to-toggle icon view, used to show or hide the text of an EditText such as a password
 * field. init inflates the layout into this view and listens for clicks on it; each click flips
 * checked, swaps the icon and notifies the single listener. setOperateView installs a listener
 * that switches the EditText between plain and masked text, replacing any listener set before.
 */
package com.mivaro.mobile.login.custom;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.login.R;

/**
 * 滑动按钮
 */

public class SwitchButtonView extends LinearLayout implements View.OnClickListener {

    private ImageView toggleImage;
    private boolean checked = false;

    private Context context;
    private RelativeLayout container;
    private OnSwitchStateChangeListener listener;

    public SwitchButtonView(Context context) {
        super(context);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwitchButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Inflating with a null parent drops the layout root's own size params, so MATCH_PARENT
        // params are supplied when it is added.
        container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.view_switcher_login, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(container, params);

        this.toggleImage = (ImageView) container.findViewById(R.id.toggle_circle);

        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // checked true means the text is shown with the display icon and false means it is hidden,
        // and the view starts as false.
        if (checked) {
            checked = false;
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_hidden));
        }
        else {
            checked = true;
            toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_display));
        }

        // With no listener set, a click only changes the icon.
        if (listener != null)
            listener.onStateChanged(checked);
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 关联某个操作视图，如：EditText
     */
    public void setOperateView(final EditText editText) {
        this.setOnSwitchStateChangeListener(new OnSwitchStateChangeListener() {
            @Override
            public void onStateChanged(boolean state) {
                if(state)
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                else
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                // Keeps the cursor at the end of the text after the transformation change.
                editText.setSelection(editText.getText().length());
            }
        });
    }

    /**
     * Receives the new checked value after each click.
     */
    public interface OnSwitchStateChangeListener {
        public void onStateChanged(boolean state);
    }
}
