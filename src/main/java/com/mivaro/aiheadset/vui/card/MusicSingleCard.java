/*
 * Renders one voice-response result as a card: setData fills the name, singer, content, cover
 * image, play-state icon and category header from a MusicSingleResponseItem, and keeps that item
 * for later. updatePlayState rereads the stored item's play status and applies it on the UI
 * thread, so it only has an effect after setData. Long content is clamped by a delayed check that
 * runs after layout. Tapping the open label marks the item expanded, so later checks leave the
 * text open. Clicks on the control icon and the click area are passed, with the stored item, to
 * the listeners registered through the two setters.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.widget.MusicLoadingView;

public class MusicSingleCard extends RelativeLayout {

    /**
     * Kept for the inflate call and for Glide loads in setData.
     */
    private Context context;
    private ImageView labelImage;
    private TextView nameText;
    private TextView singerText;
    private MusicLoadingView loadingView;
    private TextView contentText;
    /**
     * Last item passed to setData. updatePlayState, the click handlers and ellipsisChecker all
     * read it, and the open label writes its expand flag.
     */
    private MusicSingleResponseItem item;
    private ImageView qqLogo;
    private TextView centerTitle;
    private View rootView;
    private TextView titleText;
    private ImageView titleIcon;
    private View divider;
    private TextView openText;
    private RelativeLayout clickLayout;
    private View musicView;

    public MusicSingleCard(Context context) {
        this(context, null);
    }

    public MusicSingleCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so inflating, finding views and wiring clicks
     * happen once per instance, before the plain rectangular background is set.
     */
    public MusicSingleCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(bgDrawable);
    }

    /**
     * Name, singer, image and logo are only ever set VISIBLE here, so an empty field leaves that
     * view's visibility as it was. Content, the open label and the divider are reset on each call.
     */
    public void setData(MusicSingleResponseItem data) {
        this.item = data;
        LogUtils.verbose(Thread.currentThread().getName());
        // Placeholder and error images start as the general card default. For MUSIC_SINGLE, the
        // block below calls the same setters on this object with the music default image.
        RequestOptions requestOptions = new RequestOptions()
            .placeholder(R.mipmap.baike_card_defult)
            .error(R.mipmap.baike_card_defult)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
        ResponseType type = data.getType();
        if (type.equals(ResponseType.MUSIC_SINGLE)){
            requestOptions
                .placeholder(R.mipmap.music_card_default)
                .error(R.mipmap.music_card_default);
        }
        // SOUNG_SINGLE puts the name in the vertically centred title instead of nameText. The null
        // check is on nameText in both branches.
        if (nameText != null && !TextUtils.isEmpty(data.getName())) {
            if (data.getType().equals(ResponseType.SOUNG_SINGLE)) {
                centerTitle.setText(data.getName());
                centerTitle.setVisibility(VISIBLE);
            }else {
                nameText.setVisibility(VISIBLE);
                nameText.setText(data.getName());
            }
        }
        if (singerText != null && !TextUtils.isEmpty(data.getSinger())) {
            singerText.setText(data.getSinger());
            singerText.setVisibility(VISIBLE);
        }
        // Both start hidden on every bind; ellipsisChecker shows them only if the content turns
        // out to be cut off.
        if (openText != null) {
            openText.setVisibility(GONE);
        }
        if (divider != null) {
            divider.setVisibility(GONE);
        }
        if (contentText != null) {
            if (!TextUtils.isEmpty(data.getContent())) {
                contentText.setText(data.getContent());
                contentText.setVisibility(VISIBLE);
                // The 50 ms delay lets the TextView lay out the new text, so getLayout and
                // getLineCount describe it when the checker runs.
                contentText.postDelayed(ellipsisChecker, 50);
            }else {
                contentText.setVisibility(GONE);
            }
        }

        LogUtils.verbose(Thread.currentThread().getName());
        if (labelImage != null && !TextUtils.isEmpty(data.getImg())) {
            labelImage.setVisibility(VISIBLE);
            // Glide loads the img string asynchronously with a 300 ms cross-fade. The placeholder
            // shows until the image arrives, and the error image shows if the load fails.
            Glide.with(context).load(data.getImg()).apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade(300)).into(labelImage);
            LogUtils.verbose("img = " + data.getImg());
        }
        LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
        // Maps play status to a MusicLoadingView image level: STOP to 0, PLAY to 1, BUFFER to 2. A
        // null status leaves the level unchanged.
        if (loadingView != null && data.getPlaystatus() != null) {
            switch (data.getPlaystatus()){
                case PLAY:
                    loadingView.setImageLevel(1);
                    break;
                case STOP:
                    loadingView.setImageLevel(0);
                    break;
                case BUFFER:
                    loadingView.setImageLevel(2);
                    break;
            }
        }
        // Header text and icon follow the response type. A type without a case gets an empty title
        // and keeps its previous icon.
        String title = "";
        if (titleText != null && titleIcon != null) {
            switch (type){
                case FM_SINGLE:
                    title = "有声内容";
                    titleIcon.setImageResource(R.mipmap.audio_lable);
                    break;
                case MUSIC_SINGLE:
                    title = "音乐";
                    titleIcon.setImageResource(R.mipmap.music_lable);
                    qqLogo.setVisibility(VISIBLE);
                    break;
                case SOUNG_SINGLE:
                    title = "声音百科";
                    titleIcon.setImageResource(R.mipmap.sound_lable);
                    break;
                // Runs after the name and image blocks, so a joke card hides both even when the
                // item supplied them.
                case JOKE_SINGLE:
                    title = "笑话";
                    labelImage.setVisibility(GONE);
                    titleIcon.setImageResource(R.mipmap.joke_lable);
                    nameText.setVisibility(GONE);
                    break;
                case NEWS_SINGLE:
                    title = "新闻";
                    titleIcon.setImageResource(R.mipmap.news_lable);
                    break;
                case RADIO_SINGLE:
                    title = "广播";
                    titleIcon.setImageResource(R.mipmap.radio_lable);
                    break;
            }
            titleText.setText(title);
        }
    }

    /**
     * Call after the stored item's status changes. View.post runs the update on the UI thread, so
     * callers on other threads are served too, and the status is read when the runnable runs, not
     * when it is posted.
     */
    public void updatePlayState() {
        if (loadingView != null && item != null) {
            LogUtils.verbose("data.isPlaying() = " + item.getPlaystatus());
            loadingView.post(new Runnable() {
                @Override
                public void run() {
                    if (loadingView != null && item.getPlaystatus() != null) {
                        switch (item.getPlaystatus()){
                            case PLAY:
                                loadingView.setImageLevel(1);
                                break;
                            case STOP:
                                loadingView.setImageLevel(0);
                                break;
                            case BUFFER:
                                loadingView.setImageLevel(2);
                                break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Views must be looked up after inflation; before it, every findViewById returns null.
     */
    private void inflateLayout() {
        View.inflate(context, R.layout.card_single_music, this);
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        labelImage = (ImageView) findViewById(R.id.iv_lable);
        nameText = (TextView) findViewById(R.id.tv_name);
        singerText = (TextView) findViewById(R.id.tv_singer);
        loadingView = (MusicLoadingView) findViewById(R.id.iv_control);
        contentText = (TextView) findViewById(R.id.tv_content);
        qqLogo = (ImageView) findViewById(R.id.iv_qqlogo);
        centerTitle = (TextView) findViewById(R.id.center_vertical_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleIcon = (ImageView) findViewById(R.id.iv_title);
        rootView = findViewById(R.id.view);
        divider = findViewById(R.id.view1);
        openText = (TextView) findViewById(R.id.tv_open);
        musicView = findViewById(R.id.view_music);
        clickLayout = (RelativeLayout) findViewById(R.id.rl_click);
    }

    /**
     * Each click handler passes the stored item, which is null until setData runs. The listener
     * fields are read at click time, so listeners set after construction still receive clicks.
     */
    private void setClickListeners() {
        if (loadingView != null) {
            loadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controlListener != null) {
                        controlListener.onControlClick(MusicSingleCard.this, item);
                    }
                }
            });
        }
        if (clickLayout != null) {
            clickLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewListener != null) {
                        viewListener.onViewClick(MusicSingleCard.this, item);
                    }
                }
            });
        }
        if (openText != null) {
            openText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expand flag lives on the item, so a later ellipsisChecker run for the
                    // same item keeps the text fully open instead of clamping it again.
                    item.setExpand(true);
                    openText.setVisibility(GONE);
                    divider.setVisibility(GONE);
                    // 10000 lines serves as no practical limit for the content.
                    contentText.setMaxLines(10000);
                }
            });
        }
    }

    // Shows the expand button when the content text is cut off, unless already expanded
    private Runnable ellipsisChecker = new Runnable() {
        @Override
        public void run() {
            // getLayout is null before the first layout pass; in that case the check does nothing
            // and the open label stays hidden.
            if (contentText.getLayout() != null) {
                // Only the last visible line is inspected: a non-zero ellipsis count there means
                // the text was cut at the current maxLines.
                int ellipsisCount = contentText.getLayout()
                    .getEllipsisCount(contentText.getLineCount() - 1);
                LogUtils.verbose("ellipsisCount = " + ellipsisCount + " text = " + contentText.getText());
                if (ellipsisCount != 0) {
                    LogUtils.verbose("ellipsisCount false");
                    if (item.isExpand()) {
                        openText.setVisibility(GONE);
                        divider.setVisibility(GONE);
                        contentText.setMaxLines(10000);
                    }else{
                        openText.setVisibility(VISIBLE);
                        divider.setVisibility(VISIBLE);
                        // Clamps the content to three lines at most 50 ems wide, with the open
                        // label and divider shown so the user can expand it.
                        contentText.setMaxLines(3);
                        contentText.setMaxEms(50);
                    }
                }else{
                    LogUtils.verbose("ellipsisCount true");
                    openText.setVisibility(GONE);
                    divider.setVisibility(GONE);
                    contentText.setMaxLines(10000);
                }
            }
        }
    };

    private OnControlClickListener controlListener;
    public interface OnControlClickListener{
        void onControlClick(MusicSingleCard musicCard, MusicSingleResponseItem data);
    }
    private OnViewClickListener viewListener;
    public interface OnViewClickListener{
        void onViewClick(MusicSingleCard musicCard, MusicSingleResponseItem data);
    }

    /**
     * One listener slot: each call replaces the previous listener, and passing null stops control
     * clicks from being forwarded. The view-click setter below works the same way.
     */
    public void setOnClickControlListener(OnControlClickListener listener) {
        this.controlListener = listener;
    }
    public void setOnClickViewListener(OnViewClickListener listener) {
        this.viewListener = listener;
    }
}
