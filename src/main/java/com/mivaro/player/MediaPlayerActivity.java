/*
 * Shows a now-playing screen for audio owned by a bound player service: title, artist, a rotating
 * cover over a blurred copy of the same image, a seek bar with times, transport buttons and a
 * pop-up track list. onCreate binds the service; once it connects, the activity registers a
 * PlayStatusListener, reads the loop mode, list and position, and then either fills the page or
 * shows the empty state. Service callbacks never touch views. They post messages to MsgHandler,
 * which reads fresh state from the controller on the main thread. Most button taps only call the
 * controller and wait for the service to report back before the page changes. Both helper classes
 * hold the activity weakly, and onDestroy clears them before unbinding.
 */
package com.mivaro.player;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.load.resource.bitmap.j;
import com.bumptech.glide.request.d;
import com.mivaro.aiheadset.activity.BaseActivity;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.ToastUtil;
import com.mivaro.aiheadset.utils.WindowUtils;
import com.mivaro.player.adapter.MusicListAdapter;
import com.mivaro.player.base.OnViewClickListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.transformation.BlurTransformation;
import com.mivaro.player.view.FrameImageView;
import com.mivaro.player.view.PlayerSeekBar;
import com.mivaro.statistic.Page;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * The activity is the click listener for the loop, previous, play, next and list buttons. The back
 * button and the seek bar get their own listeners in setSeekListener.
 */
