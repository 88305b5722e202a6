/*
 * Runs the full-screen player screen. It binds to the in-package player service through
 * IMediaController, copies the service's playlist, position, loop mode and speed onto the views,
 * and sends button, seek bar, playlist and speed choices back to the service. PlaybackCallback
 * does no view work itself: it posts messages to safeHandler, and handlerCallback applies them to
 * the views. While playback runs, a self-reposting MSG_UPDATE_PROGRESS message polls the position
 * every 500 ms. Actions on login-gated sources wait in pendingAction and run from onActivityResult
 * after login succeeds. Favourites go through MediaCollectionManager, with currentCollection
 * holding the record stored for the playing item.
 */
package com.mivaro.aiheadset.activity;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.adapter.MineRecycleViewDivider;
import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.DoubleClickGuard;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ScreenUtils;
import com.mivaro.aiheadset.utils.StatusBarUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.utils.WeakHandler;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.adapter.DoubleSpeedChoseAdapter;
import com.mivaro.player.adapter.MusicListAdapter;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.constant.LoopMode;
import com.mivaro.player.util.AudioUrlFactory;
import com.mivaro.player.view.FrameImageView;
import com.mivaro.player.view.PlayerSeekBar;
import com.mivaro.player.view.RefreshLayout;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

/**
 * 多媒体播放窗口
 */

