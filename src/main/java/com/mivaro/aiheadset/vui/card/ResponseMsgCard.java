/*
 * Shows one reply string in a card: construction inflates the response layout and keeps its text
 * view, and setResponseViewData copies the item's content into it.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;

public class ResponseMsgCard extends RelativeLayout {
    private TextView contentView;
    public ResponseMsgCard(Context context) {
        this(context, null);
    }

    public ResponseMsgCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResponseMsgCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout, so findViewById finds response_msg
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_response_view, this, true);
        contentView = (TextView) findViewById(R.id.response_msg);
    }

    public void setResponseViewData(StringResponseItem item) {
        // Only STRING items update the text; any other type keeps what was shown before.
        if (item.getType() == ResponseType.STRING) {
            contentView.setText(item.getContent());
        }
    }
}
