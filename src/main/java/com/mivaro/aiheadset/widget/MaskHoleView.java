/*
 * Overlay that fills itself with maskColor except for a circular hole over an anchor view, and can
 * draw a guide drawable just above that anchor. Anchor and boundary are given in XML as id names
 * and resolved to R.id values by reflection. On each layout the anchor is looked up through the
 * ancestors, and the drawable's bounds are placed over it. Positions come from adding getX/getY up
 * the parent chain until the boundary view is reached. While a drawable is set, touches outside
 * its bounds are swallowed, and a tap inside them hides the overlay.
 */
package com.mivaro.aiheadset.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DoubleClickGuard;

import java.lang.reflect.Field;

public class MaskHoleView extends View implements View.OnClickListener {

    private final int defaultColor = 0xff000000;

    private int anchorId = -1;
    private int boundaryId = -1;
    private int maskColor = defaultColor;

    private float offsetX;
    private float offsetY;
    /**
     * Acts as the hole's diameter, since onDraw draws a circle of half this size. It stays 0 when
     * the attribute is absent or not positive.
     */
    private float holeRadius = 0;
    private DrawFilter drawFilter;
    private Drawable holeDrawable;

    private Path holePath;
    private View anchorView = null;

    private boolean touchLimited = true;

    public MaskHoleView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public MaskHoleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public MaskHoleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        holePath = new Path();
        // 初始化自定义属性
        if (attrs != null) {
            // Styleable indices: 0 is the anchor id name, 1 the hole size, 2 the mask color, 3 the
            // boundary id name, 4 the guide drawable, and 5 and 6 the drawable's x and y offsets.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaskHoleView);
            maskColor = ta.getColor(2, defaultColor);
            anchorId = resolveIdByName(ta.getString(0));
            boundaryId = resolveIdByName(ta.getString(3));
            float rad = ta.getDimension(1, -1);
            if (rad > 0) {
                holeRadius = rad;
            }
            holeDrawable = ta.getDrawable(4);
            offsetX = ta.getDimension(5, 0);
            offsetY = ta.getDimension(6, 0);
            ta.recycle();
        }

        setWillNotDraw(false);

        super.setOnClickListener(this);
    }

    /**
     * 拦截触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: with bounds (100, 200, 300, 260), a touch at (150, 230) reaches click handling,
        // while one at (100, 230) lies on the edge and is consumed with no effect. Until onLayout
        // places the drawable its bounds are empty, so every touch is consumed.
        if (touchLimited && holeDrawable != null) {
            Rect rect = holeDrawable.getBounds();
            if (event.getX() <= rect.left || event.getX() >= rect.right
                    || event.getY() <= rect.top || event.getY() >= rect.bottom) {
                return true;
            }
            return super.dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that DoubleClickGuard reports as repeats for this view's id are ignored.
        if (DoubleClickGuard.isDoubleClick(v.getId())) {
            return;
        }

        Animator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility becomes GONE as soon as the fade starts, so the overlay is hidden and
                // stops taking touches right away.
                setVisibility(GONE);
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
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The anchor is looked up again on every layout, so a replaced or re-added anchor is
        // picked up.
        anchorView = findViewInParents(anchorId);
        if (holeDrawable != null && anchorView != null) {
            int holeHeight = holeDrawable.getIntrinsicHeight();
            int holeWidth = holeDrawable.getIntrinsicWidth();
            // The drawable is centred horizontally on the anchor with its bottom on the anchor's
            // top edge, then shifted by the offsets. Example: an anchor at x 200, y 500 with width
            // 100, and an 80 by 60 drawable with no offsets, give bounds (210, 440, 290, 500).
            float cx = getAbsoluteX(anchorView) + anchorView.getWidth() / 2.0f;
            float cy = getAbsoluteY(anchorView);
            holeDrawable.setBounds(
                    (int) (cx - holeWidth / 2.0f + offsetX),
                    (int) (cy - holeHeight + offsetY),
                    (int) (cx + holeWidth / 2.0f + offsetX),
                    (int) (cy + offsetY)
            );
        }
    }

    /**
     * Reads the name as a public static field of R.id. An empty or null name, or one with no such
     * field, gives -1, and a failed lookup prints its stack trace.
     */
    private int resolveIdByName(String idName) {
        if (!TextUtils.isEmpty(idName)) {
            try {
                Field field = R.id.class.getField(idName);
                return field.getInt(R.id.class);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Starting at the direct parent, each ancestor's subtree is searched in turn, so the match
     * nearest this view wins and sibling views count. An id of -1, or no match, returns null.
     */
    private <T extends View> T findViewInParents(@IdRes int anchorId) {
        if (anchorId == -1) {
            return null;
        }
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            T target = ((ViewGroup) parent).findViewById(anchorId);
            if (target != null) {
                return target;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn, not even the mask, until an anchor has been found.
        if (!touchLimited || anchorView == null) {
            return;
        }

        canvas.setDrawFilter(drawFilter);
        float cx = getAbsoluteX(anchorView) + anchorView.getWidth() / 2.0f;
        float cy = getAbsoluteY(anchorView) + anchorView.getHeight() / 2.0f;

        holePath.reset();
        // The hole is centred on the anchor and holeRadius is halved; for example, a value of 120
        // px gives a circle of radius 60 px.
        holePath.addCircle(cx, cy, holeRadius / 2.0f, Path.Direction.CW);
        canvas.save();
        // clipOutPath is used from API 26 on; older versions get the same clip from clipPath with
        // Region.Op.DIFFERENCE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(holePath);
        } else {
            canvas.clipPath(holePath, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(maskColor);
        // The clip is removed before the drawable is drawn, so the drawable can overlap the hole.
        canvas.restore();
        if (holeDrawable != null) {
            holeDrawable.draw(canvas);
        }
    }

    /**
     * Adds the child's x to each ancestor's x, stopping before the ancestor whose id equals
     * boundaryId. Views without an id report -1, so an unset boundaryId stops at the first
     * ancestor that has no id.
     */
    private float getAbsoluteX(View child) {
        float x = child.getX();
        ViewParent parent = child.getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).getId() == boundaryId) {
                break;
            }
            x += ((ViewGroup) parent).getX();
            parent = parent.getParent();
        }
        return x;
    }

    /**
     * Same walk as getAbsoluteX, on the vertical axis.
     */
    private float getAbsoluteY(View child) {
        float y = child.getY();
        ViewParent parent = child.getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).getId() == boundaryId) {
                break;
            }
            y += ((ViewGroup) parent).getY();
            parent = parent.getParent();
        }
        return y;
    }
}
