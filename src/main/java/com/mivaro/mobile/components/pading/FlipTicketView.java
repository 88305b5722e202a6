/*
 * Flips between a front and a back child view with a two-stage 3D rotation. flip() turns the
 * visible side from flat to edge-on; onAnimationEnd then swaps visibility and turns the other side
 * from edge-on back to flat; the second stage's listener clears the busy flag and reports the end.
 * init must run once both child views exist, and until it does, flip and showView do nothing. The
 * four animations are built from the view's size in onSizeChanged, dropped on detach and rebuilt
 * on reattach.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

public class FlipTicketView extends FrameLayout implements Animation.AnimationListener {

    private View mFrontView, mBackView;
    /**
     * The In animations turn a side away to plus or minus 90 degrees and report to this view; the
     * Out animations turn the other side back to 0 and report to mAnimationListener.
     */
    private Rotate3dAnimation mLeftInAnim, mRightInAnim, mLeftOutAnim, mRightOutAnim;
    private OnFlipListener mFlipListener;
    /**
     * True from the start of the first stage until the end of the second, so flip() ignores calls
     * made in the middle of a flip.
     */
    private boolean onAnima;
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onAnima = false;
            if (mFlipListener != null) {
                mFlipListener.onFlipEnd(FlipTicketView.this);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public FlipTicketView(Context context) {
        super(context);
    }

    public FlipTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipTicketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Both ids must name descendants of this layout, or setVisibility runs on null. The front
     * starts visible and the back gone, and isFront later reads the side from the front view's
     * visibility.
     */
    public void init(int idFrontLayout, int idBackLayout) {
        mFrontView = findViewById(idFrontLayout);
        mFrontView.setVisibility(View.VISIBLE);
        mBackView = findViewById(idBackLayout);
        mBackView.setVisibility(View.GONE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rotation pivots about the view's center; for a 600 by 300 view that is (300, 150).
        float centerX = w >> 1;
        float centerY = h >> 1;
        mLeftInAnim = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, true);
        mRightInAnim = new Rotate3dAnimation(0, -90, centerX, centerY, 310.0f, true);
        mLeftInAnim.setAnimationListener(this);
        mRightInAnim.setAnimationListener(this);
        mLeftOutAnim = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
        mRightOutAnim = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
        mLeftOutAnim.setInterpolator(new DecelerateInterpolator());
        mLeftOutAnim.setAnimationListener(mAnimationListener);
        mRightOutAnim.setInterpolator(new DecelerateInterpolator());
        mRightOutAnim.setAnimationListener(mAnimationListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mFrontView != null)
            mFrontView.clearAnimation();
        if (mBackView != null)
            mBackView.clearAnimation();
        mLeftInAnim = null;
        mRightInAnim = null;
        mLeftOutAnim = null;
        mRightOutAnim = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach and reattach with no size change, onSizeChanged may not fire again, so
        // the animations cleared on detach are rebuilt here from the current size.
        if (mLeftOutAnim == null && getWidth() > 0)
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
    }

    public void flip() {
        if (onAnima)
            return;
        if (mFrontView == null || mBackView == null)
            return;
        // From the front, the front view turns toward -90; from the back, the back view turns
        // toward 90, so the two directions mirror each other.
        if (isFront())
            mFrontView.startAnimation(mRightInAnim);
        else
            mBackView.startAnimation(mLeftInAnim);
    }

    public boolean onFlip() {
        return onAnima;
    }

    /**
     * Jumps straight to the requested side without animation, cancelling any running stage; asking
     * for the side already shown changes nothing.
     */
    public void showView(boolean bFront) {
        if (mFrontView == null || mBackView == null)
            return;
        mFrontView.clearAnimation();
        mBackView.clearAnimation();
        if (bFront && !isFront()) {
            mFrontView.setVisibility(View.VISIBLE);
            mBackView.setVisibility(View.GONE);
        } else if (!bFront && isFront()) {
            mFrontView.setVisibility(View.GONE);
            mBackView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFront() {
        if (mFrontView == null || mBackView == null)
            return true;
        return mFrontView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Only the two first-stage animations report here, so onFlipStart fires once per flip.
        onAnima = true;
        if (mFlipListener != null)
            mFlipListener.onFlipStart(FlipTicketView.this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The side that has just turned edge-on is still marked visible at this point, so isFront
        // tells which side to hide; the other side is shown and turned back to flat.
        if (isFront()) {
            mFrontView.setVisibility(View.GONE);
            mBackView.setVisibility(View.VISIBLE);
            mBackView.startAnimation(mLeftOutAnim);
        } else {
            mBackView.setVisibility(View.GONE);
            mFrontView.setVisibility(View.VISIBLE);
            mFrontView.startAnimation(mRightOutAnim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setOnFlipListener(OnFlipListener listener) {
        mFlipListener = listener;
    }

    public interface OnFlipListener {
        void onFlipStart(FlipTicketView customView);
        void onFlipEnd(FlipTicketView customView);
    }
}
