package com.mivaro.mobile.share.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.share.R;

/**
 * One channel of the share sheet: icon over title. A tap tells the listener the channel.
 */
public class ShareItemView extends LinearLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private ShareModel model;

    public interface OnShareItemClickListener {
        void onShareItemClick(int channel);
    }

    public ShareItemView(Context context) {
        super(context);
        // Attached to this layout, so the inflated views become its children.
        LayoutInflater.from(context).inflate(R.layout.share_item_view, this, true);
        iconView = (ImageView) findViewById(R.id.share_item_icon);
        titleView = (TextView) findViewById(R.id.share_item_title);
    }

    public void setData(ShareModel model) {
        // The tap reads the model at click time, so a later setData changes which channel is
        // reported.
        this.model = model;
        iconView.setImageResource(model.getImgRes());
        titleView.setText(model.getTitle());
    }

    /**
     * An overload of View's setOnClickListener. Passing a plain View.OnClickListener later
     * replaces this one. Taps before setData, or with a null listener, do nothing.
     */
    public void setOnClickListener(final OnShareItemClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && model != null) {
                    listener.onShareItemClick(model.getShareWay());
                }
            }
        });
    }
}
