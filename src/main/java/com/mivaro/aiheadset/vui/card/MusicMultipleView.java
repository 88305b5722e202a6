/*
 * Draws one page of up to four rows. Each row has an image loaded through Glide, a name, an
 * optional singer and a control whose image level shows the play state. setData fills and shows
 * one row per list item, up to four, and tags each row and control with its row number. A tap
 * stores that number in playFocus and forwards it to the control or item listener. setPlayItem and
 * setPlayStatus later re-sync the control levels from each item's status, posting the change, and
 * report buffering items to the page listener.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.mivaro.mobile.login.commonlib.utils.DensityUtils;

import java.util.List;

public class MusicMultipleView extends RelativeLayout {
    private Context context;
    /**
     * Four parallel sets of row widgets, where suffixes 0 to 3 match the row number stored in
     * their tags.
     */
    private ImageView labelImage0, labelImage1, labelImage2, labelImage3;
    private TextView name0, name1, name2, name3, singer0, singer1, singer2, singer3;
    private MusicLoadingView control0, control1, control2, control3;
    private RelativeLayout rowLayout0, rowLayout1, rowLayout2, rowLayout3;
    private View divider0, divider1, divider2, divider3;
    /**
     * Row number of the last tapped control or row, shared by both click listeners. It stays 0
     * until a tagged view is tapped.
     */
    private int playFocus = 0;

    /**
     * The list handed to setData, which may hold more than four items. setPlayItem needs it set,
     * and setPlayStatus does nothing while it is null.
     */
    private List<MusicSingleResponseItem> items;

    public MusicMultipleView(Context context) {
        this(context, null);
    }

    public MusicMultipleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicMultipleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated before initViews so the lookups find these children.
        inflate(context, R.layout.view_multiple_music, this);
        this.context = context;
        initViews();
        // Bound to the main looper, so runnables posted while the view is detached still run on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * True between attach and detach, and decides which queue setPlayStatus posts to.
     */
    private boolean attached;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * playItem is only logged, and each row's level comes from its item's own status. Rows past
     * the fourth change no control, but every item in the list is still checked. Each buffering
     * item is reported, so with the card's listener the pager moves to that item's page. setData
     * must have run first, because items is read without a null check.
     */
    public void setPlayItem(int playItem) {
        LogUtils.verbose("setPlayItem = " + playItem);
        for (int i = 0; i < items.size(); i++) {
            MusicSingleResponseItem item = items.get(i);
            MusicSingleResponseItem.PLAYSTATUS playstatus = item.getPlaystatus();
            if (i == 0) {
                setPlayStatus(control0, playstatus);
            } else if (i == 1) {
                setPlayStatus(control1, playstatus);
            } else if (i == 2) {
                setPlayStatus(control2, playstatus);
            } else if (i == 3) {
                setPlayStatus(control3, playstatus);
            }
            if (MusicSingleResponseItem.PLAYSTATUS.BUFFER.equals(playstatus) && pageListener != null) {
                //当前播放onPageSelected
                pageListener.onPageItemSelected(item);
            }
        }
    }

    private PageItemSelectedListener pageListener;

    public interface PageItemSelectedListener {
        void onPageItemSelected(MusicSingleResponseItem item);
    }

    private Handler handler;

    /**
     * Level 0 is stop, 1 is play and 2 is buffer. A null status leaves the level unchanged. Before
     * setData nothing is posted.
     */
    public void setPlayStatus(ImageView i, final MusicSingleResponseItem.PLAYSTATUS status) {
        LogUtils.verbose("setPlayStatus playstatus = " + status + " ivControl = " +
                i + " mList.size() = " + (items == null ? "null" : String.valueOf(items.size())));
        // Copied to a final local so the runnable can use it.
        final ImageView control = i;
        // Because the change is posted rather than applied at once, the caller may be on any
        // thread, and the level is set later on the main thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (status != null) {
                    switch (status) {
                        case PLAY:
                            control.setImageLevel(1);
                            break;
                        case STOP:
                            control.setImageLevel(0);
                            break;
                        case BUFFER:
                            LogUtils.verbose("playstatus() = " + String.valueOf(status));
                            control.setImageLevel(2);
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // Nothing is posted for a null control or before setData. Attached views use their own
        // message queue, while detached ones fall back to the main-looper handler.
        if (control != null && items != null) {
            if (attached) {
                control.post(runnable);
            } else {
                handler.post(runnable);
            }
        }
    }

    private void initViews() {
        findViews();
        // Listeners are bound once here; setData only sets the tags they read.
        bindClickListeners();
    }

    private void findViews() {
        labelImage0 = findViewById(R.id.iv_lable0);
        name0 = findViewById(R.id.tv_name0);
        singer0 = findViewById(R.id.tv_singer0);
        control0 = findViewById(R.id.iv_control0);
        labelImage1 = findViewById(R.id.iv_lable1);
        name1 = findViewById(R.id.tv_name1);
        singer1 = findViewById(R.id.tv_singer1);
        control1 = findViewById(R.id.iv_control1);
        labelImage2 = findViewById(R.id.iv_lable2);
        name2 = findViewById(R.id.tv_name2);
        singer2 = findViewById(R.id.tv_singer2);
        control2 = findViewById(R.id.iv_control2);
        labelImage3 = findViewById(R.id.iv_lable3);
        name3 = findViewById(R.id.tv_name3);
        singer3 = findViewById(R.id.tv_singer3);
        control3 = findViewById(R.id.iv_control3);
        rowLayout0 = findViewById(R.id.fl_root0);
        rowLayout1 = findViewById(R.id.fl_root1);
        rowLayout2 = findViewById(R.id.fl_root2);
        rowLayout3 = findViewById(R.id.fl_root3);
        divider0 = findViewById(R.id.view0);
        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);
        divider3 = findViewById(R.id.view3);
    }

    private void bindClickListeners() {
        // Control taps go to the control listener and row taps go to the item listener. Both first
        // record the tapped view's row tag.
        control0.setOnClickListener(itemClickListener);
        control1.setOnClickListener(itemClickListener);
        control2.setOnClickListener(itemClickListener);
        control3.setOnClickListener(itemClickListener);

        rowLayout0.setOnClickListener(pageClickListener);
        rowLayout1.setOnClickListener(pageClickListener);
        rowLayout2.setOnClickListener(pageClickListener);
        rowLayout3.setOnClickListener(pageClickListener);
    }

    public void setData(List<MusicSingleResponseItem> datas) {
        items = datas;
        // One options object is shared by every row in the loop. Once a MUSIC_SINGLE item is met,
        // its placeholder and error image are switched in place to the music default, so that row
        // and every later row load with them.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.baike_card_defult)
                .error(R.mipmap.baike_card_defult)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The loop runs over the whole list, but only indices 0 to 3 have a branch, so items from
        // the fifth onward are skipped. Rows without an item are not touched here.
        for (int i = 0; i < datas.size(); i++) {
            MusicSingleResponseItem data = datas.get(i);
            if (ResponseType.MUSIC_SINGLE.equals(data.getType())) {
                options
                        .placeholder(R.mipmap.music_card_default)
                        .error(R.mipmap.music_card_default);
            }
            if (i == 0) {
                if (rowLayout0 != null) {
                    rowLayout0.setVisibility(VISIBLE);
                }
                if (name0 != null) {
                    name0.setVisibility(VISIBLE);
                    name0.setText(data.getName());
                }

                // With no singer, the name is re-laid out centered vertically between the image
                // and the control, and the singer view is left as it was. name0 must exist here
                // even if singer0 does not, because it is used unchecked.
                if (singer0 != null && !TextUtils.isEmpty(data.getSinger())) {
                    singer0.setText(data.getSinger());
                    singer0.setVisibility(VISIBLE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable0);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control0);
                    name0.setLayoutParams(layoutParams);
                }
                if (labelImage0 != null) {
                    labelImage0.setVisibility(VISIBLE);
                    Glide.with(context).load(data.getImg())
                            .apply(options)
                            .transition(new DrawableTransitionOptions().crossFade(300))
                            .into(labelImage0);
                    LogUtils.verbose("img = " + data.getImg());
                }
                // These tags give the click listeners the row number they store in playFocus.
                if (control0 != null) {
                    control0.setTag(0);
                }
                if (rowLayout0 != null) {
                    rowLayout0.setTag(0);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (control0 != null) {
                    control0.setVisibility(VISIBLE);
                    // Levels follow the same mapping as in setPlayStatus but are set at once
                    // rather than posted. A null status leaves the level unchanged.
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                control0.setImageLevel(1);
                                break;
                            case STOP:
                                control0.setImageLevel(0);
                                break;
                            case BUFFER:
                                control0.setImageLevel(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // The divider under a row shows only for MUSIC_SINGLE items, and each later row
                // also shows the divider above it. So two items of another type show only
                // divider0.
                if (ResponseType.MUSIC_SINGLE.equals(data.getType())) {
                    if (divider0 != null) {
                        divider0.setVisibility(VISIBLE);
                    }

                }


            } else if (i == 1) {
                if (rowLayout1 != null) {
                    rowLayout1.setVisibility(VISIBLE);
                }
                if (name1 != null) {
                    name1.setVisibility(VISIBLE);
                    name1.setText(data.getName());
                }

                if (singer1 != null && !TextUtils.isEmpty(data.getSinger())) {
                    singer1.setVisibility(VISIBLE);
                    singer1.setText(data.getSinger());
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable1);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control1);
                    name1.setLayoutParams(layoutParams);
                }
                if (labelImage1 != null) {
                    labelImage1.setVisibility(VISIBLE);
                    Glide.with(context).load(data.getImg())
                            .apply(options)
                            .transition(new DrawableTransitionOptions().crossFade(300))
                            .into(labelImage1);
                    LogUtils.verbose("img = " + data.getImg());
                }
                if (control1 != null) {
                    control1.setTag(1);
                }
                if (rowLayout1 != null) {
                    rowLayout1.setTag(1);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (control1 != null) {
                    control1.setVisibility(VISIBLE);
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                control1.setImageLevel(1);
                                break;
                            case STOP:
                                control1.setImageLevel(0);
                                break;
                            case BUFFER:
                                control1.setImageLevel(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (ResponseType.MUSIC_SINGLE.equals(data.getType())) {
                    if (divider1 != null) {
                        divider1.setVisibility(VISIBLE);
                    }
                }
                if (divider0 != null) {
                    divider0.setVisibility(VISIBLE);
                }


            } else if (i == 2) {
                if (rowLayout2 != null) {
                    rowLayout2.setVisibility(VISIBLE);
                }
                if (name2 != null) {
                    name2.setVisibility(VISIBLE);
                    name2.setText(data.getName());
                }
                if (labelImage2 != null) {
                    labelImage2.setVisibility(VISIBLE);
                    Glide.with(context).load(data.getImg())
                            .apply(options)
                            .transition(new DrawableTransitionOptions().crossFade(300))
                            .into(labelImage2);
                    LogUtils.verbose("img = " + data.getImg());
                }

                if (singer2 != null && !TextUtils.isEmpty(data.getSinger())) {
                    singer2.setVisibility(VISIBLE);
                    singer2.setText(data.getSinger());
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable2);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control2);
                    name2.setLayoutParams(layoutParams);
                }
                if (control2 != null) {
                    control2.setTag(2);
                }
                if (rowLayout2 != null) {
                    rowLayout2.setTag(2);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (control2 != null) {
                    control2.setVisibility(VISIBLE);
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                control2.setImageLevel(1);
                                break;
                            case STOP:
                                control2.setImageLevel(0);
                                break;
                            case BUFFER:
                                control2.setImageLevel(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                if (ResponseType.MUSIC_SINGLE.equals(data.getType())) {
                    if (divider2 != null) {
                        divider2.setVisibility(VISIBLE);
                    }
                }
                if (divider1 != null) {
                    divider1.setVisibility(VISIBLE);
                }

            } else if (i == 3) {
                if (rowLayout3 != null) {
                    rowLayout3.setVisibility(VISIBLE);
                }
                if (name3 != null) {
                    name3.setVisibility(VISIBLE);
                    name3.setText(data.getName());
                }
                if (labelImage3 != null) {
                    labelImage3.setVisibility(VISIBLE);
                    Glide.with(context).load(data.getImg())
                            .apply(options)
                            .transition(new DrawableTransitionOptions().crossFade(300))
                            .into(labelImage3);
                    LogUtils.verbose("img = " + data.getImg());
                }

                if (singer3 != null && !TextUtils.isEmpty(data.getSinger())) {
                    singer3.setVisibility(VISIBLE);
                    singer3.setText(data.getSinger());
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Unlike the other rows, the last name is not centered but moved down by 7 dp.
                    layoutParams.setMargins(0, DensityUtils.dpToPx(7.0F), 0, 0);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_lable3);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.iv_control3);
                    name3.setLayoutParams(layoutParams);
                }
                if (control3 != null) {
                    control3.setTag(3);
                }
                if (rowLayout3 != null) {
                    rowLayout3.setTag(3);
                }
                LogUtils.verbose("data.isPlaying() = " + data.getPlaystatus());
                if (control3 != null) {
                    control3.setVisibility(VISIBLE);
                    if (data.getPlaystatus() != null) {
                        switch (data.getPlaystatus()) {
                            case PLAY:
                                control3.setImageLevel(1);
                                break;
                            case STOP:
                                control3.setImageLevel(0);
                                break;
                            case BUFFER:
                                control3.setImageLevel(2);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // The fourth row shows both dividers whatever its type.
                if (divider2 != null) {
                    divider2.setVisibility(VISIBLE);
                }
                if (divider3 != null) {
                    divider3.setVisibility(VISIBLE);
                }

            }


        }
    }

    /**
     * A tap on a view without an Integer tag keeps the previous playFocus and still reports it.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                playFocus = (Integer) v.getTag();
                LogUtils.verbose("mPlayFocus = " + playFocus);
            }
            onControlClicked();
        }
    };

    private View.OnClickListener pageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                playFocus = (Integer) v.getTag();
                LogUtils.verbose("mPlayFocus = " + playFocus);
            }
            onItemClicked();
        }
    };

    /**
     * Public, so it can also be called directly; it then reports the last recorded playFocus,
     * which is 0 before any tap. Nothing happens without a listener.
     */
    public void onControlClicked() {
        if (controlListener != null) {
            controlListener.onControlClick(this, playFocus);
        }
    }

    /**
     * Works like onControlClicked but for the item listener, and is sent on row taps.
     */
    public void onItemClicked() {
        if (clickListener != null) {
            clickListener.onItemClick(this, playFocus);
        }
    }

    public interface ControlClickListener {
        /**
         * index is the row on this page, 0 to 3, not a position in the list.
         */
        void onControlClick(MusicMultipleView multipleView, int index);
    }

    private ControlClickListener controlListener;
    private ItemClickListener clickListener;

    /**
     * The card sets this in instantiateItem, so buffering items found by setPlayItem move its
     * pager.
     */
    public void setOnMultipleViewPageListener(PageItemSelectedListener pageItemListener) {
        pageListener = pageItemListener;
    }

    public void setOnClickMultipleViewControlListener(ControlClickListener listener) {
        controlListener = listener;
    }

    public void setOnClickMultipleViewListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(MusicMultipleView multipleView, int index);
    }

}
