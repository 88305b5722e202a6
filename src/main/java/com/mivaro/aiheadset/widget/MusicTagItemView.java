/*
 * Builds a vertical, horizontally centred tile holding an image above a text label, inflated from
 * a layout, with getters and setters for both. setImageUrl loads a URL into the image through
 * Glide, using one static set of request options that the first instance builds in init and all
 * later instances reuse; it shows a default image while loading and on error. setText treats one
 * fixed marker string as a placeholder: the label is emptied and given a shaped background instead
 * of text.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;

/**
 * 用于标签分类的View类
 */
public class MusicTagItemView extends LinearLayout {

    private TextView textView;
    private ImageView imageView;

    public MusicTagItemView(Context context) {
        super(context);
        init(context);
    }

    public MusicTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicTagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_music_tag_item_view, this);
        imageView = findViewById(R.id.iv_music_tag_item);
        textView = findViewById(R.id.tv_music_tag_item);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The options are static, so they are created once per process and shared by every
        // instance.
        if (placeholderOptions == null) {
            placeholderOptions =new RequestOptions()
                    .error(R.mipmap.music_tag_default)
                    .placeholder(R.mipmap.music_tag_default);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public Drawable getImageDrawable() {
        return imageView.getDrawable();
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setText(CharSequence text) {
        // Concatenating with "" turns a null text into "null", so null never matches the marker
        // and falls through to the else branch.
        if("AIHEADSET_DATA_PLACE_HOLDER".equals(""+text)) {
            textView.setText("");
            textView.setBackgroundResource(R.drawable.rectangle_d8);
        } else {
            textView.setText(text);
            // Clearing the background removes the placeholder shape when a tile that showed the
            // marker later receives real text.
            textView.setBackground(null);
        }
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    private static RequestOptions placeholderOptions;
    public void setImageUrl(String url) {
        Glide.with(imageView).load(url).apply(placeholderOptions).into(imageView);
    }
}
