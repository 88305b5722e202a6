/*
 * Shows one broadcast station as a picture with a caption. It inflates a layout into this
 * RelativeLayout and keeps that layout's image and text views. The picture is fetched from a URL
 * with Glide. Two integer ids are stored on the view for callers to read back later.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;

public class BroadcastStationView extends RelativeLayout {
    private Context context;
    private ImageView stationImage;
    private TextView stationText;
    /**
     * Plain values kept for callers; nothing in this class reads them, and both stay 0 until set.
     */
    private int actId, resId;

    public BroadcastStationView(Context context) {
        this(context, null);
    }

    public BroadcastStationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BroadcastStationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(context).inflate(R.layout.view_broadcast_station, this, true);
        stationImage = (ImageView) findViewById(R.id.iv_station);
        stationText = (TextView) findViewById(R.id.tv_station);
    }

    public void setStationImage(String url){
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide ties the request to the given context's lifecycle, caches both source and resized
        // images on disk, and cross-fades the new picture in over 300 ms.
        Glide.with(context).load(url).apply(options).transition(new DrawableTransitionOptions().crossFade(300)).into(stationImage);
    }

    public void setStationText(String text){
        stationText.setText(text);
    }

    public String getStationText(){
        // Returns an empty string rather than null when the text view holds no text.
        return stationText.getText() == null ? "" : stationText.getText().toString();
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public int getActId() {
        return actId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
