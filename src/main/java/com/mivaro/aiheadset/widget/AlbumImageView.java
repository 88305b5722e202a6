package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.e_2;
import com.mivaro.aiheadset.R;

public class AlbumImageView extends RelativeLayout {
    private Context context;
    private ImageView labelImage;
    private com.bumptech.glide.request.d requestOptions;

    public AlbumImageView(Context context) {
        this(context, null);
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        requestOptions = com.bumptech.glide.request.d.a(new RoundedCornerTransformation(context))
                .a(R.mipmap.music_card_default)
                .b(R.mipmap.music_card_default)
                .b(com.bumptech.glide.load.engine.g.a);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_album_image, this, true);

        labelImage = (ImageView) view.findViewById(R.id.iv_lable);
    }

    public void setData(String SmallImageUrl) {
        if (labelImage != null) {
            e_2.b(context)
                    .a(SmallImageUrl)
                    .a(requestOptions)
                    .a(labelImage);
        }
    }
}
