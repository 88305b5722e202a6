package com.mivaro.service.ebuy.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The clear button of an input: shown while its EditText has focus and text; a tap empties it.
 */
public class DelImgView extends ImageView {

    private EditText mEditText;

    public DelImgView(Context context) {
        super(context);
    }

    public DelImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call once per EditText: each call adds another text watcher and replaces the EditText's
     * focus listener, so any focus listener set before is lost.
     */
    public void setOperEditText(EditText editText) {
        mEditText = editText;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the button.
                mEditText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVisibility();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateVisibility();
            }
        });
        // Sets the first state at once, without waiting for an edit or a focus change.
        updateVisibility();
    }

    private void updateVisibility() {
        // GONE rather than INVISIBLE, so the button's space is given back to the layout.
        setVisibility(mEditText.hasFocus() && !TextUtils.isEmpty(mEditText.getText()) ? VISIBLE : GONE);
    }
}