public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes shared by PlayStatusListener and MsgHandler. Callbacks remove a code before
     * posting it again, so a burst of identical events is handled once.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_ON_MUSIC_PREPARED = 2;
    private static final int MSG_ON_MUSIC_PLAY_STATUS_CHANGE = 3;
    private static final int MSG_ON_MUSIC_LIST_CHANGE = 4;
    private static final int MSG_ON_LOOP_MODE_CHANGE = 5;
    private static final int MSG_ON_MUSIC_PLAY_ERROR = 6;
    private static final int MSG_ON_MUSIC_PLAY_BUFFER_START = 7;

    /**
     * Created in onCreate with the no-argument Handler constructor, so its messages run on the
     * main thread that builds and changes the views.
     */
    private MsgHandler mHandler;
    /**
     * Null until onServiceConnected and null again after a disconnect. Every use in this class
     * checks it first.
     */
    private IMediaController controller;
    private PlayStatusListener listener;
    private ImageView mIvNoMusic;
    private TextView mTvNoMusic;
    private ImageView mMusicLoopMode, mMusicPrevious, mMusicPlayOrPause, mMusicNext, mMusicList;
    private ImageView mQQMusicLogo;
    private ImageView mBack;
    private TextView mMusicTitle, mMusicAuthor;
    private View mMusicAuthorLineStart;
    private View mMusicAuthorLineEnd;
    private TextView mMusicCurrTime, mMusicDuration;
    private PlayerSeekBar mMusicSeek;
    private Guideline mGuidelineBottom;
    private ValueAnimator startAlphaAnimation, endAlphaAnimation;
    private RecyclerView mRV;
    private MusicListAdapter adapter;
    private String mMusicListTitle;

    private PopupWindow mMusicListPopupWindow;
    private ImageView mVagueBackground;
    private FrameImageView mMusicCover;

    /**
     * Starts empty so the pop-up title and the adapter can be built before the service answers. It
     * is replaced on connect and on each non-empty list-change message.
     */
    private AudioList audioList;
    /**
     * Set only by a tap on the loop button. The next setLoopModeStatus shows the mode toast and
     * clears the flag, so mode changes that come from the service update the icon without a toast.
     */
    private boolean isClickLoopMode;
    /**
     * Written by onPrepared on the callback's thread and by initPageData. The seek bar touch
     * listener reads its type to decide whether dragging is allowed.
     */
    private AudioItem curAudioItem;

    /**
     * Runs once the binder is wrapped. It registers the listener first so no later event is
     * missed, then sets the loop icon without a toast because isClickLoopMode is still false.
     */
    private void disPatchOnConnectSuccess() {
        try {
            if (null != controller) {
                controller.registerPlayStatusListener(listener);
                setLoopModeStatus(controller.getCurrLoopModeIndex(), isClickLoopMode);
                AudioList list = controller.getAudioList();
                // A null or empty list disables the controls and shows the no-music placeholders
                // instead of indexing into nothing.
                if (null == list || list.getList().isEmpty()) {
                    setDataNull();
                } else {
                    audioList = list;
                    int index = controller.getCurrentIndex();
                    // Passes the live buffering flag so the play button opens in its buffering
                    // level if the service is mid-load when the screen connects.
                    initPageData(audioList.get(index), controller.getCurrentPosition(), controller.getDuration(),
                            controller.isPlaying(), controller.isBuffing());
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a permission toast when a broadcast with this exact action arrives. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver qqNoPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent
                    && "com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION".equals(intent.getAction())) {
                ToastUtil.showToast(context, getResources().getString(R.string.qqmusic_request_permission));
            }
        }
    };

    private ServiceConnection myServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            controller = IMediaController.Stub.asInterface(iBinder);
            disPatchOnConnectSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the reference. The views keep their last state, and handler cases that
            // need the controller do nothing until it reconnects.
            controller = null;
        }
    };

    /**
     * Receives service events as a binder stub, so they may arrive off the main thread. Each event
     * is turned into a message for mHandler.
     */
    static class PlayStatusListener extends IMediaStatusListener.Stub {
        private WeakReference<MediaPlayerActivity> weak;

        PlayStatusListener(MediaPlayerActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void onStarted() {
            if (null == weak.get()) return;
            weak.get().mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            // Restarts the progress polling chain and refreshes the play icon and cover rotation,
            // since playback has begun.
            Message.obtain(weak.get().mHandler, MSG_UPDATE_PROGRESS).sendToTarget();
            weak.get().mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(weak.get().mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onPrepared(AudioItem item) {
            if (null == weak.get()) return;
            // The item is stored here, on the callback's thread, before the message runs, so the
            // seek bar touch check sees the new type at once.
            weak.get().curAudioItem = item;
            weak.get().mHandler.removeMessages(MSG_ON_MUSIC_PREPARED);
            Message.obtain(weak.get().mHandler, MSG_ON_MUSIC_PREPARED, item).sendToTarget();
        }

        @Override
        public void onPause() {
            if (null == weak.get()) return;
            // Stops the polling chain so the time freezes at the paused position, then refreshes
            // the play icon.
            weak.get().mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            weak.get().mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            Message.obtain(weak.get().mHandler, MSG_ON_MUSIC_PLAY_STATUS_CHANGE).sendToTarget();
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onBufferStart() {
            if (null == weak.get()) return;
            // Also drops any pending status refresh, so it cannot overwrite the buffering level
            // that MSG_ON_MUSIC_PLAY_BUFFER_START is about to set.
            weak.get().mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            weak.get().mHandler.removeMessages(MSG_ON_MUSIC_PLAY_STATUS_CHANGE);
            weak.get().mHandler.removeMessages(MSG_ON_MUSIC_PLAY_BUFFER_START);
            Message.obtain(weak.get().mHandler, MSG_ON_MUSIC_PLAY_BUFFER_START).sendToTarget();
        }

        @Override
        public void onBufferEnd() {
        }

        @Override
        public void onBufferUpdated(int bufferPercent) {
        }

        @Override
        public void onComplete(int currentIndex) {
        }

        @Override
        public void onError(int errorCode) {
            if (null == weak.get()) return;
            weak.get().mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            weak.get().mHandler.removeMessages(MSG_ON_MUSIC_PLAY_ERROR);
            // The error code travels in arg1, so no boxing is needed. Polling stops because the
            // position no longer advances.
            Message.obtain(weak.get().mHandler, MSG_ON_MUSIC_PLAY_ERROR, errorCode, 0).sendToTarget();
        }

        @Override
        public void onLoopModeChanged(int index) {
            if (null == weak.get()) return;
            weak.get().mHandler.removeMessages(MSG_ON_LOOP_MODE_CHANGE);
            Message.obtain(weak.get().mHandler, MSG_ON_LOOP_MODE_CHANGE, index).sendToTarget();
        }

        @Override
        public void onAudioListChanged(AudioList list) {
            if (null == weak.get()) return;
            weak.get().mHandler.removeMessages(MSG_ON_MUSIC_LIST_CHANGE);
            Message.obtain(weak.get().mHandler, MSG_ON_MUSIC_LIST_CHANGE, list).sendToTarget();
        }

        /**
         * Called from onDestroy. After this, every callback returns at its null check and posts
         * nothing to a dead activity.
         */
        private void clean() {
            weak.clear();
        }
    }

    /**
     * Runs every view update on the main thread. Each case reads current state from the controller
     * rather than from the message, except the error, loop and list cases, which use the message's
     * values.
     */
    static class MsgHandler extends Handler {
        private WeakReference<MediaPlayerActivity> weak;

        MsgHandler(MediaPlayerActivity activity) {
            weak = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (null == weak.get()) return;
                switch (msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        // Removing first keeps a single polling chain even when several triggers
                        // send this code close together.
                        removeMessages(MSG_UPDATE_PROGRESS);
                        if (null != weak.get().controller) {
                            int currPos = weak.get().controller.getCurrentPosition();
                            String str = weak.get().formatTime(currPos);
                            weak.get().mMusicCurrTime.setText(str);
                            weak.get().mMusicSeek.setProgress(currPos);
                            if (weak.get().controller.isPlaying()) {
                                // Reschedules itself every 200 ms only while playing, so the chain
                                // ends by itself on pause, stop or error.
                                sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 200);
                            }
                        }
                        break;
                    case MSG_ON_MUSIC_PREPARED:
                        if (null != weak.get().controller) {
                            AudioItem item = (AudioItem) msg.obj;
                            // Passing true for both playing and buffering puts the play button at
                            // level 2. onClick ignores taps until a later status change sets level
                            // 0 or 1.
                            weak.get().initPageData(item, weak.get().controller.getCurrentPosition(),
                                    weak.get().controller.getDuration(), true, true);
                            weak.get().notifyAdapterChange(false);
                        }
                        break;
                    case MSG_ON_MUSIC_PLAY_STATUS_CHANGE:
                        if (null != weak.get().controller) {
                            boolean isPlaying = weak.get().controller.isPlaying();
                            // Levels are 0 for paused and 1 for playing. initPageData uses 2 for
                            // buffering.
                            int level = isPlaying ? 1 : 0;
                            weak.get().mMusicCover.startRotate(isPlaying);
                            weak.get().mMusicPlayOrPause.setImageLevel(level);
                            weak.get().notifyAdapterChange(true);
                        }
                        break;
                    case MSG_ON_LOOP_MODE_CHANGE:
                        weak.get().setLoopModeStatus((Integer) msg.obj, weak.get().isClickLoopMode);
                        break;
                    case MSG_ON_MUSIC_PLAY_ERROR:
                        // Code 107 only shows the network tip toast. Code 2305 resets the button,
                        // seek bar and current time to the start. Any other code changes nothing.
                        switch (msg.arg1) {
                            case 107:
                                ToastUtil.showToast(weak.get(), weak.get().getString(R.string.qqmusic_net_err_tips));
                                break;
                            case 2305:
                                weak.get().mMusicPlayOrPause.setImageLevel(0);
                                weak.get().mMusicSeek.setProgress(0);
                                weak.get().mMusicCurrTime.setText(weak.get().formatTime(0));
                                break;
                        }
                        break;
                    case MSG_ON_MUSIC_LIST_CHANGE:
                        // An empty list clears the page. Otherwise the controller's current index
                        // picks the item to show from the new list.
                        if (((AudioList)msg.obj).getList().isEmpty()) {
                            weak.get().setDataNull();
                        } else {
                            AudioList list = (AudioList) msg.obj;
                            if (null != weak.get().controller) {
                                weak.get().initPageData(list.get(weak.get().controller.getCurrentIndex()),
                                        weak.get().controller.getCurrentPosition(),
                                        weak.get().controller.getDuration(), weak.get().controller.isPlaying(),
                                        weak.get().controller.isBuffing());
                            }
                            // Stored after the page is redrawn. The adapter is then refreshed with
                            // the same list, which also updates the pop-up title count.
                            weak.get().audioList = list;
                            weak.get().notifyAdapterChange(false, list);
                        }
                        break;
                    case MSG_ON_MUSIC_PLAY_BUFFER_START:
                        if (null != weak.get().controller) {
                            // Level 2 also acts as a lock: onClick returns early while the play
                            // button shows it.
                            weak.get().mMusicPlayOrPause.setImageLevel(2);
                        }
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Handles every code whether or not a case matched or a RemoteException was caught.
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        WindowUtils.setStatusBarTransparent(getWindow());
        mMusicListTitle = getResources().getString(R.string.music_list_title);
        // The handler and listener must exist before bindService, because onServiceConnected
        // immediately registers the listener, and its callbacks post to mHandler.
        mHandler = new MsgHandler(this);
        listener = new PlayStatusListener(this);
        audioList = new AudioList();
        findViewsAndListener();
        Intent intent = new Intent();
        intent.setAction("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        intent.setPackage(getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running. The matching unbindService is
        // in onDestroy.
        bindService(intent, myServiceConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(qqNoPermissionReceiver,
                new IntentFilter("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
    }

    /**
     * Fills every playing-state view from one item plus the position, duration and state flags,
     * then restarts polling so the current time keeps moving.
     */
    private void initPageData(AudioItem item, int progress, int max, boolean isPlaying, boolean isBuffering) {
        setDataHave();
        curAudioItem = item;
        mMusicTitle.setText(item.getTitle());
        mMusicAuthor.setText(item.getArtist());
        mMusicSeek.setMax(max);
        mMusicSeek.setProgress(progress);
        // Starts the cover at the matching fraction of a 25000 cycle: for a progress of 60000,
        // 60000 % 25000 = 10000, and 10000 / 25000 = 0.4.
        mMusicCover.setInitialPosition((progress % 25000) / 25000.0f);
        mMusicCover.startRotate(isPlaying);
        mMusicDuration.setText(formatTime(max));
        int level;
        if (isBuffering) {
            level = 2;
        } else {
            level = isPlaying ? 1 : 0;
        }
        mMusicPlayOrPause.setImageLevel(level);
        // The image source is either the item's URL String or the default drawable's Integer id.
        // loadBackAndCoverImage accepts both as Object.
        Object imageUrl = !TextUtils.isEmpty(item.getImageUrl()) ? item.getImageUrl() :
                Integer.valueOf(R.drawable.bg_music_default);
        loadBackAndCoverImage(imageUrl);
        mHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }

    /**
     * Reverses setDataNull. It shows the content views, hides the placeholders and enables every
     * control. The title is left to initPageData.
     */
    private void setDataHave() {
        mVagueBackground.setVisibility(View.VISIBLE);
        mMusicAuthor.setVisibility(View.VISIBLE);
        mMusicAuthorLineStart.setVisibility(View.VISIBLE);
        mMusicAuthorLineEnd.setVisibility(View.VISIBLE);
        mMusicCover.setVisibility(View.VISIBLE);
        mIvNoMusic.setVisibility(View.GONE);
        mTvNoMusic.setVisibility(View.GONE);
        mQQMusicLogo.setVisibility(View.VISIBLE);
        mMusicLoopMode.setEnabled(true);
        mMusicPrevious.setEnabled(true);
        mMusicPlayOrPause.setEnabled(true);
        mMusicNext.setEnabled(true);
        mMusicList.setEnabled(true);
        mMusicSeek.setEnabled(true);
    }

    /**
     * Closes the list pop-up so it cannot show stale rows, stops the cover spinning and disables
     * every control. The play button is left at level 1 while disabled.
     */
    private void setDataNull() {
        if (null != mMusicListPopupWindow && mMusicListPopupWindow.isShowing()) mMusicListPopupWindow.dismiss();
        mMusicTitle.setText(getResources().getString(R.string.player_title));
        mVagueBackground.setVisibility(View.GONE);
        mMusicAuthor.setVisibility(View.GONE);
        mMusicCover.stopRotate();
        mMusicCover.setVisibility(View.GONE);
        mMusicAuthorLineStart.setVisibility(View.GONE);
        mMusicAuthorLineEnd.setVisibility(View.GONE);
        mIvNoMusic.setVisibility(View.VISIBLE);
        mTvNoMusic.setVisibility(View.VISIBLE);
        mQQMusicLogo.setVisibility(View.GONE);
        mMusicLoopMode.setEnabled(false);
        mMusicPrevious.setEnabled(false);
        mMusicPlayOrPause.setImageLevel(1);
        mMusicPlayOrPause.setEnabled(false);
        mMusicNext.setEnabled(false);
        mMusicList.setEnabled(false);
        mMusicCurrTime.setText(getResources().getString(R.string.default_time));
        mMusicDuration.setText(getResources().getString(R.string.default_time));
        mMusicSeek.setEnabled(false);
        mMusicSeek.setProgress(0);
    }

    /**
     * Loads the same source twice with the same default placeholder. The first request uses j for
     * the cover; the second uses BlurTransformation for the background.
     */
    private void loadBackAndCoverImage(Object obj) {
        d options1 = new d().c(R.drawable.bg_music_default)
                .b(new j());
        c_2.a(this).a(obj).a(options1).a(mMusicCover);
        d options2 = new d().c(R.drawable.bg_music_default)
                .b(new BlurTransformation());
        c_2.a(this).a(obj).a(options2).a(mVagueBackground);
    }

    private void findViewsAndListener() {
        mIvNoMusic = (ImageView) findViewById(R.id.iv_no_music);
        mTvNoMusic = (TextView) findViewById(R.id.tv_no_music);
        mMusicLoopMode = (ImageView) findViewById(R.id.music_loop_mode);
        mMusicPrevious = (ImageView) findViewById(R.id.music_previous);
        mMusicPlayOrPause = (ImageView) findViewById(R.id.music_play);
        mMusicNext = (ImageView) findViewById(R.id.music_next);
        mMusicList = (ImageView) findViewById(R.id.music_list);
        mQQMusicLogo = (ImageView) findViewById(R.id.iv_qq_music_logo);
        mGuidelineBottom = (Guideline) findViewById(R.id.guideline_h_bottom);
        mBack = (ImageView) findViewById(R.id.iv_back);
        // The window is made transparent under the status bar in onCreate. So the back button and
        // title are pushed down by the status bar height plus a fixed margin.
        ConstraintLayout.LayoutParams lpool = (ConstraintLayout.LayoutParams)mBack.getLayoutParams();
        lpool.topMargin = WindowUtils.getStatusBarHeight(this) +
                getResources().getDimensionPixelSize(R.dimen.dp_13);
        mVagueBackground = (ImageView) findViewById(R.id.iv_vague_background);
        mMusicTitle = (TextView) findViewById(R.id.music_title);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)mMusicTitle.getLayoutParams();
        lp.topMargin = WindowUtils.getStatusBarHeight(this) +
                getResources().getDimensionPixelSize(R.dimen.dp_14);
        mMusicAuthor = (TextView) findViewById(R.id.music_author);
        mMusicAuthorLineStart = findViewById(R.id.music_author_line_start);
        mMusicAuthorLineEnd = findViewById(R.id.music_author_line_end);
        mMusicCover = (FrameImageView) findViewById(R.id.iv_music_cover);
        mMusicCurrTime = (TextView) findViewById(R.id.music_curr_time);
        mMusicDuration = (TextView) findViewById(R.id.music_duration);
        mMusicSeek = (PlayerSeekBar) findViewById(R.id.music_seek);
        // Level 1 is the button's starting look before the service reports any state.
        mMusicPlayOrPause.setImageLevel(1);
        mMusicLoopMode.setOnClickListener(this);
        mMusicPrevious.setOnClickListener(this);
        mMusicPlayOrPause.setOnClickListener(this);
        mMusicNext.setOnClickListener(this);
        mMusicList.setOnClickListener(this);
        setSeekListener();
    }

    @Override
    public Page getCurPage() {
        return Page.MUSIC_PLAYER;
    }

    private void setSeekListener() {
        mMusicSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time text. Progress set by polling already updates it in
                // MsgHandler.
                if (fromUser) mMusicCurrTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops polling while the thumb is held, so timed updates don't jump it back to
                // the playing position.
                mHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    if (null != controller) {
                        // Seeks to the released position and starts playback if it was paused,
                        // then resumes polling. The polling message is sent even when the
                        // controller is missing.
                        controller.setProgress(seekBar.getProgress());
                        if (!controller.isPlaying()) controller.play();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
            }
        });
        mMusicSeek.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch so the bar cannot be dragged. That happens
                // with no network (which also shows a toast on each event), no current item, or an
                // item of type TYPE_MUSIC.
                return !checkNet() || null == curAudioItem || curAudioItem.getType() == AudioType.TYPE_MUSIC;
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The mode index picks the LoopMode constant, and the drawable level follows: 0 for LIST, 1
     * for RANDOM, 2 for SINGLE. A toast is shown only when isShow is true.
     */
    private void setLoopModeStatus(int index, boolean isShow) {
        LoopMode loopMode = LoopMode.values()[index];
        switch (loopMode) {
            case LIST:
                mMusicLoopMode.getDrawable().setLevel(0);
                if (isShow)
                    ToastUtil.showToast(getApplicationContext(), R.string.loop_mode_list);
                break;
            case RANDOM:
                mMusicLoopMode.getDrawable().setLevel(1);
                if (isShow)
                    ToastUtil.showToast(getApplicationContext(), R.string.loop_mode_random);
                break;
            case SINGLE:
                mMusicLoopMode.getDrawable().setLevel(2);
                if (isShow)
                    ToastUtil.showToast(getApplicationContext(), R.string.loop_mode_single);
                break;
        }
        // Cleared on every call, so one tap yields at most one toast.
        isClickLoopMode = false;
    }

    /**
     * Stops the UI work first, then detaches from the service and receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mMusicListPopupWindow && mMusicListPopupWindow.isShowing()) {
            mMusicListPopupWindow.dismiss();
        }
        if (null != startAlphaAnimation) startAlphaAnimation.cancel();
        if (null != endAlphaAnimation) endAlphaAnimation.cancel();
        // Clearing the weak reference and the queue before unregistering means callbacks that are
        // already in flight find no activity and post nothing.
        listener.clean();
        mHandler.removeCallbacksAndMessages(null);
        if (null != controller) {
            try {
                controller.unregisterPlayStatusListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unbindService(myServiceConnection);
        unregisterReceiver(qqNoPermissionReceiver);
    }

    @Override
    public void onClick(View v) {
        // Ignores all taps while disconnected or while the play button shows the buffering level
        // 2.
        if (null == controller || 2 == mMusicPlayOrPause.getDrawable().getLevel()) return;
        try {
            if (v == mMusicLoopMode) {
                isClickLoopMode = true;
                // Cycles to the next mode and wraps at the end. With the three values the switch
                // handles, index 2 becomes (2 + 1) % 3 = 0. The icon changes only when the service
                // calls back.
                int mode = (controller.getCurrLoopModeIndex() + 1) % LoopMode.values().length;
                controller.setLoopMode(mode);
            } else if (v == mMusicPrevious) {
                if (!checkNet())
                    return;
                controller.previous();
            } else if (v == mMusicPlayOrPause) {
                if (controller.isPlaying()) {
                    controller.pause();
                } else {
                    // With no network, playing is refused only at position 0. A track with
                    // progress above 0 may still resume.
                    if (!NetworkUtils.isNetworkConnected(this) && mMusicSeek.getProgress() == 0) {
                        ToastUtil.showToast(this, R.string.no_net);
                        return;
                    }
                    controller.play();
                }
            } else if (v == mMusicNext) {
                if (!checkNet())
                    return;
                controller.next();
            } else {
                // The only other view that uses this listener is mMusicList, so this branch opens
                // the track list.
                showMusicListPopupWindow();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private boolean checkNet() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(this, R.string.no_net);
            return false;
        }
        return true;
    }

    /**
     * Divides the input by 1000 to get whole seconds, and adds an hours field only when it is
     * non-zero. 83000 gives 01:23; 3725000 gives 3725 s, which is hour 1, minute 2, second 5, or
     * 1:02:05.
     */
    private String formatTime(int time) {
        int seconds = time / 1000;
        int second = seconds % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 60 / 60;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        return hour > 0 ? mFormatter.format("%d:%02d:%02d", hour, minute, second).toString() :
                mFormatter.format("%02d:%02d", minute, second).toString();
    }

    /**
     * Builds the pop-up, its list and the fade animators on first use only. Later calls reuse them
     * and just refresh and show.
     */
    private void showMusicListPopupWindow() {
        if (null == mMusicListPopupWindow) {
            View view = getLayoutInflater().inflate(R.layout.music_list_pop, null);
            mPopupTitle = (TextView)view.findViewById(R.id.music_list_title);
            mPopupTitle.setText(String.format(mMusicListTitle, audioList.getList().size()));
            mRV = (RecyclerView) view.findViewById(R.id.music_list_rv);
            initMusicListRV();
            TextView musicListClose = (TextView) view.findViewById(R.id.music_list_close);
            musicListClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMusicListPopupWindow.dismiss();
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMusicListPopupWindow.dismiss();
                }
            });
            // The pop-up takes the full width and the screen height minus a fixed dp_256 margin.
            int height = ScreenUtils.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.dp_256);
            mMusicListPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            mMusicListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // When the list closes, the cover fades back to full opacity. A fade-out still
                    // running is cancelled so the two don't fight over the alpha.
                    startAlphaAnimation.cancel();
                    endAlphaAnimation.start();
                }
            });
            mMusicListPopupWindow.setAnimationStyle(R.style.pop_window_anim_style);
            mMusicListPopupWindow.setTouchable(true);
            mMusicListPopupWindow.setClippingEnabled(false);
            // A fully transparent background drawable lets the pop-up's own layout show through
            // unchanged.
            mMusicListPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
            mMusicListPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            initStartAndEndAlphaAnimation();
        }
        // Each time the list opens, the cover fades to 0.3 and the adapter is fully refreshed and
        // scrolled to the playing row.
        endAlphaAnimation.cancel();
        startAlphaAnimation.start();
        notifyAdapterChange(false);
        // A zero-size guideline is the anchor. Shifting up by the pop-up's own height puts its
        // bottom edge on the guideline.
        mMusicListPopupWindow.showAsDropDown(mGuidelineBottom, 0, -mMusicListPopupWindow.getHeight());
    }

    /**
     * Set only when the pop-up is built, which is also when the adapter is created. So it is
     * non-null wherever notifyAdapterChange reaches it.
     */
    private TextView mPopupTitle;

    /**
     * Both animators drive the cover's alpha between 1.0 and 0.3 over 200 ms, and are created
     * once.
     */
    private void initStartAndEndAlphaAnimation() {
        if (null == startAlphaAnimation) {
            startAlphaAnimation = ValueAnimator.ofFloat(1.0f, 0.3f);
            startAlphaAnimation.setDuration(200);
            startAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mMusicCover.setAlpha((Float) animation.getAnimatedValue());
                }
            });
        }
        if (null == endAlphaAnimation) {
            endAlphaAnimation = ValueAnimator.ofFloat(0.3f, 1.0f);
            endAlphaAnimation.setDuration(200);
            endAlphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mMusicCover.setAlpha((Float) animation.getAnimatedValue());
                }
            });
        }
    }

    private void initMusicListRV() {
        if (null == adapter) {
            // Starts from the list held at the time. Later lists reach it through refreshData in
            // notifyAdapterChange.
            adapter = new MusicListAdapter(audioList.getList());
            mRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter.setOnViewClickListener(new OnViewClickListener<AudioItem>() {
                @Override
                public void onViewClick(AudioItem item, int index, View v) {
                    // Both delete and play-row taps need the network; without it, a toast shows
                    // and nothing is sent.
                    if (!checkNet()) return;
                    dispatchClick(item, index, v);
                }
            });
            mRV.setAdapter(adapter);
        }
    }

    /**
     * Refreshes playing state without replacing the list.
     */
    private void notifyAdapterChange(boolean isChangePlayingStatus) {
        notifyAdapterChange(isChangePlayingStatus, null);
    }

    /**
     * Does nothing until the pop-up has been opened once, because the adapter is created there.
     */
    private void notifyAdapterChange(boolean isChangePlayingStatus, AudioList list) {
        try {
            if (null != adapter) {
                if (null != list && null != list.getList()) {
                    // An empty new list finishes the activity.
                    if (list.size() == 0) {
                        finish();
                    }
                    mPopupTitle.setText(String.format(mMusicListTitle, list.size()));
                    adapter.refreshData(list);
                }
                // Reading the playing row needs a bound service, so the rest is skipped while it
                // is disconnected.
                if (null == controller) return;
                int playingIndex = controller.getCurrentIndex();
                boolean isPlaying = controller.isPlaying();
                if (isChangePlayingStatus) {
                    // A status-only change redraws just the playing row, and only when the
                    // adapter's play flag differs. The other branch redraws every row and scrolls
                    // to the playing one.
                    if (adapter.getIsPlaying() != isPlaying) {
                        adapter.setCurrPlayingMusicIndexAndIsPlaying(playingIndex, isPlaying);
                        adapter.notifyItemChanged(playingIndex);
                    }
                } else {
                    adapter.setCurrPlayingMusicIndexAndIsPlaying(playingIndex, isPlaying);
                    adapter.notifyDataSetChanged();
                    mRV.smoothScrollToPosition(playingIndex);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows use one click callback. The delete view's id sends a delete for that position, and any
     * other view plays that position.
     */
    private void dispatchClick(AudioItem item, int position, View v) {
        try {
            if (v.getId() == R.id.music_list_item_delete) {
                if (null != controller) {
                    controller.delete(position);
                }
            } else {
                if (null != controller) {
                    controller.playIndex(position);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
