package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;

/**
 * Card shown when the music app (the reply's content, "QQ音乐") fails on the network: a warning naming it.
 */
public class QQMusicNetWarnCard extends RelativeLayout {
    private TextView warnText;

    public QQMusicNetWarnCard(Context context) {
        this(context, null);
    }

    public QQMusicNetWarnCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QQMusicNetWarnCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot true puts the layout's views under this card, so the findViewById below can
        // find them.
        LayoutInflater.from(context).inflate(R.layout.layout_qq_net_warn_view, this, true);
        warnText = (TextView) findViewById(R.id.tv_net_warn);
    }

    public void setQQNetWarnData(QQMusicNetWarnResponseItem responseItem) {
        // The content is the format argument of vui_qq_net_warn; a null content is formatted as
        // the text "null".
        warnText.setText(getContext().getString(R.string.vui_qq_net_warn, responseItem.getContent()));
    }
}