public class MediaPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * What-codes for safeHandler messages, which handlerCallback switches on. MSG_ON_COMPLETE and
     * RC_LOGIN both equal 7 but travel on different channels: one is a handler message, the other
     * an activity request code. They therefore never meet.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_LIST_CHANGED = 4;
    private static final int MSG_PLAYER_STARTED = 3;
    private static final int MSG_PLAYER_PREPARED = 2;
    private static final int MSG_RATE_CHANGED = 5;
    private static final int MSG_DEFAULT_PROGRESS = 8;
    private static final int MSG_ON_COMPLETE = 7;
    private static final int MSG_ERROR = 6;
    private static final int MSG_CHANGE_ALPHA = 11;
    private static final int MSG_SHOW_SPEED_TOAST = 9;
    private static final int MSG_ITEM_CHANGED = 10;
    private static final int RC_LOGIN = 7;
    /**
     * DELAY_UPDATE_PROGRESS is the poll period in ms. DELAY_SHOW_POPUP is how long a lazy dimming
     * request waits. ITEM_SELECT_INTERVAL is the minimum gap between accepted playlist taps.
     * PLAY_LIST_SIZE_MAX is only the number inserted into the favourites-limit toast.
     */
    private static final int DELAY_UPDATE_PROGRESS = 500;
    private static final int DELAY_SHOW_POPUP = 200;
    private static final int ITEM_SELECT_INTERVAL = 1000;
    private static final int PLAY_LIST_SIZE_MAX = 200;

    /**
     * Receives every view update that the service triggers. onDestroy drops all its queued
     * messages after clearing the callback's activity reference, so stale updates queued before
     * teardown never run.
     */
    private WeakHandler safeHandler;

    /**
     * Registered with the service in syncPlayerState on each connect and removed in onDestroy. It
     * holds the activity only through a WeakReference.
     */
    private PlaybackCallback serviceCallback;

    /**
     * Both adapters are created the first time their popup opens. Until then they are null, and
     * refreshSpeedList and applyPlaylistData do nothing.
     */
    private MusicListAdapter playlistAdapter;
    private DoubleSpeedChoseAdapter speedAdapter;

    private ImageView coverCircle;
    private FrameImageView dvrCover;
    private ImageView collectBtn;
    private ImageView playMode;
    private ImageView prev;
    private ImageView play;
    private ImageView next;
    private ImageView list;
    private ImageView back;
    private TextView titleView;
    private TextView authorView;
    private TextView currTimeView;
    private TextView durationView;
    private TextView speedText;
    private TextView thirdParty;
    private PlayerSeekBar progress;
    private Guideline bottomGuideline;
    /**
     * Local copy of the service playlist. onCreate starts it as a non-null empty AudioList;
     * syncPlayerState and MSG_LIST_CHANGED replace it. Items are looked up with the service's
     * getPlayIndex, so this copy must match the service's list.
     */
    private AudioList audioList;
    /**
     * Each popup is built once on first show and reused afterwards. showNoMusicState and onDestroy
     * close whichever is showing.
     */
    private PopupWindow playlistPopup;
    private PopupWindow speedPopup;
    private String listTitleFormat;
    /**
     * These three views exist only after the playlist popup has been inflated. Code outside the
     * popup checks refreshLayout for null before using it.
     */
    private RefreshLayout refreshLayout;
    private TextView playlistTitle;
    private RecyclerView playlistDetail;

    /**
     * Null until onServiceConnected and again after a disconnect. Click, seek and message paths
     * return early or skip service calls while it is null.
     */
    private IMediaController playerService;

    private long lastItemSelectedTime = 0;
    /**
     * Set when a speed or track change is sent to the service. While set, further taps in the
     * speed popup or playlist are dropped. updateSpeedLabel clears the speed flag. updatePlayback
     * with a non-null item, or an MSG_ERROR code that matches no case, clears the track flag.
     */
    private boolean needSwitchSpeed;
    private boolean needSwitchTrack;

    // 循环模式是否由点击播放模式按钮触发
    private boolean loopModeIsClick;
    /**
     * Stored favourite record for the playing item, or null if there is none. toggleCollection
     * removes the favourite when this is set and adds one otherwise.
     */
    private AbstractMediaCollection currentCollection;
    /**
     * True while checkCollectionState waits for its asynchronous answer. Favourite taps in onClick
     * are ignored during that time.
     */
    private boolean collecting = false;
    /**
     * Single slot for the action to replay after login. A later gated tap overwrites an earlier
     * one that never ran. It is cleared only after it runs.
     */
    private Runnable pendingAction;
    /**
     * Item captured when a user who is not logged in taps the favourite button. It is added after
     * login by addPendingFavourite, either directly or through updateCollectionReceiver.
     */
    private AudioItem pendingCollection;
    /**
     * Set when the add after login finds the collection database still syncing. It makes the
     * sync-finished broadcast perform that add.
     */
    private boolean needAddCollection;

    // QQ音乐无权限时，跳转到QQ音乐请求权限
    private BroadcastReceiver qqMusicPermissionRequiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onCreate for the no-permission action and unregistered in onDestroy.
            // On a matching action it shows a toast and launches the external package named in the
            // call.
            if (intent == null) {
                return;
            }
            if ("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION".equals(intent.getAction())) {
                // 请求权限
                String text = getResources().getString(R.string.qqmusic_request_permission);
                ToastUtils.showToast(MediaPlayerActivity.this, text);
                // 打开QQ音乐
                AppUtils.launchPackage(MediaPlayerActivity.this, "com.tencent.qqmusic");
            }
        }
    };
    // 数据库更新完接收广播
    private BroadcastReceiver updateCollectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.debug("received broadcast " + intent.getAction());
            // Acts only when addPendingFavourite deferred an add. A sync-finished broadcast with
            // nothing pending changes nothing. The flag and the captured item are cleared once the
            // add is sent.
            if (needAddCollection) {
                updateCollection(pendingCollection, true);
                pendingCollection = null;
                needAddCollection = false;
            }
        }
    };
    /**
     * On connect, the binder is wrapped and syncPlayerState pulls the whole current state into the
     * views. On disconnect, playerService becomes null, which makes clicks and queued service
     * queries skip.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = IMediaController.Stub.asInterface(service);
            syncPlayerState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    @Override
    public Page getPage() {
        return Page.MUSIC_PLAYER;
    }

    /**
     * Registers the callback, then mirrors the service's state. A non-empty playlist becomes
     * audioList; a null or empty one shows the no-music state. Runs on each onServiceConnected, so
     * a reconnect registers the callback and redraws again. A RemoteException abandons the
     * remaining steps.
     */
    private void syncPlayerState() {
        try {
            if (playerService != null) {
                playerService.addCallback(serviceCallback);
                AudioList playlist = playerService.getPlayList();
                if (playlist != null && !playlist.getList().isEmpty()) {
                    audioList = playlist;
                    // getBufferPercent is passed as the LoopMode ordinal. loopModeIsClick is
                    // normally false here, so the icon changes without a toast.
                    setLoopModeStatus(playerService.getBufferPercent(), loopModeIsClick);
                    boolean isPlaying = playerService.isPlaying();
                    boolean isLoading = playerService.isLooping();
                    // isLooping is used as the loading flag. The item at getPlayIndex must exist
                    // in the list just fetched; it drives the title, cover and per-type controls.
                    AudioItem currentItem = audioList.get(playerService.getPlayIndex());
                    updatePlayback(currentItem,
                            playerService.getCurrentPosition(),
                            playerService.getDuration(),
                            isPlaying,
                            isLoading,
                            playerService.getCurrentUrl());
                    // Starts the 500 ms poll loop only when audio is actually advancing. Removing
                    // first keeps at most one poll pending.
                    if (!isLoading && isPlaying) {
                        safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        safeHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, DELAY_UPDATE_PROGRESS);
                    }
                } else {
                    showNoMusicState();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 转换时间为标准格式(00:00:00)并返回
    private String formatTime(int timeMs) {
        // Truncates to whole seconds and adds an hour field only from one hour up. For 3,725,400
        // ms: 3725 s gives hours 1, minutes 62 % 60 = 2 and seconds 5, so "1:02:05". For 65,999
        // ms: 65 s gives "01:05".
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_player);
        StatusBarUtils.setTransparentStatusBar(getWindow());

        listTitleFormat = getResources().getString(R.string.music_list_title);

        // The handler, callback, empty playlist and views all exist before bindService, because
        // the connection callback's syncPlayerState uses every one of them.
        safeHandler = new WeakHandler<>(handlerCallback);
        serviceCallback = new PlaybackCallback(this);
        audioList = new AudioList();

        findViews();

        // Binds by action, limited to this app's own package; BIND_AUTO_CREATE creates the service
        // if it is not running. The binding and both receivers registered here are released in
        // onDestroy and must stay paired with it.
        Intent intent = new Intent();
        intent.setAction("com.mivaro.aiheadset.action.PLAYER_SERVICE");
        intent.setPackage(getPackageName());
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(qqMusicPermissionRequiredReceiver, new IntentFilter("com.mivaro.aiheadset.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION"));
        // 注册收藏表更新完成的广播
        registerReceiver(updateCollectionReceiver, new IntentFilter("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH"));
    }

    // 播放状态改变，更新界面
    private void updatePlayback(AudioItem item, int position, int duration, boolean isPlaying, boolean isLoading, String url) {
        // Main refresh, used by syncPlayerState, list switches, the prepared message and item
        // changes. Progress is written only for durations above 1 ms. The play icon takes level 2
        // while loading, otherwise 1 when playing and 0 when paused. A null item, as sent by the
        // prepared message, stops after the icon, leaving the title, cover, type controls and
        // needSwitchTrack unchanged.
        if (duration > 1) {
            // 有时长的音频才更新进度
            updateProgress(position, duration);
        }

        dvrCover.setRunning(!isLoading && isPlaying);
        // updateSpeedLabel also closes the speed popup and posts an immediate progress poll, so
        // every playback refresh restarts progress updates.
        updateSpeedLabel(url);

        // 音频缓冲中则显示等待动画
        if (isLoading) {
            play.setImageLevel(2);
        } else {
            play.setImageLevel(isPlaying ? 1 : 0);
        }

        if (item == null) {
            return;
        }
        applyTypeState(item.getType());

        // Without login no lookup runs, and collectBtn keeps whatever selected state it last had.
        if (LoginManager.getInstance().isLoggedIn()) {
            // 更新收藏状态
            checkCollectionState(item);
        }

        updateThirdPartyLogo(item);
        // 更新界面的标题和封面信息
        titleView.setText(item.getTitle());
        if (item == null || item.getType() == AudioType.TYPE_LT_URL) {
            authorView.setVisibility(View.INVISIBLE);
        } else {
            authorView.setVisibility(View.VISIBLE);
            String artistName = TextUtils.isEmpty(item.getArtist()) ? "未知" : item.getArtist();
            authorView.setText(artistName);
        }

        // An empty image URL falls back to the default drawable's resource id. Glide accepts
        // either an Integer resource or a String URL as the model.
        Object cover = TextUtils.isEmpty(item.getImageUrl()) ? R.drawable.bg_music_default : item.getImageUrl();
        loadCover(cover);
        // Reached only with a non-null item. Clearing here lets playlist taps through again once
        // the switched-to item is on screen.
        needSwitchTrack = false;
    }

    // 更新第三方音源LOGO
    private void updateThirdPartyLogo(AudioItem item) {
        // Chooses a source label and a 16 dp icon from the item type. For TYPE_THIRD_URL the kind
        // comes from AudioUrlFactory.getUrlType on the item id, and only url types 10002 and 10006
        // get a label. Each label begins with &#8197;, a four-per-em space that separates the text
        // from the icon.
        if (item.getType() == AudioType.TYPE_MUSIC) {
            thirdParty.setVisibility(View.VISIBLE);
            thirdParty.setText(Html.fromHtml("&#8197;QQ音乐"));
            setDrawableLeft(thirdParty, R.mipmap.bg_vui_aamusic);
        } else if (item.getType() == AudioType.TYPE_QT_FM) {
            thirdParty.setVisibility(View.VISIBLE);
            thirdParty.setText(Html.fromHtml("&#8197;蜻蜓FM"));
            setDrawableLeft(thirdParty, R.drawable.qt_fm);
        } else if (item.getType() == AudioType.TYPE_THIRD_URL) {
            int urlType = AudioUrlFactory.getUrlType(item.getId());
            // 只有懒人和凤凰显示，其他做隐藏处理
            switch (urlType) {
                case 10002:
                    thirdParty.setVisibility(View.VISIBLE);
                    thirdParty.setText(Html.fromHtml("&#8197;懒人听书"));
                    setDrawableLeft(thirdParty, R.drawable.lr_book);
                    break;
                case 10006:
                    thirdParty.setVisibility(View.VISIBLE);
                    thirdParty.setText(Html.fromHtml("&#8197;凤凰FM"));
                    setDrawableLeft(thirdParty, R.drawable.fh_fm);
                    break;
                default:
                    thirdParty.setVisibility(View.GONE);
                    break;
            }
        } else if (item.getType() == AudioType.TYPE_LT_URL) {
            thirdParty.setVisibility(View.VISIBLE);
            thirdParty.setText(Html.fromHtml("&#8197;乐听头条"));
            setDrawableLeft(thirdParty, R.drawable.lt_fm);
        } else {
            thirdParty.setVisibility(View.GONE);
        }
    }

    // 设置drawable为固定dp尺寸
    private void setDrawableLeft(TextView textView, int resId) {
        // setCompoundDrawables draws a drawable only within bounds already set on it, so setBounds
        // must come first. It fixes the icon to dp_16 square whatever the resource's own size is.
        Drawable drawable = getDrawable(resId);
        drawable.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.dp_16),
                getResources().getDimensionPixelSize(R.dimen.dp_16));
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Clamps position to duration, so a 61,000 ms report on a 60,000 ms track shows 60,000. The
     * max is set before the progress so the value is not clipped against an older, smaller max.
     * The cover angle is the fraction of a 25,000 ms turn: at 30,000 ms, 30000 % 25000 = 5000 and
     * 5000 / 25000 = 0.2 of a turn.
     */
    private void updateProgress(int position, int duration) {
        if (position > duration) {
            position = duration;
        }
        progress.setMax(duration);
        progress.setProgress(position);

        String currentTime = formatTime(position);
        currTimeView.setText(currentTime);
        durationView.setText(formatTime(duration));

        // 封面每 25 秒旋转一圈
        dvrCover.setInitialPosition((position % 25000.F / 25000.F));
    }

    /**
     * First re-enables the cover and transport buttons, then applies per-type rules. Types missing
     * from the switch, such as TYPE_QT_RADIO, get only that reset and the speed checks. The two
     * speed checks run after the switch, so on matching devices they override the speed visibility
     * the switch chose.
     */
    private void applyTypeState(AudioType type) {
        dvrCover.setVisibility(View.VISIBLE);
        coverCircle.setVisibility(View.INVISIBLE);
        prev.setEnabled(true);
        play.setEnabled(true);
        next.setEnabled(true);
        list.setEnabled(true);

        switch (type) {
            case TYPE_MUSIC:
                collectBtn.setVisibility(View.VISIBLE);
                playMode.setEnabled(true);
                setAuthorVisible(true);
                progress.setEnabled(true);
                speedText.setVisibility(View.GONE);
                // 重要!! 不可拖动进度条!
                progress.getThumb().mutate().setAlpha(0);
                // Returning true consumes every touch, so a music track can never be dragged. The
                // listener stays until another type's branch installs a different one.
                progress.setOnTouchListener((v, event) -> true);
                // Music never intercepts touches in the playlist's refresh layout, and any
                // load-more spinner there is stopped.
                if (refreshLayout != null) {
                    refreshLayout.finishLoading();
                    refreshLayout.setIsInterceptTouch(false);
                }
                break;
            case TYPE_RADIO:
            case TYPE_NONE:
                collectBtn.setVisibility(View.GONE);
                playMode.setEnabled(false);
                setAuthorVisible(false);
                progress.setEnabled(false);
                speedText.setVisibility(View.GONE);
                // 重要!! 不可拖动进度条!
                progress.getThumb().mutate().setAlpha(0);
                break;
            case TYPE_NET_FM:
            case TYPE_NEWS:
            case TYPE_JOKE:
            case TYPE_SOUND:
            case TYPE_QT_FM:
            case TYPE_LT_URL:
            case TYPE_THIRD_URL:
                // The three gated streaming types intercept touches in the refresh layout. QT FM
                // and third-url items show the favourite button, LT url items never do, and the
                // other types in this group hide it.
                boolean isInterceptTouch = type == AudioType.TYPE_THIRD_URL
                        || type == AudioType.TYPE_QT_FM
                        || type == AudioType.TYPE_LT_URL;
                if (refreshLayout != null) {
                    refreshLayout.setIsInterceptTouch(isInterceptTouch);
                }
                if (type != AudioType.TYPE_LT_URL) {
                    collectBtn.setVisibility(isInterceptTouch ? View.VISIBLE : View.GONE);
                } else {
                    collectBtn.setVisibility(View.GONE);
                }

                playMode.setEnabled(type != AudioType.TYPE_JOKE);
                setAuthorVisible(!(type == AudioType.TYPE_JOKE || type == AudioType.TYPE_SOUND));
                progress.setEnabled(true);
                speedText.setVisibility(View.VISIBLE);
                progress.getThumb().mutate().setAlpha(255);
                // Dragging is allowed only while online. When checkNetwork fails it shows the
                // no-network toast, and the inverted result consumes the touch.
                progress.setOnTouchListener((v, event) -> !checkNetwork());
                break;
        }

        // 对于 sdk 23 以下禁用倍速调节
        hideSpeedForOldSdk();

        hideSpeedForOppo();
    }

    /**
     * 判断收藏按钮是否有收藏
     */
    private void checkCollectionState(AudioItem item) {
        // collecting is set before the asynchronous lookup and cleared in both callbacks. Only
        // music, QT FM and third-url items are looked up; for other types collecting stays true
        // until a later check on a supported item clears it.
        collecting = true;

        AudioType type = item.getType();
        switch (type) {
            case TYPE_MUSIC:
                MediaCollectionManager.getInstance().checkMusicCollection(item.getId(), new MediaCollectionManager.CheckCallback<MusicCollection>() {
                    @Override
                    public void onResult(String mediaId, boolean isCollection, @Nullable MusicCollection collection) {
                        collecting = false;
                        currentCollection = collection;
                        collectBtn.setSelected(isCollection);
                    }

                    @Override
                    public void onFailure(String mediaId, int errorCode, String message) {
                        collecting = false;
                        currentCollection = null;
                        collectBtn.setSelected(false);
                    }
                });
                break;
            case TYPE_QT_FM:
            case TYPE_THIRD_URL:
                // 客户端组合电台ID
                int id = type == AudioType.TYPE_QT_FM ? AudioUrlFactory.getQtFmId(item.getId()) : AudioUrlFactory.getThirdPartyId(item.getId());
                MediaCollectionManager.getInstance().checkAudioCollection(
                        String.valueOf(id),
                        new MediaCollectionManager.CheckCallback<AudioCollection>() {
                            @Override
                            public void onResult(String mediaId, boolean isCollection, @Nullable AudioCollection collection) {
                                collecting = false;
                                currentCollection = collection;
                                collectBtn.setSelected(isCollection);
                            }

                            @Override
                            public void onFailure(String mediaId, int errorCode, String message) {
                                collecting = false;
                                currentCollection = null;
                                collectBtn.setSelected(false);
                            }
                        }
                );
                break;
        }
    }

    /**
     * SDK 23 以下隐藏倍速布局
     */
    private void hideSpeedForOldSdk() {
        // API 23 is Build.VERSION_CODES.M. Below it the speed label is hidden and disabled
        // regardless of what applyTypeState chose for the type.
        if (Build.VERSION.SDK_INT < 23) {
            speedText.setVisibility(View.GONE);
            speedText.setEnabled(false);
        }
    }

    /**
     * oppo r9s 隐藏倍率功能
     */
    private void hideSpeedForOppo() {
        // Matches the exact Build.MODEL string. Running after the type switch lets it override the
        // per-type speed visibility.
        if (Build.MODEL.equals("OPPO R9s")) {
            speedText.setVisibility(View.GONE);
            speedText.setEnabled(false);
        }
    }

    /**
     * 无媒体播放展示样式
     */
    private void showNoMusicState() {
        // Puts the screen into an inert state: both popups are closed, the cover is replaced by
        // the placeholder circle, labels and the favourite button are hidden, and the times are
        // reset. The play view is disabled at icon level 1, which is not the level-2 value that
        // onClick treats as busy.
        if (playlistPopup != null && playlistPopup.isShowing()) {
            playlistPopup.dismiss();
        }
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
        titleView.setText(getResources().getString(R.string.noMusic));
        setAuthorVisible(false);
        // 需要停止播放界面动画
        dvrCover.stopRotation();
        dvrCover.setVisibility(View.GONE);
        coverCircle.setVisibility(View.VISIBLE);
        thirdParty.setVisibility(View.GONE);
        speedText.setVisibility(View.GONE);
        collectBtn.setVisibility(View.GONE);

        playMode.setEnabled(false);
        prev.setEnabled(false);
        play.setImageLevel(1);
        play.setEnabled(false);
        next.setEnabled(false);
        list.setEnabled(false);

        currTimeView.setText(getResources().getString(R.string.default_time));
        durationView.setText(getResources().getString(R.string.default_time));
        progress.setEnabled(false);
        progress.setProgress(0);
        progress.getThumb().mutate().setAlpha(0);
    }

    private void setAuthorVisible(boolean visible) {
        // GONE removes the author view from layout, unlike the INVISIBLE that updatePlayback uses
        // for TYPE_LT_URL, which keeps its space.
        if (visible) {
            authorView.setVisibility(View.VISIBLE);
        } else {
            authorView.setVisibility(View.GONE);
        }
    }

    private void loadCover(Object object) {
        // Circle-crops the cover and shows the default artwork while loading and on failure.
        // Glide.with(this) ties the request to this activity's lifecycle.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bg_music_default)
                .error(R.drawable.bg_music_default)
                .transform(new CircleCrop());

        Glide.with(this)
                .load(object)
                .apply(options)
                .into(dvrCover);
    }

    /**
     * Sizes both the placeholder and the cover to 492/810 of the screen height: on a 1920 px
     * screen, 1920 × 492 / 810 ≈ 1166.2, truncated to 1166 px. The back button and title are
     * pushed below the transparent status bar by adding its height to their top margins. All
     * listed buttons use this activity's onClick.
     */
    private void findViews() {
        coverCircle = (ImageView) findViewById(R.id.iv_no_music);
        ConstraintLayout.LayoutParams coverCircleParams = (ConstraintLayout.LayoutParams) coverCircle.getLayoutParams();
        // 按设计稿比例计算图标尺寸
        coverCircleParams.height = (int) (ScreenUtils.getScreenHeight(this) * 492.0F / 810.0F);
        coverCircleParams.width = (int) (ScreenUtils.getScreenHeight(this) * 492.0F / 810.0F);

        collectBtn = (ImageView) findViewById(R.id.iv_collection);
        playMode = (ImageView) findViewById(R.id.music_loop_mode);
        prev = (ImageView) findViewById(R.id.music_previous);
        play = (ImageView) findViewById(R.id.music_play);
        next = (ImageView) findViewById(R.id.music_next);
        list = (ImageView) findViewById(R.id.music_list);
        thirdParty = (TextView) findViewById(R.id.tv_third_logo);
        bottomGuideline = (Guideline) findViewById(R.id.guideline_h_bottom);
        back = findViewById(R.id.iv_back);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) back.getLayoutParams();
        params.topMargin = StatusBarUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.dp_12);
        titleView = (TextView) findViewById(R.id.music_title);
        ConstraintLayout.LayoutParams titleParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.topMargin = StatusBarUtils.getStatusBarHeight(this) + getResources().getDimensionPixelSize(R.dimen.dp_15);
        authorView = (TextView) findViewById(R.id.music_author);
        dvrCover = (FrameImageView) findViewById(R.id.iv_music_cover);
        ConstraintLayout.LayoutParams dvrCoverParams = (ConstraintLayout.LayoutParams) dvrCover.getLayoutParams();
        // 按设计稿比例计算图标尺寸
        dvrCoverParams.height = (int) (ScreenUtils.getScreenHeight(this) * 492.0F / 810.0F);
        dvrCoverParams.width = (int) (ScreenUtils.getScreenHeight(this) * 492.0F / 810.0F);

        currTimeView = (TextView) findViewById(R.id.music_curr_time);
        durationView = (TextView) findViewById(R.id.music_duration);
        speedText = (TextView) findViewById(R.id.tv_double_speed);
        // The drop arrow is drawn at 12 dp square on the right of the speed label. Bounds are
        // required because setCompoundDrawables uses them as given.
        Drawable drawable = getDrawable(R.drawable.drop);
        drawable.setBounds(0, 0,
                getResources().getDimensionPixelSize(R.dimen.dp_12),
                getResources().getDimensionPixelSize(R.dimen.dp_12));
        speedText.setCompoundDrawables(null, null, drawable, null);
        progress = (PlayerSeekBar) findViewById(R.id.music_seek);

        // Initial icon before any service state arrives. Only level 2 makes clicks and drags be
        // ignored.
        play.setImageLevel(1);

        playMode.setOnClickListener(this);
        prev.setOnClickListener(this);
        play.setOnClickListener(this);
        next.setOnClickListener(this);
        list.setOnClickListener(this);
        speedText.setOnClickListener(this);
        collectBtn.setOnClickListener(this);

        setupSeekBar();
    }

    private void setupSeekBar() {
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the time label here; setProgress calls from the poller
                // are skipped. The shown time is capped at the service's duration, which stays 0
                // while unbound, so an unbound drag shows 00:00.
                if (!fromUser) {
                    return;
                }
                int total = 0;
                try {
                    if (playerService != null) {
                        total = playerService.getDuration();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // 显示的时间不超过总时长
                int p = progress <= total ? progress : total;
                currTimeView.setText(formatTime(p));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the poll loop during a drag so its setProgress calls do not move the thumb
                // under the finger. Nothing happens while unbound or while the icon shows loading.
                if (playerService != null && play.getDrawable().getLevel() != 2) {
                    safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
                } else {
                    return;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same guard as the drag start, so a drag that did not stop the poll loop does not
                // seek either.
                if (playerService == null || play.getDrawable().getLevel() == 2) {
                    return;
                }
                // For gated sources the release is replayed after login by calling this method
                // again with the same SeekBar. The bar's progress is read at replay time, not at
                // the original release.
                if (requiresLogin()) {
                    pendingAction = () -> this.onStopTrackingTouch(seekBar);
                    ToastUtils.showToastRes(MediaPlayerActivity.this, R.string.need_login_player);
                    LoginManager.getInstance().login(MediaPlayerActivity.this, RC_LOGIN);
                    return;
                }
                try {
                    StatisticManager2.getInstance().trackEvent(Page.ClickInfo.ADJUST_PLAY_PROGRESS, "手动");
                    // The dragged position in ms goes to the service through setSpeed. Playback
                    // starts if it was paused, and one immediate poll restarts the progress loop.
                    playerService.setSpeed(seekBar.getProgress());
                    // 未在播放时，拖动后开始播放
                    if (!playerService.isPlaying()) {
                        playerService.play();
                    }
                    safeHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // 返回按键
        back.setOnClickListener(v -> {
            finish();
        });
    }


    /**
     * 更新循环模式图标
     *
     * @param index       模式索引
     * @param isFromClick 回调是否由点击事件触发
     */
    private void setLoopModeStatus(int index, boolean isFromClick) {
        // Maps the LoopMode ordinal to icon levels: LIST 0, RANDOM 1, SINGLE 2, SEQUENTIAL 3. A
        // toast appears only when the change came from a tap. index must be a valid ordinal of
        // LoopMode.values(). The flag is reset at the end, so later service-driven changes stay
        // silent.
        LogUtils.debug("setLoopModeStatus index = " + index + ", isFromClick = " + isFromClick);
        switch (LoopMode.values()[index]) {
            case LIST:
                playMode.getDrawable().setLevel(0);
                if (isFromClick) {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.loop_mode_list);
                }
                break;
            case RANDOM:
                playMode.getDrawable().setLevel(1);
                if (isFromClick) {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.loop_mode_random);
                }
                break;
            case SINGLE:
                playMode.getDrawable().setLevel(2);
                if (isFromClick) {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.loop_mode_single);
                }
                break;
            case SEQUENTIAL:
                playMode.getDrawable().setLevel(3);
                if (isFromClick) {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.loop_mode_order);
                }
                break;
        }
        loopModeIsClick = false;
    }

    /**
     * 更新倍速显示
     */
    private void updateSpeedLabel(String spd) {
        // Reached from onMessage via MSG_SHOW_SPEED_TOAST, and from updatePlayback, which passes
        // getCurrentUrl. "X 1" shows the generic label and any other value is shown as is. The
        // speed list's selection is refreshed, and clearing needSwitchSpeed reopens the speed list
        // to taps.
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }

        // 刷新进度显示
        safeHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        if ("X 1".equals(spd)) {
            speedText.setText("倍速");
        } else {
            speedText.setText(spd);
        }
        refreshSpeedList(spd);

        needSwitchSpeed = false;
    }

    @Override
    protected void onDestroy() {
        // Popups are dismissed so their windows do not outlive the activity. The callback's
        // reference is cleared and queued messages are dropped before the service removes the
        // callback, so any callback arriving in between posts nothing. Then the binding and both
        // receivers from onCreate are released.
        super.onDestroy();

        if (playlistPopup != null && playlistPopup.isShowing()) {
            playlistPopup.dismiss();
        }

        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }

        // 释放 Context 引用
        serviceCallback.clearActivity();
        // 清掉所有消息
        safeHandler.removeCallbacksAndMessages(null);

        if (playerService != null) {
            try {
                // 移除监听
                playerService.removeCallback(serviceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        unbindService(serviceConnection);
        unregisterReceiver(qqMusicPermissionRequiredReceiver);
        unregisterReceiver(updateCollectionReceiver);
    }

    @Override
    public void onClick(View v) {

        // Ignores every click while unbound or while the icon shows loading level 2. Otherwise it
        // routes by view; the remaining registered view, the list button, opens the playlist.
        // Gated actions are parked in pendingAction and run after login. DoubleClickGuard stops a
        // fast second tap from starting a second login.
        if (playerService == null || play.getDrawable().getLevel() == 2) {
            return;
        }
        try {
            if (v == playMode) {
                loopModeIsClick = true;
                // The statistic label is taken from the first playlist item's type, the same item
                // requiresLogin judges the list by.
                StatisticManager2.getInstance().trackEvent(Page.ClickInfo.CLICK_PLAY_MODEL_BUTTON,
                        audioList.get(0).getType() == AudioType.TYPE_MUSIC ? "音乐" : "有声");
                switchLoopMode();
            } else if (v == prev) {
                // The prev view checks the network, then either parks playPrevious for after login
                // or directly calls the service's playNext, the same call playPrevious makes.
                if (!checkNetwork()) {
                    return;
                }

                if (requiresLogin()) {
                    if (DoubleClickGuard.isDoubleClick(v.getId())) {
                        return;
                    }
                    pendingAction = () -> playPrevious();
                    ToastUtils.showToastRes(this, R.string.need_login_player);
                    LoginManager.getInstance().login(this, RC_LOGIN);
                } else {
                    playerService.playNext();
                }
            } else if (v == play) {
                if (playerService.isPlaying()) {
                    playerService.pause();
                } else {
                    // Playing while offline is refused only when the bar is at 0. A paused item
                    // that has progress is still sent play.
                    if (!NetworkUtils.isNetworkConnected(this) && progress.getProgress() == 0) {
                        ToastUtils.showToastRes(this, R.string.no_net);
                        return;
                    }
                    if (requiresLogin()) {
                        if (DoubleClickGuard.isDoubleClick(v.getId())) {
                            return;
                        }
                        pendingAction = () -> startPlay();
                        ToastUtils.showToastRes(this, R.string.need_login_player);
                        LoginManager.getInstance().login(this, RC_LOGIN);
                    } else {
                        playerService.play();
                    }
                }
            } else if (v == next) {
                if (!checkNetwork()) {
                    return;
                }
                if (requiresLogin()) {
                    if (DoubleClickGuard.isDoubleClick(v.getId())) {
                        return;
                    }
                    pendingAction = () -> playNext();
                    ToastUtils.showToastRes(this, R.string.need_login_player);
                    LoginManager.getInstance().login(this, RC_LOGIN);
                } else {
                    playerService.playPrevious();
                }
            } else if (v == speedText) {
                StatisticManager2.getInstance().trackEvent(Page.ClickInfo.CLICK_DOUBLE_SPEED_BUTTON);

                showSpeedPopup();
            } else if (v == collectBtn) {
                // Taps arriving during an unfinished collection check are dropped.
                if (collecting) {
                    return;
                }
                if (LoginManager.getInstance().isLoggedIn()) {
                    toggleCollection();
                } else {
                    // For a user who is not logged in: a 2000 ms double-click guard, then the
                    // current item is captured and a login prompt toast is shown. 1500 ms later
                    // the toast is cancelled and login opens. After a successful login
                    // addPendingFavourite adds the captured item.
                    if (DoubleClickGuard.isDoubleClick(v.getId(), 2000L)) {
                        return;
                    }
                    try {
                        pendingCollection = audioList.get(playerService.getPlayIndex());
                        pendingAction = () -> addPendingFavourite();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // 未登录点击收藏图标弹出登录提示
                    showLoginPrompt();
                    // This delay uses a plain Handler rather than safeHandler, so
                    // removeCallbacksAndMessages in onDestroy does not cancel it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissToast();
                            // 延迟结束跳转登录
                            LoginManager.getInstance().login(MediaPlayerActivity.this, RC_LOGIN);
                        }
                    }, 1500L);
                }
            } else {
                StatisticManager2.getInstance().trackEvent(Page.ClickInfo.CLICK_PLAYLIST_BUTTON,
                        audioList.get(0).getType() == AudioType.TYPE_MUSIC ? "音乐" : "有声");
                showPlaylistPopup();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deferred form of the prev tap. It makes the same playNext call as the direct path in
     * onClick.
     */
    private void playPrevious() {
        if (playerService != null) {
            try {
                playerService.playNext();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void startPlay() {
        if (playerService != null) {
            try {
                playerService.play();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deferred form of the next tap. It makes the same playPrevious call as the direct path in
     * onClick.
     */
    private void playNext() {
        if (playerService != null) {
            try {
                playerService.playPrevious();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after login. If the collection database is still syncing, the add waits for
     * updateCollectionReceiver, which uses the same pendingCollection; otherwise the add runs now.
     * Passing true tags the statistic as a favourite started before login.
     */
    private void addPendingFavourite() {
        if (!MediaCollectionManager.getInstance().getDbSyncing()) {
            updateCollection(pendingCollection, true);
            pendingCollection = null;
        } else {
            // 数据库更新未完成时，等待更新完成时再继续收藏
            LogUtils.debug("waiting favourite database updating...then add to favourite");
            needAddCollection = true;
        }
    }

    /**
     * Cycles through the modes that the first item's type supports, wrapping at the end. The
     * current mode is read from getBufferPercent as an ordinal; if it is not in the list, index
     * stays 0 and the second mode (or the only one) is chosen. Example: with [LIST, SINGLE] and
     * current SINGLE, index 1 becomes 2, which is not below 2, so LIST is set.
     */
    private void switchLoopMode() throws RemoteException {
        if (audioList == null || audioList.size() == 0) {
            return;
        }
        // 只在当前音频类型支持的循环模式之间切换
        LoopMode[] supportedModes = audioList.get(0).getType().getSupportedLoopModes();
        if (supportedModes == null || supportedModes.length == 0) {
            return;
        }
        LoopMode mode = LoopMode.values()[playerService.getBufferPercent()];
        int index = 0;
        for (int i = 0; i < supportedModes.length; i++) {
            if (supportedModes[i] == mode) {
                index = i;
                break;
            }
        }
        // The icon is not changed here. It changes when the service's onRateChanged arrives, and
        // the toast shows because onClick set loopModeIsClick.
        index = index + 1 < supportedModes.length ? index + 1 : 0;

        playerService.setPlayMode(supportedModes[index].ordinal());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful return from the login request runs the parked action. On any other
        // result it stays stored until a later gated tap replaces it or a later successful login
        // runs it.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_LOGIN && resultCode == Activity.RESULT_OK) {
            if (pendingAction != null) {
                pendingAction.run();
                pendingAction = null;
            }
        }
    }


    /**
     * 收藏/取消收藏按钮点击触发业务
     */
    private void toggleCollection() {
        // A non-null currentCollection means the item is already a favourite, so the tap removes
        // it. The button and the record are cleared only on success, and a failure only shows a
        // toast. Otherwise collectCurrent adds the playing item.
        if (currentCollection != null) {
            // 取消
            if (currentCollection instanceof AudioCollection) {
                StatisticManager2.getInstance().trackEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                        "取消收藏", "有声", "登录");
            } else if (currentCollection instanceof MusicCollection) {
                StatisticManager2.getInstance().trackEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                        "取消收藏", "音乐", "登录");
            }
            MediaCollectionManager.getInstance().operateCollection(currentCollection, new MediaCollectionManager.OperationCallback() {
                @Override
                public void onComplete2() {
                    collectBtn.setSelected(false);
                    currentCollection = null;
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.collection_delete_failed);
                }
            });
        } else {
            // 收藏
            collectCurrent();
        }
    }

    /**
     * 执行收藏操作
     * @param item  收藏项
     * @param isLoggedIn 为 true 时表示未登录点击收藏、登录返回后补做的收藏
     */
    private void updateCollection(AudioItem item, boolean isLoggedIn) {
        // Builds the record by type. Music keeps the item id as media id; QT FM and third-url
        // items store the AudioUrlFactory-derived id as a string, with the artist as subtitle. On
        // success the returned record becomes currentCollection and the button is selected. Only
        // music turns errorCode -1 into the limit toast. Other types match no case and nothing is
        // added.
        switch (item.getType()) {
            case TYPE_MUSIC:
                if (isLoggedIn) {
                    StatisticManager2.getInstance().trackEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                            "收藏", "音乐", "未登录");
                } else {
                    StatisticManager2.getInstance().trackEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                            "收藏", "音乐", "登录");
                }
                MusicCollection musicCollection = new MusicCollection();
                musicCollection.setMediaId(item.getId());
                musicCollection.setAlbum(item.getAlbum());
                musicCollection.setArtist(item.getArtist());
                musicCollection.setCollectionTime(System.currentTimeMillis());
                musicCollection.setImageUrl(item.getImageUrl());
                musicCollection.setTitle(item.getTitle());
                MediaCollectionManager.getInstance().addMusicCollection(musicCollection, new MediaCollectionManager.AddCallback<MusicCollection>() {
                    @Override
                    public void onSuccess(MusicCollection data) {
                        currentCollection = data;
                        collectBtn.setSelected(true);
                    }

                    @Override
                    public void onFailure(MusicCollection data, int errorCode, String message) {
                        if (errorCode == -1) {
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.favourite_num_reach_max, PLAY_LIST_SIZE_MAX));
                        } else {
                            ToastUtils.showToastRes(getApplicationContext(), R.string.collection_add_failed);
                        }
                    }
                });
                break;
            case TYPE_QT_FM:
            case TYPE_THIRD_URL:
                if (isLoggedIn) {
                    StatisticManager2.getInstance().trackEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                            "收藏", "有声", "未登录");
                } else {
                    StatisticManager2.getInstance().trackEvent(Page.ClickInfo.COLLECTION_AUDIO_CONTENT,
                            "收藏", "有声", "登录");
                }
                AudioCollection audio = new AudioCollection();
                // The enum constant's name is stored as the audio type string.
                audio.setAudioType(item.getType().name());
                audio.setMediaId(String.valueOf(item.getType() == AudioType.TYPE_QT_FM ? AudioUrlFactory.getQtFmId(item.getId()) : AudioUrlFactory.getThirdPartyId(item.getId())));
                audio.setCollectionTime(System.currentTimeMillis());
                audio.setImageUrl(item.getImageUrl());
                audio.setSubtitle(item.getArtist());
                audio.setTitle(item.getTitle());
                MediaCollectionManager.getInstance().addAudioCollection(audio, new MediaCollectionManager.AddCallback<AudioCollection>() {
                    @Override
                    public void onSuccess(AudioCollection data) {
                        currentCollection = data;
                        collectBtn.setSelected(true);
                    }

                    @Override
                    public void onFailure(AudioCollection data, int errorCode, String message) {
                        ToastUtils.showToastRes(getApplicationContext(), R.string.collection_add_failed);
                    }
                });
                break;
        }
    }

    /**
     * Takes the item at the service's play index. Its only caller is toggleCollection from
     * onClick, which has already checked playerService.
     */
    private void collectCurrent() {
        try {
            updateCollection(audioList.get(playerService.getPlayIndex()),false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-network toast and returns false when offline. Callers stop on false, and the
     * seek bar listener inverts the result to consume touches.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.showToastRes(this, R.string.no_net);
            return false;
        }
        return true;
    }

    /**
     * Built once and reused: full width, 365 dp tall, focusable through the true constructor flag.
     * A transparent background drawable is set because on older API levels a PopupWindow without
     * one is not closed by outside touches. Opening dims the window to 0.6 after 200 ms; dismissal
     * restores 1.0 at once.
     */
    private void showSpeedPopup() {
        if (speedPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.double_speed_pop, null);
            // 倍速列表
            RecyclerView spdList = popupView.findViewById(R.id.double_speed_rv);
            setupSpeedAdapter(spdList);

            TextView close = popupView.findViewById(R.id.double_speed_close);
            close.setOnClickListener(v -> {
                speedPopup.dismiss();
            });

            // 点击外部区域关闭
            popupView.setOnClickListener(v -> speedPopup.dismiss());

            int height = getResources().getDimensionPixelSize(R.dimen.dp_365);
            speedPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            speedPopup.setOnDismissListener(this::onSpeedDismissed);
            speedPopup.setAnimationStyle(R.style.pop_window_anim_style);
            speedPopup.setTouchable(true);
            speedPopup.setClippingEnabled(false);
            speedPopup.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            speedPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Passing null makes refreshSpeedList ask the service for the current url. onClick has
        // already checked playerService.
        refreshSpeedList(null);


        // A y offset of minus the popup height puts its top that far above the zero-height
        // guideline, so the popup's bottom edge sits on the guideline.
        speedPopup.showAsDropDown(bottomGuideline, 0, -speedPopup.getHeight());
        // 渐变背景
        dimBackgroundDelayed(0.6f, true);
    }

    private void onSpeedDismissed() {
        dimBackgroundDelayed(1.0f, false);
    }

    /**
     * Does nothing until the speed popup has created its adapter. A null url is replaced by the
     * service's current url before the adapter marks its selection and redraws.
     */
    private void refreshSpeedList(String url) {
        try {
            if (speedAdapter != null) {
                String currentUrl = url == null ? playerService.getCurrentUrl() : url;
                speedAdapter.setSelectedSpeed(currentUrl);
                speedAdapter.notifyDataSetChanged();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once. setupLoadMore runs only at that moment, so pull-up enablement reflects the item
     * playing when the popup was first opened; later list changes update only hasMore. Each
     * opening calls refreshPlaylist(false), which reselects the current row and scrolls to it.
     */
    private void showPlaylistPopup() {
        if (playlistPopup == null) {
            View popupView = getLayoutInflater().inflate(R.layout.music_list_pop, null);
            // 下拉刷新上拉加载控件
            refreshLayout = popupView.findViewById(R.id.music_list_refresh);
            setupLoadMore();
            // 顶部播放列表条数显示
            playlistTitle = popupView.findViewById(R.id.music_list_title);
            // The count shown is the list size when the popup is inflated. applyPlaylistData
            // updates it whenever new list data is passed in.
            playlistTitle.setText(String.format(listTitleFormat, audioList.getList().size()));
            // 播放列表
            playlistDetail = popupView.findViewById(R.id.music_list_rv);
            setupPlaylistAdapter();

            TextView close = popupView.findViewById(R.id.music_list_close);
            close.setOnClickListener(v -> {
                playlistPopup.dismiss();
            });

            // 点击外部区域关闭
            popupView.setOnClickListener(v -> playlistPopup.dismiss());

            // Example: a 2000 px screen with dp_256 at 768 px leaves a 1232 px popup.
            int height = ScreenUtils.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.dp_256);
            playlistPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            playlistPopup.setOnDismissListener(this::onPlaylistDismissed);
            playlistPopup.setAnimationStyle(R.style.pop_window_anim_style);
            playlistPopup.setTouchable(true);
            playlistPopup.setClippingEnabled(false);
            playlistPopup.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
            playlistPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        refreshPlaylist(false);
        playlistPopup.showAsDropDown(bottomGuideline, 0, -playlistPopup.getHeight());
        // 渐变背景
        dimBackgroundDelayed(0.6f, true);
    }

    private void onPlaylistDismissed() {
        dimBackgroundDelayed(1.0f, false);
    }

    /**
     * hasMore compares the loaded count with getTotalSize. Pull-up is enabled only for QT FM,
     * third-url and LT url items, and is turned off if the service is unbound or the index lookup
     * fails.
     */
    private void setupLoadMore() {
        // 设置上拉更多
        if (audioList != null && playerService != null) {
            try {
                AudioItem currentItem = audioList.get(playerService.getPlayIndex());
                refreshLayout.setHasMore(audioList.size() < audioList.getTotalSize());
                // 电台频道进行拉更多，其他频道不允许
                refreshLayout.setEnablePullUp(currentItem.getType() == AudioType.TYPE_QT_FM
                        || currentItem.getType() == AudioType.TYPE_THIRD_URL
                        || currentItem.getType() == AudioType.TYPE_LT_URL);
            } catch (RemoteException e) {
                e.printStackTrace();
                refreshLayout.setEnablePullUp(false);
            }
        } else {
            refreshLayout.setEnablePullUp(false);
        }

        refreshLayout.setLoadListener(new RefreshLayout.LoadListener2() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // More items are requested by passing the last loaded item to playItem with true.
                // When a list with the same id and a new size then reaches MSG_LIST_CHANGED, it is
                // treated as load-more and the indicator stops. With nothing left to load, the
                // indicator stops at once.
                if (playerService != null && audioList.size() < audioList.getTotalSize()) {
                    try {
                        AudioItem item = audioList.get(audioList.size() - 1);
                        // 从列表最后一项继续加载
                        playerService.playItem(item, true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    refreshLayout.finishLoading();
                }
            }
        });
    }

    /**
     * 延时或立即修改窗口透明度
     */
    private void dimBackgroundDelayed(final float alpha, boolean lazy) {
        // The alpha travels boxed in msg.obj and is applied by MSG_CHANGE_ALPHA. lazy delays it by
        // DELAY_SHOW_POPUP ms; otherwise it goes out immediately.
        Message message = Message.obtain();
        message.what = MSG_CHANGE_ALPHA;
        message.obj = alpha;

        if (lazy) {
            safeHandler.sendMessageDelayed(message, DELAY_SHOW_POPUP);
        } else {
            safeHandler.sendMessage(message);
        }
    }

    /**
     * The window's LayoutParams must be written back with setAttributes for the alpha change to
     * take effect.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Created once over the list object current at that moment. Later data arrives through setData
     * in applyPlaylistData, and row taps go to onPlaylistItemClick.
     */
    private void setupPlaylistAdapter() {
        if (playlistAdapter == null) {
            playlistAdapter = new MusicListAdapter(audioList.getList());
            playlistDetail.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            playlistAdapter.setOnViewClickListener(this::onPlaylistItemClick);
            playlistDetail.setAdapter(playlistAdapter);
            playlistDetail.addItemDecoration(
                    new MineRecycleViewDivider(
                            this,
                            LinearLayoutManager.VERTICAL,
                            0,
                            getResources().getColor(R.color.backgroud_color),
                            getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                            getResources().getDimensionPixelSize(R.dimen.mine_item_left_right_padding),
                            true
                    )
            );
        }
    }

    /**
     * Drops taps while offline or while an earlier track switch is still pending, then hands the
     * tap to onPlaylistItemAction, which applies its own debounce.
     */
    private void onPlaylistItemClick(AudioItem item, int position, View view) {
        if (!checkNetwork()) {
            return;
        }

        if (needSwitchTrack) {
            return;
        }

        onPlaylistItemAction(item, position, view);
    }

    /**
     * Built once from the double_speed string array. Row taps go to onSpeedItemClick, which
     * applies the network and pending-switch checks before changeSpeed.
     */
    private void setupSpeedAdapter(RecyclerView spdList) {
        if (speedAdapter == null) {
            speedAdapter = new DoubleSpeedChoseAdapter(Arrays.asList(getResources().getStringArray(R.array.double_speed)));
            spdList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            speedAdapter.setOnViewClickListener(this::onSpeedItemClick);
            spdList.setAdapter(speedAdapter);
        }
    }

    private void onSpeedItemClick(String url, int position, View view) {
        if (!checkNetwork()) {
            return;
        }

        if (needSwitchSpeed) {
            return;
        }

        changeSpeed(url);
    }

    /**
     * Sends only a url that differs from the service's current one. needSwitchSpeed blocks further
     * taps and the poll loop pauses until updateSpeedLabel handles the service's reply and posts a
     * fresh poll.
     */
    private void changeSpeed(String url) {
        try {
            if (playerService != null && !url.equals(playerService.getCurrentUrl())) {
                LogUtils.debug("changePlaySpeed target " + url);
                needSwitchSpeed = true;
                safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
                playerService.setDataSource(url);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the service is bound, no user is logged in, and the first playlist item is
     * one of the four gated types. An empty or null list, a logged-in user, an unbound service or
     * a RemoteException all give false. The whole list is judged by its first item.
     */
    private boolean requiresLogin() {
        if (playerService != null) {
            try {
                if (!LoginManager.getInstance().isLoggedIn()) {
                    AudioList list = playerService.getPlayList();
                    if (list != null && list.size() > 0) {
                        AudioItem item = list.get(0);
                        AudioType type = item.getType();

                        // 这些音源需要登录后才能播放
                        return type == AudioType.TYPE_QT_FM
                                || type == AudioType.TYPE_QT_RADIO
                                || type == AudioType.TYPE_LT_URL
                                || type == AudioType.TYPE_THIRD_URL;
                    } else {
                        return false;
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * changeIndex true redraws only the current row when its playing flag changed. false reselects
     * and redraws the whole list and scrolls to the current item.
     */
    private void refreshPlaylist(boolean changeIndex) {
        updatePlaylist(changeIndex, null);
    }

    private void updatePlaylist(boolean changeIndex, AudioList datatime) {
        applyPlaylistData(true, changeIndex, datatime);
    }


    // 刷新播放列表数据及当前播放项的选中状态
    private void applyPlaylistData(boolean animate, boolean changeIndex, AudioList dataTime) {
        // Does nothing until the playlist popup has built its adapter. When new list data is
        // passed, it replaces the adapter data and the title count before the selection is
        // refreshed. Load-more passes animate false, so the list keeps its scroll position.
        try {
            if (playlistAdapter != null) {
                // 刷新播放列表数据
                if (dataTime != null && dataTime.getList() != null) {
                    if (dataTime.size() == 0) {
                        finish();
                    }
                    playlistTitle.setText(String.format(listTitleFormat, dataTime.size()));
                    playlistAdapter.setData(dataTime.getList());
                }
                // The selection needs a bound service; it is left as it is while disconnected.
                if (playerService == null) return;
                // 刷新选中高亮
                int currentIndex = playerService.getPlayIndex();
                boolean isPlaying = playerService.isPlaying();
                if (changeIndex) {
                    // Example: the adapter marks a row as playing but the service reports paused,
                    // so setSelection(current, false) runs and only that row is rebound. If both
                    // agree, nothing is redrawn.
                    if (playlistAdapter.isPlaying() != isPlaying) {
                        playlistAdapter.setSelection(currentIndex, isPlaying);
                        playlistAdapter.notifyItemChanged(currentIndex);
                    }
                } else {
                    playlistAdapter.setSelection(currentIndex, isPlaying);
                    playlistAdapter.notifyDataSetChanged();
                    if (animate) {
                        playlistDetail.scrollToPosition(currentIndex);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击列表操作
     */
    private void onPlaylistItemAction(AudioItem item, int position, View view) {
        // Delete-icon taps call the service's setVolume with the row position. Any other tap plays
        // that row through pendingAction, so the same lambda runs now or after login. The
        // timestamp is recorded before the action, so a tap that ends in login still starts the
        // interval.
        if (System.currentTimeMillis() - lastItemSelectedTime < ITEM_SELECT_INTERVAL) {
            // 防止连续点击, 操作一次之后, 1秒内不可再次点击
            return;
        }
        lastItemSelectedTime = System.currentTimeMillis();

        try {
            if (view.getId() == R.id.music_list_item_delete) {
                if (playerService != null) {
                    playerService.setVolume(position);
                }
            } else {
                pendingAction = () -> playIndex(position);

                if (requiresLogin()) {
                    ToastUtils.showToastRes(this, R.string.need_login_player);
                    LoginManager.getInstance().login(this, RC_LOGIN);
                } else {
                    pendingAction.run();
                    pendingAction = null;
                }
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the row already playing does nothing. Otherwise the poll loop stops, needSwitchTrack
     * blocks further list taps, and the row position goes to the service through seekTo.
     * updatePlayback clears the flag once the new item is shown.
     */
    private void playIndex(int position) {
        try {
            if (playerService != null && position != playerService.getPlayIndex()) {
                needSwitchTrack = true;
                safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
                playerService.seekTo(position);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 未登录点击图标显示登录提示
     */
    public void showLoginPrompt() {
        // Shown by a favourite tap from a user who is not logged in. dismissToast cancels it 1500
        // ms later, just before login opens.
        ToastUtils.showToast(this, getString(R.string.need_login));
    }

    /**
     * 隐藏提示
     */
    public void dismissToast() {
        // Cancels whatever toast ToastUtils is currently showing, not only the login prompt.
        ToastUtils.cancelToast();
    }

    // 播放服务的状态回调, 转发到界面线程处理
    static class PlaybackCallback extends MediaStatusListener.Stub {
        /**
         * Static nested class with a WeakReference, so the service holding this stub does not keep
         * the activity alive. Each method returns once the reference is cleared, removes any
         * queued message of its own kind and posts a fresh one, so only the newest update of each
         * kind waits. Most also cancel the pending progress poll.
         */
        private WeakReference<MediaPlayerActivity> activityRef;

        PlaybackCallback(MediaPlayerActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onListChanged(AudioList playList) throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activityRef.get().safeHandler.removeMessages(MSG_LIST_CHANGED);
            Message.obtain(activityRef.get().safeHandler, MSG_LIST_CHANGED, playList).sendToTarget();
        }

        @Override
        public void onItemChanged(AudioItem item) throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activityRef.get().safeHandler.removeMessages(MSG_ITEM_CHANGED);
            Message.obtain(activityRef.get().safeHandler, MSG_ITEM_CHANGED, item).sendToTarget();
        }

        @Override
        public void onPrepared2() throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            // The immediate poll is queued before the prepared message, so the bar and times
            // refresh before updatePlayback shows the loading icon.
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            Message.obtain(activityRef.get().safeHandler, MSG_UPDATE_PROGRESS).sendToTarget();
            activityRef.get().safeHandler.removeMessages(MSG_PLAYER_PREPARED);
            Message.obtain(activityRef.get().safeHandler, MSG_PLAYER_PREPARED).sendToTarget();
        }

        @Override
        public void onStarted2() throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            Message.obtain(activityRef.get().safeHandler, MSG_UPDATE_PROGRESS).sendToTarget();

            activityRef.get().safeHandler.removeMessages(MSG_PLAYER_STARTED);
            Message.obtain(activityRef.get().safeHandler, MSG_PLAYER_STARTED).sendToTarget();
        }

        @Override
        public void onPaused() throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            // Pause, stop and error reuse MSG_PLAYER_STARTED, whose handler reads isPlaying from
            // the service and draws whichever state is current.
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activityRef.get().safeHandler.removeMessages(MSG_PLAYER_STARTED);
            Message.obtain(activityRef.get().safeHandler, MSG_PLAYER_STARTED).sendToTarget();
        }

        @Override
        public void onStopped2() throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activityRef.get().safeHandler.removeMessages(MSG_PLAYER_STARTED);
            Message.obtain(activityRef.get().safeHandler, MSG_PLAYER_STARTED).sendToTarget();
        }

        /**
         * Buffering percentages are not forwarded to the screen.
         */
        @Override
        public void onBuffering(int percent) throws RemoteException {
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            // The handler for MSG_DEFAULT_PROGRESS uses this int as a playlist row index.
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activityRef.get().safeHandler.removeMessages(MSG_DEFAULT_PROGRESS);
            // The value travels in msg.arg1.
            Message.obtain(activityRef.get().safeHandler, MSG_DEFAULT_PROGRESS, progress, 0).sendToTarget();
        }

        @Override
        public void onCompleted() throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            // A queued start message is removed as well, so it cannot redraw the icon after the
            // completion state.
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activityRef.get().safeHandler.removeMessages(MSG_PLAYER_STARTED);
            activityRef.get().safeHandler.removeMessages(MSG_ON_COMPLETE);
            Message.obtain(activityRef.get().safeHandler, MSG_ON_COMPLETE).sendToTarget();
        }

        @Override
        public void onError2() throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            Message.obtain(activityRef.get().safeHandler, MSG_UPDATE_PROGRESS).sendToTarget();

            activityRef.get().safeHandler.removeMessages(MSG_PLAYER_STARTED);
            Message.obtain(activityRef.get().safeHandler, MSG_PLAYER_STARTED).sendToTarget();
        }

        @Override
        public void onVolumeChanged(int index) throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            // The int is carried in arg1 of MSG_ERROR, where its value is matched against status
            // codes.
            activityRef.get().safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
            activityRef.get().safeHandler.removeMessages(MSG_ERROR);
            Message.obtain(activityRef.get().safeHandler, MSG_ERROR, index, 0).sendToTarget();
        }

        @Override
        public void onRateChanged(int index) throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }
            // The index is boxed into obj and read back as Integer for setLoopModeStatus. The
            // progress poll is left running.
            activityRef.get().safeHandler.removeMessages(MSG_RATE_CHANGED);
            Message.obtain(activityRef.get().safeHandler, MSG_RATE_CHANGED, index).sendToTarget();
        }

        @Override
        public void onMessage(String what) throws RemoteException {
            if (activityRef.get() == null) {
                return;
            }

            // The string reaches updateSpeedLabel through MSG_SHOW_SPEED_TOAST.
            activityRef.get().safeHandler.removeMessages(MSG_SHOW_SPEED_TOAST);
            Message.obtain(activityRef.get().safeHandler, MSG_SHOW_SPEED_TOAST, what).sendToTarget();
        }

        /**
         * Called from onDestroy. Afterwards every callback method returns at its null check.
         */
        private void clearActivity() {
            this.activityRef.clear();
        }
    }

    /**
     * Handles messages from both the activity and PlaybackCallback. One catch around the whole
     * switch handles RemoteException, so a failed service query abandons the rest of that
     * message's update.
     */
    private WeakHandler.MessageCallback handlerCallback = new WeakHandler.MessageCallback() {
        @Override
        public void onMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_LIST_CHANGED:
                        // An empty list shows the no-music state and stops load-more. A non-empty
                        // list first stops any load-more spinner.
                        if (((AudioList) msg.obj).getList().isEmpty()) {
                            showNoMusicState();
                            if (refreshLayout != null) {
                                refreshLayout.setHasMore(false);
                            }
                        } else {
                            if (refreshLayout != null) {
                                refreshLayout.finishLoading();
                            }
                            AudioList newDataTime = (AudioList) msg.obj;
                            // Same id with a different size is load-more: only the playlist data
                            // is swapped, without touching playback views. Any other change,
                            // including same id and same size, redraws playback for the item at
                            // getPlayIndex and rebinds the playlist. Example: 20 items grow to 40
                            // with the same id, so only the list updates.
                            if (audioList.getId().equals(newDataTime.getId())
                                    && audioList.getList().size() != newDataTime.getList().size()) {
                                // 同一列表但大小不同(加载更多), 只刷新列表数据
                                audioList = newDataTime;
                                applyPlaylistData(false, false, newDataTime);
                            } else {
                                // 列表切换, 刷新当前播放项信息和播放列表
                                audioList = newDataTime;
                                if (playerService != null) {
                                    updatePlayback(audioList.get(playerService.getPlayIndex()),
                                            playerService.getCurrentPosition(),
                                            playerService.getDuration(),
                                            playerService.isPlaying(),
                                            playerService.isLooping(),
                                            playerService.getCurrentUrl());
                                }

                                updatePlaylist(false, audioList);
                            }
                            // Example: 40 of 100 loaded gives hasMore true; 100 of 100 gives
                            // false.
                            if (refreshLayout != null) {
                                refreshLayout.setHasMore(audioList.size() < audioList.getTotalSize());
                            }
                        }
                        break;
                    case MSG_UPDATE_PROGRESS:
                        // 电台没有进度
                        if (audioList != null && !audioList.getList().isEmpty()
                                && audioList.getList().get(0).getType() == AudioType.TYPE_RADIO) {
                            return;
                        }
                        // The loop reposts itself only while isPlaying, so pausing or unbinding
                        // ends it; removing first keeps a single poll pending. For durations of 1
                        // ms or less, the time shows 00:00 and the duration label keeps its old
                        // text. A radio list returns earlier and also ends the loop.
                        safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
                        if (playerService != null) {
                            int duration = playerService.getDuration();
                            if (duration > 1) {
                                durationView.setText(formatTime(duration));
                                progress.setMax(duration);
                                int position = playerService.getCurrentPosition();
                                if (position > duration) {
                                    position = duration;
                                }
                                currTimeView.setText(formatTime(position));
                                progress.setProgress(position);
                            } else {
                                currTimeView.setText(formatTime(0));
                                progress.setProgress(0);
                            }
                            // 播放中则定时刷新进度
                            if (playerService.isPlaying()) {
                                safeHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, DELAY_UPDATE_PROGRESS);
                            }
                        }
                        break;
                    case MSG_RATE_CHANGED:
                        LogUtils.debug("LoopMode changed to " + msg.obj);
                        // loopModeIsClick decides whether the toast appears; setLoopModeStatus
                        // then resets it.
                        setLoopModeStatus((Integer) msg.obj, loopModeIsClick);
                        break;
                    case MSG_PLAYER_PREPARED:
                        // Both flags are passed as true, so the icon shows loading level 2 and the
                        // cover stops. The null item leaves the title, cover and type controls as
                        // they are.
                        if (playerService != null) {
                            updatePlayback((AudioItem) null,
                                    playerService.getCurrentPosition(),
                                    playerService.getDuration(),
                                    true,
                                    true,
                                    playerService.getCurrentUrl());
                        }
                        break;
                    case MSG_DEFAULT_PROGRESS:
                        if (playerService != null) {
                            // Outside SEQUENTIAL mode, the time and bar reset to 0. In SEQUENTIAL
                            // mode only a single-item joke or sound list resets. In every case the
                            // cover stops, the icon shows paused, and the row at arg1 is drawn as
                            // not playing.
                            if (playerService.getBufferPercent() != LoopMode.SEQUENTIAL.ordinal()) {
                                currTimeView.setText(formatTime(0));
                                progress.setProgress(0);
                            } else if (audioList.size() == 1) {
                                AudioType type = audioList.get(0).getType();
                                if (type == AudioType.TYPE_JOKE || type == AudioType.TYPE_SOUND) {
                                    currTimeView.setText(formatTime(0));
                                    progress.setProgress(0);
                                }
                            }

                            dvrCover.setRunning(false);
                            play.setImageLevel(0);
                            if (playlistAdapter != null) {
                                playlistAdapter.setSelection(msg.arg1, false);
                                playlistAdapter.notifyItemChanged(msg.arg1);
                            }
                        }
                        break;
                    case MSG_ON_COMPLETE:
                        // Level 2 also makes onClick and seek bar drags ignore input until a later
                        // message sets another level.
                        if (playerService != null) {
                            dvrCover.setRunning(false);
                            play.setImageLevel(2);
                        }
                        break;
                    case MSG_PLAYER_STARTED:
                        if (playerService != null) {
                            // 时长未知时补更新进度
                            if (progress.getMax() < 2) {
                                int duration = playerService.getDuration();
                                int position = playerService.getCurrentPosition();
                                updateProgress(position, duration);
                            }

                            // Playing gives icon level 1 and a running cover. Otherwise the icon
                            // shows level 0, the cover stops and the poll loop is cancelled.
                            // refreshPlaylist(true) then redraws the current row only if its
                            // playing flag changed.
                            int status = playerService.isPlaying() ? 1 : 0;
                            if (status == 0) {
                                safeHandler.removeMessages(MSG_UPDATE_PROGRESS);
                            }
                            dvrCover.setRunning(status != 0);
                            play.setImageLevel(status);

                            refreshPlaylist(true);
                        }
                        break;
                    case MSG_ERROR:
                        // arg1 comes from onVolumeChanged. 107 shows a network tip, 2305 resets
                        // the screen to stopped at 0, and 2306 also shows the no-music state. Any
                        // other value only clears needSwitchTrack.
                        switch (msg.arg1) {
                            case 107:
                                ToastUtils.showToast(MediaPlayerActivity.this, getString(R.string.qqmusic_net_err_tips));
                                break;

                            case 2305:
                                play.setImageLevel(0);
                                progress.setProgress(0);
                                currTimeView.setText(formatTime(0));
                                dvrCover.setRunning(false);
                                break;

                            case 2306:
                                // 音频失效
                                ToastUtils.showToast(getApplicationContext(), "音频已失效，请重发语音指令");
                                showNoMusicState();
                                break;

                            default:
                                needSwitchTrack = false;
                                break;
                        }
                        break;
                    case MSG_SHOW_SPEED_TOAST:
                        updateSpeedLabel((String) msg.obj);
                        break;
                    case MSG_ITEM_CHANGED:
                        if (playerService != null) {
                            // Position and duration 0 skip the progress write, and loading is
                            // assumed, so the icon shows level 2 until a started message.
                            // updatePlayback clears needSwitchTrack, then the playlist reselects
                            // the new item and scrolls to it.
                            updatePlayback((AudioItem) msg.obj, 0, 0, true, true, playerService.getCurrentUrl());
                            refreshPlaylist(false);
                        }
                        break;
                    case MSG_CHANGE_ALPHA:
                        // Unboxes the Float that dimBackgroundDelayed put in msg.obj.
                        setWindowAlpha((float) msg.obj);
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
}
