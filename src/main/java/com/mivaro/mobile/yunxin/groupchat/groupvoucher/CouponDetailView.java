/*
 * A labelled row view: a name label set once from the couponDetailName XML attribute and a value
 * label that callers fill through setText. Both labels sit in a layout that is inflated straight
 * into this FrameLayout.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.groupchat.R;

public class CouponDetailView extends FrameLayout {

    private TextView mColumnName;
    private TextView mColumnValue;

    public CouponDetailView(@NonNull Context context) {
        this(context, null);
    }

    public CouponDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String nameText = "";
        if (attrs != null) {
            // The label is read only when the view is inflated from XML. An absent attribute gives
            // null, which the TextView shows as empty.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CouponDetailView);
            nameText = array.getString(R.styleable.CouponDetailView_couponDetailName);
            array.recycle();
        }
        // Inflation must come before the lookups below, which would otherwise find no children and
        // fail on the first setText.
        LayoutInflater.from(getContext()).inflate(R.layout.view_coupon_detail, this);
        mColumnName = (TextView) findViewById(R.id.columnName);
        mColumnName.setText(nameText);
        mColumnValue = (TextView) findViewById(R.id.columnValue);
    }

    public void setText(CharSequence text) {
        mColumnValue.setText(text);
    }
}
