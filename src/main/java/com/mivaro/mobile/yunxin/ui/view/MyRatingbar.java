/*
 * Shows a row of star ImageViews whose pictures express a decimal rating. The constructor reads
 * sizes, count and drawables from the RatingBar styleable, adds starCount stars set to the empty
 * drawable, then applies the initial starStep through setStar. setStar fills the whole stars and
 * empties the rest. For a fractional part from one tenth to nine tenths it also swaps the next
 * star to the matching partial drawable. The drawable setters only store the new image, which
 * appears the next time setStar runs.
 */
package com.mivaro.mobile.yunxin.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.ui.R;

import java.math.BigDecimal;

/**
 * Class  自定义的星星评分控件
 */
public class MyRatingbar extends LinearLayout {

    private static final String TAG = "MyRatingbar";
    /**
     * Number of star views; it is fixed once the constructor has added them.
     */
    private int starCount;
    /**
     * Current rating, updated by setStar.
     */
    private float starStep;
    private float starImageSize;
    private float starPadding;

    /**
     * Partial-star drawables, one per fractional tenth; the half drawable serves five tenths.
     */
    private Drawable starOneDrawable;
    private Drawable starTwoDrawable;
    private Drawable starThreeDrawable;
    private Drawable starFourDrawable;
    private Drawable starHalfDrawable;
    private Drawable starSixDrawable;
    private Drawable starServenDrawable;
    private Drawable starEightDrawable;
    private Drawable starNineDrawable;

    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;

