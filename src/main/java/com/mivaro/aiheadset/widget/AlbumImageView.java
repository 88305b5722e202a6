/*
 * Wraps an inflated layout holding one ImageView and loads a picture URL into it with Glide. The
 * request options are built once in the constructor and reused by every setData call.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;

public class AlbumImageView extends RelativeLayout {
    private Context context;
    private ImageView labelImage;
    private RequestOptions requestOptions;

    public AlbumImageView(Context context) {
        this(context, null);
    }

    public AlbumImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Every load applies the RoundedCornerTransformation, shows music_card_default while
        // loading and on failure, and caches both the source data and the transformed result on
        // disk.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCornerTransformation(context))
                .error(R.mipmap.music_card_default)
                .placeholder(R.mipmap.music_card_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_album_image, this, true);

        labelImage = (ImageView) view.findViewById(R.id.iv_lable);
    }

    public void setData(String SmallImageUrl) {
        // labelImage is null only if the inflated layout has no iv_lable view, and then the call
        // does nothing.
        if (labelImage != null) {
            Glide.with(context)
                    .load(SmallImageUrl)
                    .apply(requestOptions)
                    .into(labelImage);
        }
    }
}
