/*
 * A card that opens an external app when tapped and shows a message from a response. init inflates
 * the layout once and binds the tap handler. setQQBindViewData copies the response content into
 * the text view only for the QQMUSIC_BIND response type.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;

public class QQMusicBindErroCard extends RelativeLayout {
    private TextView openBackgroundText;
    private RelativeLayout openCard;
    private Context context;


    public QQMusicBindErroCard(Context context) {
        this(context, null);
    }

    public QQMusicBindErroCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QQMusicBindErroCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater.from(context).inflate(R.layout.layout_qq_bind_view, this, true);
        openBackgroundText = (TextView) findViewById(R.id.tv_open_background);
        openCard = (RelativeLayout) findViewById(R.id.rl_open_card);
        openCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the app by its hard-coded package name through AppUtils.
                AppUtils.launchPackage(context,"com.tencent.qqmusic");
            }
        });
    }
    public void setQQBindViewData(QQMusicBindResponseItem responseItem) {
        // A response of any other type leaves the current text unchanged.
        if (responseItem.getType() == ResponseType.QQMUSIC_BIND){
            openBackgroundText.setText(responseItem.getContent());
        }
    }
}
