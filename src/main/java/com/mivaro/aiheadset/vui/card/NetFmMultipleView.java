/*
 * A card with four slots that shows up to four items from a list. Each slot has a cover image, a
 * title, an author line and a play-state icon. setData fills the slots and tags each slot's play
 * control and row with its index. setPlayItem later re-reads each item's status from the same list
 * and refreshes the icons. Both tap listeners copy the tapped slot's tag into mPlayFocus and then
 * pass that index to the matching callback, so the index only means a slot once setData has tagged
 * them. Icon state is held as drawable levels: 0 for STOP, 1 for PLAY, 2 for BUFFER.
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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.widget.AlbumImageView;
import com.mivaro.aiheadset.widget.MusicLoadingView;
import com.mivaro.mobile.login.commonlib.utils.DensityUtils;

import java.util.List;

public class NetFmMultipleView extends RelativeLayout {


    private Context context = null;
    /**
     * Set and cleared by the attach and detach callbacks. setPlayStatusIcon reads it to choose
     * between the view's own message queue and mainHandler.
     */
    private boolean attachedToWindow;
    /**
     * Handler on the main looper, used to run icon updates while this view is not attached to a
     * window.
     */
    private Handler mainHandler;

    private NetFmMultipleView.OnClickMultipleViewControlListener controlListener;

    /**
     * 播放控制
     */
    private MusicLoadingView playControl0;
    private MusicLoadingView playControl1;
    private MusicLoadingView playControl2;
    private MusicLoadingView playControl3;
    /**
     * 歌手
     */
    private TextView singerText0;
    private TextView singerText1;
    private TextView singerText2;
    private TextView singerText3;
    private OnClickMultipleViewListener viewListener;
    /**
     * 频率标签
     */
    private AlbumImageView albumImage0;
    private AlbumImageView albumImage1;
    private AlbumImageView albumImage2;
    private AlbumImageView albumImage3;
    /**
     * 频率名称
     */
    private TextView nameText0;
    private TextView nameText1;
    private TextView nameText2;
    private TextView nameText3;
    /**
     * The list last passed to setData. setPlayItem reads play statuses from it, and
     * setPlayStatusIcon skips every update while it is still null.
     */
    private List<NetFmSingleResponseItem> dataList;
    private RelativeLayout itemRoot0;
    private RelativeLayout itemRoot1;
    private RelativeLayout itemRoot2;
    private RelativeLayout itemRoot3;
    /**
     * Optional; when it is null, buffering items are not reported to anyone.
     */
    private OnViewPageListener pageListener;
    private View divider0;
    private View divider1;
    private View divider2;
    private View divider3;

    /**
     * Slot index of the most recent tap, taken from the Integer tag set in setData. It starts at 0
     * and keeps its previous value when the tapped view carries no Integer tag.
     */
    private int mPlayFocus = 0;

    public NetFmMultipleView(Context context) {
        this(context, null);
    }

    public NetFmMultipleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetFmMultipleView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        // Inflation must come before initViews, because findViews looks up the children this
        // layout adds.
        inflate(context, R.layout.view_multiple_netfm, this);

        this.context = context;
        initViews();
        mainHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attachedToWindow = false;
        super.onDetachedFromWindow();
    }

    /**
     * 设置播放状态
     *
     * @param index item index
     */
    public void setPlayItem(int index) {
        // Walks every item in dataList and re-applies its current status to the slot with the same
        // position. setData must run first, since dataList is used here without a null check.
        // Items past the fourth get no icon update but are still checked for buffering.
        LogUtils.debug("setPlayItem = " + index);
        for (int i = 0; i < dataList.size(); i++) {
            NetFmSingleResponseItem data = dataList.get(i);
            NetFmSingleResponseItem.PLAYSTATUS playstatus = data.getPlaystatus();
            // 设置Item状态
            if (i == 0) {
                setPlayStatusIcon(playControl0, playstatus);
            } else if (i == 1) {
                setPlayStatusIcon(playControl1, playstatus);
            } else if (i == 2) {
                setPlayStatusIcon(playControl2, playstatus);
            } else if (i == 3) {
                setPlayStatusIcon(playControl3, playstatus);
            }
            // Each item whose status equals this BUFFER constant is passed to pageListener, so one
            // call can report several items.
            if (playstatus.equals(MusicSingleResponseItem.PLAYSTATUS.BUFFER)) {
                if (pageListener != null) {
                    pageListener.onItemBuffering(data);
                }
            }
        }
    }

    /**
     * Maps a status to the icon's drawable level and applies it on the main thread. Nothing is
     * posted when ivControl or dataList is null. A null status is dropped inside the runnable, so
     * the icon keeps its previous level.
     */
    public void setPlayStatusIcon(ImageView ivControl, NetFmSingleResponseItem.PLAYSTATUS playstatus) {
        LogUtils.debug("setPlayStatus playstatus = " + playstatus + " ivControl = " + ivControl + " mList.size() = " + (dataList == null ? "null" : String.valueOf(dataList.size())));
        final NetFmSingleResponseItem.PLAYSTATUS status = playstatus;
        final ImageView imageView = ivControl;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (null == status) {
                    return;
                }
                // There is no default branch, so any status other than PLAY, STOP or BUFFER leaves
                // the level unchanged.
                switch (status) {
                    case PLAY:
                        imageView.setImageLevel(1);
                        break;
                    case STOP:
                        imageView.setImageLevel(0);
                        break;
                    case BUFFER:
                        LogUtils.debug("playstatus() = " + status);
                        imageView.setImageLevel(2);
                        break;
                }
            }
        };
        if (null != ivControl && dataList != null) {
            // When attached, View.post runs the update on the UI thread through the view itself.
            // Otherwise the main-looper handler runs it, so the level is still applied while the
            // view is detached.
            if (attachedToWindow) {
                ivControl.post(runnable);
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    private void initViews() {
        // Views must be found before listeners are bound, because bindClickListeners dereferences
        // the fields that findViews fills.
        findViews();
        bindClickListeners();
    }

    private void findViews() {
        albumImage0 = (AlbumImageView) findViewById(R.id.iv_lable0);
        nameText0 = (TextView) findViewById(R.id.tv_name0);
        singerText0 = (TextView) findViewById(R.id.tv_singer0);
        playControl0 = (MusicLoadingView) findViewById(R.id.iv_control0);

        albumImage1 = (AlbumImageView) findViewById(R.id.iv_lable1);
        nameText1 = (TextView) findViewById(R.id.tv_name1);
        singerText1 = (TextView) findViewById(R.id.tv_singer1);
        playControl1 = (MusicLoadingView) findViewById(R.id.iv_control1);

        albumImage2 = (AlbumImageView) findViewById(R.id.iv_lable2);
        nameText2 = (TextView) findViewById(R.id.tv_name2);
        singerText2 = (TextView) findViewById(R.id.tv_singer2);
        playControl2 = (MusicLoadingView) findViewById(R.id.iv_control2);

        albumImage3 = (AlbumImageView) findViewById(R.id.iv_lable3);
        nameText3 = (TextView) findViewById(R.id.tv_name3);
        singerText3 = (TextView) findViewById(R.id.tv_singer3);
        playControl3 = (MusicLoadingView) findViewById(R.id.iv_control3);

        itemRoot0 = (RelativeLayout) findViewById(R.id.fl_root0);
        itemRoot1 = (RelativeLayout) findViewById(R.id.fl_root1);
        itemRoot2 = (RelativeLayout) findViewById(R.id.fl_root2);
        itemRoot3 = (RelativeLayout) findViewById(R.id.fl_root3);
        divider0 = findViewById(R.id.view0);
        divider1 = findViewById(R.id.view1);
        divider2 = findViewById(R.id.view2);
        divider3 = findViewById(R.id.view3);
    }

    private void bindClickListeners() {
        // All four play controls share one listener and all four rows share another. The slot is
        // told apart only by the Integer tag that setData assigns.
        playControl0.setOnClickListener(playClickListener);
        playControl1.setOnClickListener(playClickListener);
        playControl2.setOnClickListener(playClickListener);
        playControl3.setOnClickListener(playClickListener);

        itemRoot0.setOnClickListener(itemClickListener);
        itemRoot1.setOnClickListener(itemClickListener);
        itemRoot2.setOnClickListener(itemClickListener);
        itemRoot3.setOnClickListener(itemClickListener);
    }

    private OnClickListener playClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // An untagged view leaves mPlayFocus as it was. A tap before setData therefore reports
            // slot 0, or whichever slot was tapped last.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                mPlayFocus = (int) v.getTag();
                LogUtils.debug("mPlayFocus = " + mPlayFocus);
            }
            dispatchControlClick();
        }
    };

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same rule as the play listener: the row's tag decides the position passed to the
            // item callback.
            if (v.getTag() != null && v.getTag() instanceof Integer) {
                mPlayFocus = (int) v.getTag();
                LogUtils.debug("mPlayFocus = " + mPlayFocus);
            }
            dispatchItemClick();
        }
    };

    /**
     * Fills slot i from list item i for i from 0 to 3 and ignores items past the fourth. The list
     * must be non-null. Views are only ever made visible here, never hidden, so rows shown by an
     * earlier, longer list stay visible after a shorter one.
     */
    public void setData(List<NetFmSingleResponseItem> list) {
        dataList = list;
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.music_card_default)
                .error(R.mipmap.music_card_default).diskCacheStrategy(DiskCacheStrategy.ALL);

        for (int i = 0; i < list.size(); i++) {
            NetFmSingleResponseItem data = list.get(i);
            if (i == 0) {
                // An empty title leaves the name view with its current visibility and its old
                // text.
                if (nameText0 != null && !TextUtils.isEmpty(data.getTitle())) {
                    nameText0.setVisibility(View.VISIBLE);
                    nameText0.setText(data.getTitle());
                }
                if (singerText0 != null) {
                    singerText0.setText(data.getAuthor());
                    singerText0.setVisibility(View.VISIBLE);
                }

                if (albumImage0 != null) {
                    albumImage0.setVisibility(View.VISIBLE);
                    albumImage0.setData(data.getImg());
                    LogUtils.debug("img = " + data.getImg());
                }

                if (playControl0 != null) {
                    // The slot index stored here is what the shared click listeners copy into
                    // mPlayFocus.
                    playControl0.setTag(0);
                }

                if (itemRoot0 != null) {
                    itemRoot0.setTag(new Integer(0));
                }

                LogUtils.debug("data.isPlaying() = " + data.getPlaystatus());
                // The play control is shown only when the item has a status. Its level follows the
                // same 0/1/2 mapping as setPlayStatusIcon.
                if (playControl0 != null && data.getPlaystatus() != null) {
                    playControl0.setVisibility(View.VISIBLE);
                    switch (data.getPlaystatus()) {
                        case PLAY:
                            playControl0.setImageLevel(1);
                            break;
                        case STOP:
                            playControl0.setImageLevel(0);
                            break;
                        case BUFFER:
                            playControl0.setImageLevel(2);
                            break;
                    }
                }
                // The first divider appears only when a second row follows. A two-item list shows
                // it; a one-item list does not.
                if (divider0 != null && list.size() > 1) {
                    divider0.setVisibility(View.VISIBLE);
                }

                // A single-item card gets its own row padding: 14 dp on each side, 10 dp on top
                // and 20 dp at the bottom, converted to pixels.
                if (list.size() < 2) {
                    itemRoot0.setPadding(DensityUtils.dpToPx(14.0F), DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(14.0F), DensityUtils.dpToPx(20.0F));
                }
            } else if (i == 1) {
                if (nameText1 != null && !TextUtils.isEmpty(data.getTitle())) {
                    nameText1.setVisibility(View.VISIBLE);
                    nameText1.setText(data.getTitle());
                }
                if (singerText1 != null) {
                    singerText1.setVisibility(View.VISIBLE);
                    singerText1.setText(data.getAuthor());
                }

                if (albumImage1 != null) {
                    albumImage1.setVisibility(View.VISIBLE);
                    albumImage1.setData(data.getImg());
                    LogUtils.debug("img = " + data.getImg());
                }

                if (playControl1 != null) {
                    playControl1.setTag(1);
                }
                if (itemRoot1 != null) {
                    itemRoot1.setTag(new Integer(1));
                }

                LogUtils.debug("data.isPlaying() = " + data.getPlaystatus());
                if (playControl1 != null && data.getPlaystatus() != null) {
                    playControl1.setVisibility(View.VISIBLE);

                    switch (data.getPlaystatus()) {
                        case PLAY:
                            playControl1.setImageLevel(1);
                            break;
                        case STOP:
                            playControl1.setImageLevel(0);
                            break;
                        case BUFFER:
                            playControl1.setImageLevel(2);
                            break;
                    }
                }

                // Dividers 1 to 3 are shown whenever their own row is filled, whether or not
                // another row follows.
                if (divider1 != null ) {
                    divider1.setVisibility(View.VISIBLE);
                }
                // Rows 1 to 3 are made visible explicitly. Row 0 keeps the visibility it has in
                // the layout.
                if (itemRoot1 != null) {
                    itemRoot1.setVisibility(View.VISIBLE);
                }
            } else if (i == 2) {
                if (nameText2 != null && !TextUtils.isEmpty(data.getTitle())) {
                    nameText2.setVisibility(View.VISIBLE);
                    nameText2.setText(data.getTitle());
                }
                if (singerText2 != null) {
                    singerText2.setVisibility(View.VISIBLE);
                    singerText2.setText(data.getAuthor());
                }

                if (albumImage2 != null) {
                    albumImage2.setVisibility(View.VISIBLE);
                    albumImage2.setData(data.getImg());
                    LogUtils.debug("img = " + data.getImg());
                }

                if (playControl2 != null) {
                    playControl2.setTag(2);
                }
                if (itemRoot2 != null) {
                    itemRoot2.setTag(new Integer(2));
                }

                LogUtils.debug("data.isPlaying() = " + data.getPlaystatus());
                if (playControl2 != null && data.getPlaystatus() != null) {
                    playControl2.setVisibility(View.VISIBLE);

                    switch (data.getPlaystatus()) {
                        case PLAY:
                            playControl2.setImageLevel(1);
                            break;
                        case STOP:
                            playControl2.setImageLevel(0);
                            break;
                        case BUFFER:
                            playControl2.setImageLevel(2);
                            break;
                    }
                }

                if (divider2 != null ) {
                    divider2.setVisibility(View.VISIBLE);
                }
                if (itemRoot2 != null) {
                    itemRoot2.setVisibility(View.VISIBLE);
                }
            } else if (i == 3) {
                if (nameText3 != null && !TextUtils.isEmpty(data.getTitle())) {
                    nameText3.setVisibility(View.VISIBLE);
                    nameText3.setText(data.getTitle());
                }
                if (singerText3 != null) {
                    singerText3.setVisibility(View.VISIBLE);
                    singerText3.setText(data.getAuthor());
                }

                if (albumImage3 != null) {
                    albumImage3.setVisibility(View.VISIBLE);
                    albumImage3.setData(data.getImg());
                    LogUtils.debug("img = " + data.getImg());
                }

                if (playControl3 != null) {
                    playControl3.setTag(3);
                }

                if (itemRoot3 != null) {
                    itemRoot3.setTag(new Integer(3));
                }

                LogUtils.debug("data.isPlaying() = " + data.getPlaystatus());
                if (playControl3 != null && data.getPlaystatus() != null) {
                    playControl3.setVisibility(View.VISIBLE);

                    switch (data.getPlaystatus()) {
                        case PLAY:
                            playControl3.setImageLevel(1);
                            break;
                        case STOP:
                            playControl3.setImageLevel(0);
                            break;
                        case BUFFER:
                            playControl3.setImageLevel(2);
                            break;
                    }
                }

                if (divider3 != null ) {
                    divider3.setVisibility(View.VISIBLE);
                }
                if (itemRoot3 != null) {
                    itemRoot3.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 播放控制按钮点击回调
     */
    public void dispatchControlClick() {
        // Passes the slot index of the last tapped control. Nothing happens if no control listener
        // is registered.
        if (controlListener != null) {
            controlListener.onControlClick(this, mPlayFocus);
        }

    }

    /**
     * 歌曲项点击回调
     */
    public void dispatchItemClick() {
        // Passes the slot index of the last tapped row. Without a registered item listener the tap
        // is dropped.
        if (viewListener != null) {
            viewListener.onItemClick(this, mPlayFocus);
        }

    }

    public void setOnViewPageListener(OnViewPageListener listener) {
        this.pageListener = listener;
    }

    /**
     * 播放控制按钮点击回调接口
     */
    public interface OnClickMultipleViewControlListener {
        /**
         * position is a slot index from 0 to 3, read from mPlayFocus at the time of the tap.
         */
        void onControlClick(NetFmMultipleView view, int position);
    }

    public interface OnClickMultipleViewListener {
        /**
         * position is the slot index of the tapped row, from the same mPlayFocus value.
         */
        void onItemClick(NetFmMultipleView view, int position);
    }

    public interface OnViewPageListener {

        /**
         * Called from setPlayItem once for each item matching the buffering status, possibly
         * several times in one call.
         */
        void onItemBuffering(NetFmSingleResponseItem data);
    }

    public void setOnClickMultipleViewControlListener(
            OnClickMultipleViewControlListener listener) {
        controlListener = listener;
    }

    public void setOnClickMultipleViewListener(
            OnClickMultipleViewListener listener) {
        this.viewListener = listener;
    }

}