    private StepSize stepSize;
    private boolean mClickable;

    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }

    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }

    public void setStarOneDrawable(Drawable one) {
        this.starOneDrawable = one;
    }

    public void setStarTwoDrawable(Drawable two) {
        this.starTwoDrawable = two;
    }

    public void setStarThreeDrawable(Drawable three) {
        this.starThreeDrawable = three;
    }

    public void setStarFourDrawable(Drawable four) {
        this.starFourDrawable = four;
    }

    public void setStarSixDrawable(Drawable six) {
        this.starSixDrawable = six;
    }

    public void setStarServenDrawable(Drawable servenDrawable) {
        this.starServenDrawable = servenDrawable;
    }

    public void setStarEightDrawable(Drawable eightDrawable) {
        this.starEightDrawable = eightDrawable;
    }

    public void setStarNineDrawable(Drawable nineDrawable) {
        this.starNineDrawable = nineDrawable;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Overrides the View method but only records the flag; the base clickable state is left
        // unchanged.
        this.mClickable = clickable;
    }


    /**
     * Maps the styleable step integer to a value: 0 gives Half and 1 gives Full.
     */
    public enum StepSize {
        Half(0),
        Full(1);
        int step;

        StepSize(int s) {
            step = s;
        }

        public static StepSize fromStep(int s) {
            for (StepSize ss : StepSize.values()) {
                if (ss.step == s) {
                    return ss;
                }
            }
            // Any other integer, such as 2 from XML, throws, and that makes the constructor fail.
            throw new IllegalArgumentException();
        }

    }

    private OnRatingChangeListener onRatingChangeListener;

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public interface OnRatingChangeListener {
        public void onRatingChange(float RatingCount);
    }

    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }

    public void setStepSize(StepSize step) {
        this.stepSize = step;
    }

    public MyRatingbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);

        // Defaults are 20 px stars, a 10 px gap, rating 1, Full steps and five stars.
        starImageSize = typedArray.getDimension(R.styleable.RatingBar_starImageSize, 20.0f);
        starPadding = typedArray.getDimension(R.styleable.RatingBar_starPadding, 10.0f);
        starStep = typedArray.getFloat(R.styleable.RatingBar_starStep, 1.0f);
        stepSize = StepSize.fromStep(typedArray.getInt(R.styleable.RatingBar_yxstepSize, 1));
        starCount = typedArray.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBar_starEmpty);
        starFillDrawable = typedArray.getDrawable(R.styleable.RatingBar_starFill);
        starHalfDrawable = typedArray.getDrawable(R.styleable.RatingBar_starHalf);

        starOneDrawable = typedArray.getDrawable(R.styleable.RatingBar_starOne);
        starTwoDrawable = typedArray.getDrawable(R.styleable.RatingBar_starTwo);
        starThreeDrawable = typedArray.getDrawable(R.styleable.RatingBar_starThree);
        starFourDrawable = typedArray.getDrawable(R.styleable.RatingBar_starFour);
        starHalfDrawable = typedArray.getDrawable(R.styleable.RatingBar_starHalf);
        starSixDrawable = typedArray.getDrawable(R.styleable.RatingBar_starSix);
        starServenDrawable = typedArray.getDrawable(R.styleable.RatingBar_starServen);
        starEightDrawable = typedArray.getDrawable(R.styleable.RatingBar_starEight);
        starNineDrawable = typedArray.getDrawable(R.styleable.RatingBar_starNine);
        mClickable = typedArray.getBoolean(R.styleable.RatingBar_clickable, true);
        // Every attribute is read before recycle, because the TypedArray must not be used after
        // it.
        typedArray.recycle();

        for (int i = 0; i < starCount; ++i) {
            ImageView imageView = getStarImageView();
            imageView.setImageDrawable(starEmptyDrawable);
            addView(imageView);
        }
        // No listener can be set yet at this point, so this call only draws the initial stars.
        setStar(starStep);
    }

    private ImageView getStarImageView() {
        ImageView imageView = new ImageView(getContext());
        // Each star is a square of starImageSize rounded to pixels, with starPadding as its right
        // margin, so the last star also carries trailing space.
        LayoutParams layoutParams = new LayoutParams(Math.round(starImageSize), Math.round(starImageSize));
        layoutParams.setMargins(0, 0, Math.round(starPadding), 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMinimumWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }

    public void setStar(float starCount) {
        // The listener is told the new value before any star changes.
        if (onRatingChangeListener != null)
            onRatingChangeListener.onRatingChange(starCount);
        this.starStep = starCount;
        int intPart = (int) starCount;
        try {
            // Working through decimal strings keeps the fraction exact. 3.7f gives "3.7" minus
            // "3", which is exactly 0.7 and converts back to 0.7f, so it matches the 0.7f branch
            // below. A direct 3.7f - 3 would differ from 0.7f by more than the 1e-8 tolerance.
            float decimalPart = new BigDecimal(Float.toString(starCount)).subtract(new BigDecimal(Integer.toString(intPart))).floatValue();
            // Whole stars: for 3.7 with five stars, children 0 to 2 get the fill drawable and
            // children 3 and 4 are reset to empty.
            for (int i = 0; i < intPart; ++i) {
                ImageView imageView = (ImageView) getChildAt(i);
                imageView.setImageDrawable(starFillDrawable);
            }
            for (int j = intPart; j < this.starCount; j++) {
                ImageView imageView = (ImageView) getChildAt(j);
                imageView.setImageDrawable(starEmptyDrawable);
            }
            // Only exact tenths match, and at most one partial star is drawn, at index intPart;
            // 3.7 turns child 3 into the seven-tenths drawable. A value such as 3.25 matches no
            // branch and leaves child 3 empty.
            if (Math.abs(decimalPart - 0.1f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starOneDrawable);
            } else if (Math.abs(decimalPart - 0.2f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starTwoDrawable);
            } else if (Math.abs(decimalPart - 0.3f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starThreeDrawable);
            } else if (Math.abs(decimalPart - 0.4f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starFourDrawable);
            } else if (Math.abs(decimalPart - 0.5f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starHalfDrawable);
            } else if (Math.abs(decimalPart - 0.6f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starSixDrawable);
            } else if (Math.abs(decimalPart - 0.7f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starServenDrawable);
            } else if (Math.abs(decimalPart - 0.8f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starEightDrawable);
            } else if (Math.abs(decimalPart - 0.9f) < 1e-8) {
                ImageView imageView = (ImageView) getChildAt(intPart);
                imageView.setImageDrawable(starNineDrawable);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; stars changed before it keep their new
            // drawables.
            SuningLog.e(TAG, "_fun#setStar:occurred exception");
        }
    }
}
