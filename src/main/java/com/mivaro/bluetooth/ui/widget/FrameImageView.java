/*
 * Shows one image or cycles through several loaded from URLs with Glide. A single URL is loaded
 * straight into the view, with .gif URLs loaded as animated GIFs. Several URLs are each loaded
 * into a LevelListDrawable at a level equal to their index. A self-posting runnable then steps the
 * drawable's level every interval milliseconds while the view is attached, skipping frames that
 * have not loaded. Failed frame loads are retried, with the failure count kept in the same
 * SparseIntArray that marks loaded frames. reloadImages must be given a non-null URL list, and a
 * newer reload makes results from older loads be ignored.
 */
package com.mivaro.bluetooth.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.List;

public class FrameImageView extends AppCompatImageView {
	private RequestOptions glideOptions;
	/**
	 * Delay in milliseconds between frame changes; it is read each time the next tick is posted.
	 */
	private int interval = 1000;
	private List<String> imageUrls;
	/**
	 * Per frame index: 1 once loaded, 0 before any result, and a negative count of failures so
	 * far.
	 */
	private SparseIntArray frameLevels;
	/**
	 * Index of the next frame to show; it wraps to 0 past the last URL.
	 */
	private int currentFrame = 0;
    /**
     * Keeps startFrames from running twice; it is cleared on detach and reload so playback can
     * restart.
     */
    private boolean playing = false;
    private final int maxRetries = 3;

	public FrameImageView(Context context) {
		super(context);
		initRequestOptions();
	}

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRequestOptions();
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRequestOptions();
    }

	private Runnable frameRunnable = () -> showNextFrame();
	private void showNextFrame() {
		// With zero or one URL the loop ends here without rescheduling.
		if (imageUrls == null || imageUrls.size() <= 1) {
			playing = false;
			return;
		}
		// An unloaded frame is skipped and the previous one stays on screen: with three URLs and
		// frame 1 still loading, ticks show 0, keep 0, then show 2.
		if (frameLevels.get(currentFrame) > 0) {
			setImageLevel(currentFrame);
		}
		currentFrame++;
		if (currentFrame >= imageUrls.size()) {
			currentFrame = 0;
		}
		// The runnable reschedules itself, so the loop runs until removeCallbacks or until fewer
		// than two URLs remain.
		postDelayed(frameRunnable, interval);
		playing = true;
	}
	private LevelListDrawable levelDrawable;

	private void initRequestOptions() {
		glideOptions = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.skipMemoryCache(false);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts from frame 0 on reattach, because onDetachedFromWindow removes the callbacks
		// and clears playing.
		if (canAnimate()) {
			startFrames();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(frameRunnable);
        playing = false;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
		reloadImages();
	}

	/**
	 * Stops playback before deciding between the single-image and the multi-frame paths.
	 */
	public void reloadImages() {
		removeCallbacks(frameRunnable);
		playing = false;
		// An empty list is not handled here: it takes the multi-frame branch with an empty
		// drawable, loads nothing and never animates.
		if (imageUrls.size() == 1) {
			levelDrawable = null;
			frameLevels = null;
			currentFrame = 0;
			String url = imageUrls.get(0);
			// The .gif check is case-sensitive, so ".GIF" takes the plain load.
			if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
				// 单张 .gif 图片走单独的加载方式
				Glide.with(this).asGif().load(url).apply(glideOptions).into(this);
			} else {
				Glide.with(this).load(url).apply(glideOptions).into(this);
			}
		} else {
			// A new drawable and level map are made on each reload; pending loads from earlier
			// reloads see that the drawable has changed and drop their frames.
			levelDrawable = new LevelListDrawable();
			frameLevels = new SparseIntArray();
			setImageDrawable(levelDrawable);

			for (int i = 0; i < imageUrls.size(); i++) {
				loadFrame(imageUrls, i, levelDrawable, frameLevels);
			}

			if (canAnimate()) {
				startFrames();
			}
		}
	}
	
	private boolean canAnimate() {
		return imageUrls != null
				&& imageUrls.size() > 1
				&& !playing
				&& isAttachedToWindow();
	}

	private void loadFrame(List<String> urls, int i, LevelListDrawable levelDrawable, SparseIntArray levels) {
		final String url = urls.get(i);
		final int index = i;
		Glide.with(this)
				.load(url)
				.apply(glideOptions)
				.listener(new RequestListener<Drawable>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
						// Failure counts go -1, -2, -3; retries continue while above -3, so a
						// frame gets at most three attempts in all.
						int retryCount = levels.get(index) - 1;
						levels.put(index, retryCount);
						if (retryCount > -maxRetries) {
                            LogUtils.debug("FrameImageView@" + FrameImageView.this.hashCode() + " " + "failed loading image[" + index + "]" + " in " + (-retryCount) + " times, url = " + url + ", try load again.");
                            loadFrame(urls, index, levelDrawable, levels);
                        } else {
                            LogUtils.debug("FrameImageView@" + FrameImageView.this.hashCode() + " " + "failed loading image[" + index + "]" + " over " + (-retryCount) + " times, url = " + url + ", won't try load any more.");
						}
						// Returning false lets Glide go on to its normal failure handling for the
						// target.
						return false;
					}

					@Override
					public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
						// Marks the frame as loaded so showNextFrame will switch to it; returning
						// false lets the target below receive the drawable.
						levels.put(index, 1);
						return false;
					}
				})
				.into(new SimpleTarget<Drawable>() {
					@Override
					public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
						addFrame(resource, transition);
					}

					public void addFrame(Drawable resource, Transition<? super Drawable> transition) {
						// Drops the frame if a newer reload has replaced the drawable or a
						// single-URL load has cleared it.
						if (levelDrawable == null || levelDrawable != FrameImageView.this.levelDrawable) {
							return;
						}
                        // Level equals index, so setImageLevel(currentFrame) selects exactly this
                        // frame.
                        levelDrawable.addLevel(index, index, resource);
					}
				});
	}

	private void startFrames() {
        playing = true;
		// Removing pending ticks first keeps only one runnable in the queue after a restart.
		removeCallbacks(frameRunnable);
		currentFrame = 0;
		if (isAttachedToWindow()) {
			// post, not postDelayed, so frame 0 is shown on the next message-loop pass.
			post(frameRunnable);
		}
	}
	/**
	 * Does not reschedule; the new value applies from the next tick that is posted.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}
}
