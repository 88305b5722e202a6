/*
 * Shows the current track of a bound player service as a fading bar with play/pause, next and
 * open-player controls. Attaching binds the service, and the connection registers a
 * PlayerCallback. Its events, like the initial state read on connect, are posted to the view's
 * queue and applied by setPlaying, bindTrack and bindPlaylist. Visibility is driven by a set of
 * hide tags: the bar fades in only when no tag remains. It starts hidden under the empty-playlist
 * tag until a playlist with a valid index arrives. contract() runs a one-second animation that
 * shrinks the background onto the spinning icon.
 */
package com.mivaro.aiheadset.widget;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ConfigManager;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.mobile.commonview.CircleImageView;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.player.IMediaController;
import com.mivaro.player.MediaStatusListener;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class FloatingMusicBar extends ConstraintLayout {
	private final int hideDelayMillis = 10 * 1000;
	/**
	 * Cleared by contract(), so further contract() calls return early until it is set true again.
	 */
	private boolean canContract = true;
	/**
	 * Removed from the queue when the hide fade or the contract animation starts, so a pending
	 * post of it cannot contract a bar that is already hiding or contracting.
	 */
	private Runnable contractTask = this::contract;
	private ShadowImageView background;
	private CircleImageView icon;
	private TextView nameView;
	private TextView artistView;
	private ImageButton playPauseButton;
	private ImageButton listButton;
	private ImageButton nextButton;
	private View maskView;
	private Animator showAnimator;
	private Animator hideAnimator;
	private Animator expandAnimator;
	private Animator contractAnimator;
	/**
	 * Built on first play: one full turn every 8000 ms, repeating without end. It is paused rather
	 * than cancelled on stop, so the icon keeps its angle.
	 */
	private ObjectAnimator rotateAnimator;
	private IMediaController playerService;
	private PlayerCallback callback;
	/**
	 * Last track handed to bindTrack, kept so it can be bound after the first sized layout when
	 * the view had no size yet.
	 */
	private AudioItem currentItem;
	private RequestOptions requestOptions;
	private ViewWrapper iconWrapper;
	private ViewWrapper infoWrapper;
	private ViewWrapper backgroundWrapper;
	private ViewWrapper maskWrapper;
	private Boolean cachedState = null;
	private final String emptyPlaylistTag = "TAG_EMPTY_PLAYLIST";
	/**
	 * Set once the view has had a non-zero size, so onLayout replays currentItem only on its first
	 * such layout.
	 */
	private boolean hasLaidOut = false;
	// Tags that currently require the bar to stay hidden
	private HashSet<String> hiddenReasons = new HashSet<>();
	/**
	 * Pixel value of dp_48; the start height of the background in the contract animation.
	 */
	private int collapsedSize = -1;
	/**
	 * Width from the latest layout; the start width of the background when the contract animation
	 * is first built.
	 */
	private int lastWidth = -1;

	public FloatingMusicBar(Context context) {
		super(context);
		initView(context);
	}

	public FloatingMusicBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public FloatingMusicBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_floating_music_bar, this);
		collapsedSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_48);
		icon = findViewById(R.id.iv_music_bar_icon);
		icon.setBorderWith(1f);
		icon.setBorderColor(0x19000000);
		nameView = findViewById(R.id.tv_music_bar_name);
		artistView = findViewById(R.id.tv_music_bar_artist);
		playPauseButton = findViewById(R.id.ib_music_bar_play_pause);
		background = findViewById(R.id.v_music_bar_bg);
		listButton = findViewById(R.id.ib_music_bar_list);
		nextButton = findViewById(R.id.ib_music_bar_next);
		maskView = findViewById(R.id.v_music_bar_bg_mask);
		playPauseButton.setOnClickListener(this::onPlayPauseClick);
		listButton.setOnClickListener(this::onListClick);
		nextButton.setOnClickListener(this::onNextClick);
		icon.setOnClickListener(this::onIconClick);
		background.setOnClickListener(this::onBackgroundClick);
		iconWrapper = new ViewWrapper(icon);
		infoWrapper = new ViewWrapper(nameView, artistView, playPauseButton, listButton);
		backgroundWrapper = new ViewWrapper(background, maskView);
		maskWrapper = new ViewWrapper(maskView);
		requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.default_img_round).error(R.mipmap.default_img_round);
		// Starting GONE at alpha 0 matches the 0 to 1 fade of show(). Because the view is not
		// visible yet, requestHiddenMode below only records the tag and does not run hide().
		setVisibility(GONE);
		setAlpha(0);
		// Keeps the bar hidden until bindPlaylist sees a non-empty playlist with an in-range
		// index.
		requestHiddenMode(emptyPlaylistTag);
		callback = new PlayerCallback(this);
	}

	private void onPlayPauseClick(View view) {
		togglePlayPause();
	}

	private void onListClick(View view) {
		openPlayer();
	}

	private void onNextClick(View view) {
		playNext();
	}

	private void onIconClick(View view) {
		openPlayer();
	}

	private void onBackgroundClick(View view) {
		openPlayer();
	}

	private void openPlayer() {
		StatisticManager2.getInstance().sendClickEvent(Page.ClickInfo.USE_MUSIC_WIDGET);
		Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
		// The new-task flag lets the start succeed when getContext() is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	/**
	 * Asks the service for the next track. When logged out and the playlist's first item is of one
	 * of the four listed types, it shows the login toast and starts login instead. With no network
	 * it only shows a toast. Any exception is printed and dropped, and nothing happens while the
	 * service is unbound.
	 */
	private void playNext() {
		if (playerService != null) {
			try {
				if (!LoginManager.getInstance().isLoggedIn()) {
					AudioList list = playerService.getPlayList();
					if (list != null && list.size() > 0) {
						AudioType type = list.get(0).getType();
						if (type == AudioType.TYPE_QT_FM || type == AudioType.TYPE_QT_RADIO ||
								type == AudioType.TYPE_LT_URL || type == AudioType.TYPE_THIRD_URL) {
							ToastUtils.showToastRes(getContext(), R.string.need_login_player);
							LoginManager.getInstance().startLogin();
							return;
						}
					}
				}
				if (!NetworkUtils.isNetworkAvailable(getContext())) {
					ToastUtils.showToastRes(getContext(), R.string.no_net);
					return;
				}
				playerService.next();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Intent service = new Intent("com.mivaro.aiheadset.action.PLAYER_SERVICE");
		// setPackage keeps the implicit action bound to a service inside this app's own package.
		service.setPackage(getContext().getPackageName());
		// BIND_AUTO_CREATE starts the service if needed; the connection below fills playerService.
		getContext().bindService(service, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		try {
			// The callback is removed before unbinding so the service stops calling into this
			// view. A RemoteException here is printed and unbinding still happens.
			if (playerService != null) {
				playerService.removeCallback(callback);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		getContext().unbindService(connection);
	}

	private void postPlaybackState(boolean playing) {
		// Deferred with post so the UI change runs on the view's thread, whatever thread reported
		// the state.
		post(() -> updatePlaybackState(playing));
	}

	private void updatePlaybackState(boolean playing) {
		setPlaying(playing);
	}

	private void setPlaying(boolean playing) {
		if (playing) {
			playPauseButton.setImageResource(R.mipmap.float_music_pause);
			if (rotateAnimator == null) {
				rotateAnimator = ObjectAnimator.ofFloat(iconWrapper, "rotation", 0, 360);
				rotateAnimator.setDuration(8000);
				rotateAnimator.setInterpolator(new LinearInterpolator());
				rotateAnimator.setAutoCancel(true);
				rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
				rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
			}
			// While expand or contract runs, the rotation is left idle because those animations
			// also drive the icon. The contract end listener calls setPlaying(true) again to
			// restart it.
			boolean isAnimating = (expandAnimator != null && expandAnimator.isRunning())
					|| (contractAnimator != null && contractAnimator.isRunning());
			if (!isAnimating) {
				// A paused animator resumes from its current angle; otherwise the turn starts at
				// 0.
				if (rotateAnimator.isPaused()) {
					rotateAnimator.resume();
				} else {
					rotateAnimator.start();
				}
			}
		} else {
			playPauseButton.setImageResource(R.mipmap.float_music_play);
			// Pausing keeps the angle, so a later play continues the turn where it stopped.
			if (rotateAnimator != null && rotateAnimator.isRunning()) {
				rotateAnimator.pause();
			}
		}
	}

	/**
	 * Pausing needs no checks, while starting playback goes through the same login and network
	 * gates as playNext. Only RemoteException is caught here.
	 */
	private void togglePlayPause() {
		StatisticManager2.getInstance().sendClickEvent(Page.ClickInfo.USE_MUSIC_WIDGET);
		if (playerService != null) {
			try {
				if (playerService.isPlaying()) {
					playerService.pause();
				} else {
					if (!LoginManager.getInstance().isLoggedIn()) {
						AudioList list = playerService.getPlayList();
						if (list != null && list.size() > 0) {
							AudioType type = list.get(0).getType();
							if (type == AudioType.TYPE_QT_FM || type == AudioType.TYPE_QT_RADIO ||
									type == AudioType.TYPE_LT_URL || type == AudioType.TYPE_THIRD_URL) {
								ToastUtils.showToastRes(getContext(), R.string.need_login_player);
								LoginManager.getInstance().startLogin();
								return;
							}
						}
					}
					if (!NetworkUtils.isNetworkAvailable(getContext())) {
						ToastUtils.showToastRes(getContext(), R.string.no_net);
						return;
					}
					playerService.play();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			playerService = IMediaController.Stub.asInterface(binder);
			try {
				// Registering first lets later events reach the callback. The current playing
				// state and playlist are then posted so the bar reflects a service that was
				// already playing.
				playerService.addCallback(callback);
				postPlaybackState(playerService.isPlaying());
				postPlaylist(playerService.getPlayList(), playerService.getPlayIndex());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Dropping the reference makes every control a no-op until the next connection; hide()
			// fades the bar without adding a hide tag.
			playerService = null;
			hide();
		}
	};

	// Holds the bar weakly so the remote callback does not leak the view
	private static class PlayerCallback extends MediaStatusListener.Stub {
		private WeakReference<FloatingMusicBar> barRef;

		public PlayerCallback(FloatingMusicBar bar) {
			barRef = new WeakReference<>(bar);
		}

		@Override
		public void onPrepared2() throws RemoteException {
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				bar.postPlaybackState(true);
			}
		}

		@Override
		public void onStarted2() throws RemoteException {
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				bar.postPlaybackState(true);
			}
		}

		@Override
		public void onPaused() throws RemoteException {
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				bar.postPlaybackState(false);
			}
		}

		@Override
		public void onStopped2() throws RemoteException {
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				bar.postPlaybackState(false);
			}
		}

		@Override
		public void onItemChanged(AudioItem item) throws RemoteException {
			// A new item is treated as playing, and its track is posted for binding.
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				bar.postPlaybackState(true);
				bar.postTrack(item);
			}
		}

		@Override
		public void onRateChanged(int rate) throws RemoteException {

		}

		@Override
		public void onError2() throws RemoteException {

		}

		@Override
		public void onProgress(int progress) throws RemoteException {
			// Marks playback stopped, then posts a reset that cancels the rotation and sets the
			// icon angle back to 0. The reset is queued after the state update, so it runs after
			// it.
			LogUtils.debug("onComplete");
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				bar.postPlaybackState(false);
				bar.post(() -> resetRotation(bar));
			}
		}

		private static void resetRotation(FloatingMusicBar bar) {
			bar.rotateAnimator.cancel();
			bar.iconWrapper.setRotation(0);
		}

		@Override
		public void onVolumeChanged(int value) throws RemoteException {
			// Volume changes set the button to the play image and pause the rotation.
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				bar.postPlaybackState(false);
			}
		}

		@Override
		public void onMessage(String message) throws RemoteException {

		}

		@Override
		public void onCompleted() throws RemoteException {

		}

		@Override
		public void onListChanged(AudioList playlist) throws RemoteException {
			FloatingMusicBar bar = barRef.get();
			if (bar != null) {
				// The current index is read from the service at this point, since the event
				// carries only the list.
				bar.postPlaylist(playlist, bar.playerService.getPlayIndex());
			}
		}

		@Override
		public void onBuffering(int percent) throws RemoteException {

		}
	}

	private void postTrack(AudioItem item) {
		// Null items are ignored, so currentItem keeps the previous track.
		if (item != null) {
			post(() -> showTrack(item));
		}
	}

	private void showTrack(AudioItem item) {
		bindTrack(item);
	}

	private void bindTrack(AudioItem item) {
		currentItem = item;
		// With no size yet the item is only stored; onLayout posts it again after the first sized
		// layout.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		nameView.setText(item.getTitle());
		artistView.setText(item.getArtist());
		try {
			// An empty URL shows the round default image directly. Otherwise Glide loads it
			// circle-cropped with a 500 ms cross-fade, using the same default as placeholder and
			// on error. A load exception is printed and the text stays set.
			if (!TextUtils.isEmpty(item.getImageUrl())) {
				Glide.with(icon).applyDefaultRequestOptions(requestOptions).load(item.getImageUrl())
						.transition(DrawableTransitionOptions.withCrossFade(500))
						.into(icon);
			} else {
				icon.setImageResource(R.mipmap.default_img_round);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postPlaylist(AudioList playlist, int index) {
		post(() -> showPlaylist(playlist, index));
	}

	private void showPlaylist(AudioList playlist, int index) {
		bindPlaylist(playlist, index);
	}

	private void bindPlaylist(AudioList playlist, int index) {
		// Skipped when detached, since the connection posts this right after binding and the view
		// may have left the window meanwhile.
		if (!isAttachedToWindow()) {
			return;
		}
		// Example: a list of 3 with index 3 or -1 counts as empty and hides the bar, while index 2
		// binds that item and drops the empty tag.
		if (playlist == null || playlist.size() == 0 || index < 0 || index >= playlist.size()) {
			requestHiddenMode(emptyPlaylistTag);
		} else {
			bindTrack(playlist.get(index));
			quitHiddenMode(emptyPlaylistTag);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getWidth() != 0 && getHeight() != 0 && !hasLaidOut) {
			postTrack(currentItem);
			hasLaidOut = true;
		}
		// Recorded on every layout and read when the contract animation is first built.
		lastWidth = getWidth();
	}

	/**
	 * Removes the tag; the bar fades in only if it is not visible and no other tag remains.
	 * Example: with tags TAG_EMPTY_PLAYLIST and X, quitting the empty tag leaves X, so it stays
	 * hidden until X is quit too.
	 */
	public void quitHiddenMode(String tag) {
		LogUtils.debug("Quit hidden mode by " + tag);
		hiddenReasons.remove(tag);
		if (getVisibility() == View.VISIBLE) {
			return;
		}
		if (hiddenReasons.size() > 0) {
			return;
		}
		show();
	}

	/**
	 * Tags live in a set, so repeated requests with one tag are undone by a single quit. The
	 * fade-out runs only when the bar is currently visible.
	 */
	public void requestHiddenMode(String tag) {
		LogUtils.debug("Request hidden mode by " + tag);
		hiddenReasons.add(tag);
		if (getVisibility() == View.VISIBLE) {
			hide();
		}
	}

	private void show() {
		LogUtils.debug("Show FloatingMusicBar");
		if (getVisibility() == View.VISIBLE) {
			return;
		}
		// Built once and reused. Auto-cancel makes starting this fade cancel a running fade on the
		// same alpha property, such as the hide fade.
		if (showAnimator == null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
			animator.setDuration(500);
			animator.setAutoCancel(true);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Made visible at the start so the fade up from 0 is seen.
					setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			showAnimator = animator;
		}
		showAnimator.start();
	}

	private void hide() {
		LogUtils.debug("Hide FloatingMusicBar");
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		if (hideAnimator == null) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
			animator.setDuration(500);
			animator.setAutoCancel(true);
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					removeCallbacks(contractTask);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// GONE is set only after the fade ends, so the view stays VISIBLE while fading
					// out.
					setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			hideAnimator = animator;
		}
		hideAnimator.start();
	}

	public void contract() {
		LogUtils.debug("Contract FloatingMusicBar");
		if (!canContract) {
			return;
		}
		canContract = false;
		startContractAnimation();
	}

	/**
	 * Worked timeline: phase1 takes 200 ms, with the icon growing to 1.1 and the info fading out
	 * and ending GONE. Phase2 takes 600 ms: height to 5 px, bottom margin and mask fade use the
	 * first 300 ms, and width to 5 px and left margin use the next 300 ms via their start delay.
	 * Then 200 ms return to scale 1. Part1 thus lasts 1000 ms, the same as the full icon turn
	 * played alongside it.
	 */
	private void startContractAnimation() {
		if (expandAnimator != null && expandAnimator.isRunning()) {
			expandAnimator.cancel();
		}
		// Built once: the margin targets at the icon's centre and lastWidth are read now, so later
		// runs reuse these values even if the layout has changed.
		if (contractAnimator == null) {
			ObjectAnimator contractIconAnim = ObjectAnimator.ofFloat(iconWrapper, "scale", 1f, 1.1f);
			contractIconAnim.setDuration(200);
			contractIconAnim.setAutoCancel(true);
			ObjectAnimator contractInfoAnim = ObjectAnimator.ofFloat(infoWrapper, "alpha", 1, 0);
			contractInfoAnim.setDuration(200);
			contractInfoAnim.setAutoCancel(true);
			contractInfoAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Info views become visible at the start so the fade is seen, and GONE at the
					// end so they take no room.
					infoWrapper.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					infoWrapper.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			AnimatorSet phase1 = new AnimatorSet();
			phase1.playTogether(contractIconAnim, contractInfoAnim);

			ObjectAnimator contractBackgroundAnim = ObjectAnimator.ofInt(backgroundWrapper, "height", collapsedSize, 5);
			contractBackgroundAnim.setDuration(300);
			contractBackgroundAnim.setInterpolator(new AccelerateInterpolator());
			contractBackgroundAnim.setAutoCancel(true);
			contractBackgroundAnim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// The shadow is cleared as the background starts to shrink.
					background.setShadowColor(Color.TRANSPARENT);
				}

				@Override
				public void onAnimationEnd(Animator animation) {

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			// The bottom margin grows to the icon's vertical centre, and the left margin below to
			// its horizontal centre, so the background collapses toward the icon.
			ObjectAnimator contractBackgroundBottomAnim = ObjectAnimator.ofInt(backgroundWrapper, "bottomMargin", 0, icon.getTop() + icon.getHeight() / 2);
			contractBackgroundBottomAnim.setDuration(300);
			contractBackgroundBottomAnim.setInterpolator(new AccelerateInterpolator());
			contractBackgroundBottomAnim.setAutoCancel(true);
			ObjectAnimator contractBackgroundRightAnim = ObjectAnimator.ofInt(backgroundWrapper, "width", lastWidth, 5);
			contractBackgroundRightAnim.setDuration(300);
			contractBackgroundRightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			contractBackgroundRightAnim.setAutoCancel(true);
			contractBackgroundRightAnim.setStartDelay(300);
			ObjectAnimator contractBackgroundLeftAnim = ObjectAnimator.ofInt(backgroundWrapper, "leftMargin", 0, icon.getLeft() + icon.getWidth() / 2);
			contractBackgroundLeftAnim.setDuration(300);
			contractBackgroundLeftAnim.setStartDelay(300);
			contractBackgroundLeftAnim.setInterpolator(new AccelerateInterpolator());
			contractBackgroundLeftAnim.setAutoCancel(true);
			AnimatorSet phase2 = new AnimatorSet();
			ObjectAnimator contractMaskAnim = ObjectAnimator.ofFloat(maskView, "alpha", 0, 1);
			contractMaskAnim.setDuration(300);
			contractMaskAnim.setInterpolator(new AccelerateInterpolator());
			contractMaskAnim.setAutoCancel(true);
			phase2.playTogether(contractBackgroundRightAnim, contractMaskAnim, contractBackgroundAnim,
					contractBackgroundLeftAnim, contractBackgroundBottomAnim);

			ObjectAnimator scaleIconAnim = ObjectAnimator.ofFloat(
					iconWrapper, "scale", 1.1f, 1f);
			scaleIconAnim.setDuration(200);
			scaleIconAnim.setAutoCancel(true);

			AnimatorSet part1 = new AnimatorSet();
			part1.playSequentially(phase1, phase2, scaleIconAnim);
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(iconWrapper, "rotation", 0, 360);
			rotateAnim.setDuration(1000);
			rotateAnim.setInterpolator(new AccelerateDecelerateInterpolator());
			rotateAnim.setAutoCancel(true);
			AnimatorSet anim = new AnimatorSet();
			anim.playTogether(part1, rotateAnim);
			contractAnimator = anim;
			contractAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					removeCallbacks(contractTask);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					try {
						if (playerService != null && playerService.isPlaying()) {
							// Restarts the idle rotation that setPlaying held back while this set
							// ran.
							setPlaying(true);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			if (ConfigManager.getInstance().getBoolean("debug_mode")) {
				LogUtils.verbose("mContractAnim : " + contractAnimator);
			}
		}
		if (rotateAnimator != null) {
			// The 8-second rotation is cancelled because this set also animates the icon's
			// rotation property.
			rotateAnimator.cancel();
		}
		contractAnimator.start();
	}
}
