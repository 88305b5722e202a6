/*
 * Draws a full-view first-use guide: a dimmed backdrop with a transparent rounded window near the
 * top, then a finger image, a wrapped hint and a labelled button image stacked below it. onDraw
 * runs four steps in fixed order, and each one places itself at the shared usedHeight cursor and
 * advances it, so reordering the calls moves everything below. Releasing a touch hides the view
 * after a short delay and records in preferences that the guide was shown.
 */
package com.mivaro.mobile.yunxin.ui.view.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * 描述: 会话列表消息总览功能新手引导
 */

public class SessionGuideView extends View {

    /**
     * Width in dp of the finger image; converted to px and passed to getBitmap as the target
     * density.
     */
    private static final int FINGER_BITMAP_WIDTH_SIZE = 10;

    private static final int BUTTON_BITMAP_WIDTH_SIZE = 50;

    private Context mContext;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float usedHeight = 0;// 用来记录已经画到了那个y坐标，该值必须在每次绘制前置为0

    public SessionGuideView(Context mContext) {
        this(mContext, null);
        setClickable(true);
        this.mContext = mContext;

    }

    public SessionGuideView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        setClickable(true);
        this.mContext = mContext;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }

            }, 100);
            YunxinPreferenceUtil.saveShowSessionGuideView(mContext, true);
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        usedHeight = 0;// 每次都要初始的时候置为0，保证新绘制是从头开始
        drawSpace(canvas);
        drawBitmap(canvas, DimenUtils.dip2px(mContext, FINGER_BITMAP_WIDTH_SIZE));
        drawGuideTips(canvas);
        drawButton(canvas, DimenUtils.dip2px(mContext, BUTTON_BITMAP_WIDTH_SIZE));
    }

    /**
     * 1、画带空隙的外部背景
     * @param canvas
     */
    private void drawSpace(Canvas canvas) {
        float height = DimenUtils.dip2px(mContext, 40);// 指定圆角矩形的高度
        float width = DimenUtils.dip2px(mContext, 160);// 指定圆角矩形的宽度
        float radius = DimenUtils.dip2px(mContext, 5);// 指定圆角矩形上方的空隙也可以是下方，都等于radius即可
        float r = DimenUtils.dip2px(mContext, 10);// 指定圆角矩形的圆角半径

        // An offscreen layer keeps the CLEAR round rect erasing only the dim fill drawn here,
        // leaving a see-through window when restoreToCount composites the layer back.
        int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(Color.parseColor("#BB000000"));
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The window is centred horizontally and runs from y = radius to y = height; e.g. a 1080
        // px view with width 480 px gives left 300 and right 780.
        RectF rect = new RectF((this.getWidth() - width) / 2, radius, (this.getWidth() + width) / 2, height);
        canvas.drawRoundRect(rect, r, r, mPaint);
        // mPaint is reused for the bitmaps drawn later, so the CLEAR mode must be removed or they
        // would erase pixels too.
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);// 画完刚才指定的区域（背景灰色）

        usedHeight += height + radius;
    }

    /** 
     * 2、画手指图片
     * @param canvas
     */
    private void drawBitmap(Canvas canvas, int widthDip) {
        float radius = DimenUtils.dip2px(mContext, 5);// 指定距离的大小
        Bitmap bitmap = getBitmap(R.drawable.shou, widthDip);
        float bitmapHeight = bitmap.getHeight();// 当前要绘制的图片的高
        float bitmapWidth = bitmap.getWidth();// 当前绘制的图片的宽

        canvas.drawBitmap(bitmap, (this.getWidth() - bitmapWidth) / 2, usedHeight + radius, mPaint);

        usedHeight += bitmapHeight + radius;
    }

    /**
     * 3、画提示的文案内容，文案设置字大小，原则是在dip的基础上转成px
     * @param canvas
     */
    private void drawGuideTips(Canvas canvas) {
        float SPACE_VALUE = DimenUtils.dip2px(mContext, 30);// 指定距离的大小

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DimenUtils.dip2px(mContext, 16));
        String text = "双击消息中心，可快速消除未读消息哦！~";
        // The layout wraps the text to a fixed 160 dp box; getWidth returns that box width, not
        // the text's own width, so the translate below centres the box and ALIGN_CENTER centres
        // each line inside it.
        StaticLayout layout = new StaticLayout(text, textPaint, DimenUtils.dip2px(mContext, 160), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        final int minTextHeight = layout.getHeight();
        final int minTextWidth = layout.getWidth();
        canvas.translate((this.getWidth() - minTextWidth) / 2, usedHeight + SPACE_VALUE);
        layout.draw(canvas);
        // Undoes the translation so the button step draws in view coordinates again.
        canvas.translate(-(this.getWidth() - minTextWidth) / 2, -(usedHeight + SPACE_VALUE));
        usedHeight += minTextHeight + SPACE_VALUE;
    }

    /**
     * 4、画底部按钮
     */
    private void drawButton(Canvas canvas, int widthDip) {
        float SPACE_VALUE = DimenUtils.dip2px(mContext, 20);// 指定距离的大小
        Bitmap bitmap = getBitmap(R.drawable.bt, widthDip);
        float bitmapHeight = bitmap.getHeight();// 当前要绘制的图片的高
        float bitmapWidth = bitmap.getWidth();// 当前绘制的图片的宽

        // This last step does not advance usedHeight, as nothing is drawn after it.
        canvas.drawBitmap(bitmap, (this.getWidth() - bitmapWidth) / 2, usedHeight + SPACE_VALUE, mPaint);

        /**
         * 开始绘制button上的文字，文字内容固定为"我知道了"
         */
        final float OFFSET = DimenUtils.dip2px(mContext, 5);// 文字和button之间的距离
        textPaint.setColor(Color.WHITE);//button文字设置为白色
        textPaint.setTextSize(DimenUtils.dip2px(mContext, 17));
        String text = "我知道了";//处理文字内容
        StaticLayout layout = new StaticLayout(text, textPaint, DimenUtils.dip2px(mContext, 160), Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        final int minTextWidth = layout.getWidth();
        // The label's top sits half the bitmap height plus OFFSET below usedHeight, measured from
        // the cursor rather than from the bitmap's top, which is SPACE_VALUE lower.
        canvas.translate((this.getWidth() - minTextWidth) / 2, usedHeight + bitmapHeight / 2.0f + OFFSET);
        layout.draw(canvas);
        canvas.translate(-(this.getWidth() - minTextWidth) / 2, -(usedHeight + bitmapHeight / 2.0f + OFFSET));
    }

    /**
     * The first decode reads only the bounds to learn outWidth; the second sets that width as
     * inDensity and the requested pixel size as inTargetDensity, so BitmapFactory scales by their
     * ratio, e.g. outWidth 200 and targetDensity 30 scales by 0.15, keeping aspect ratio.
     */
    private Bitmap getBitmap(int resId, int targetDensity) {
        // 如果单纯的采用decodeResource那么系统会认为所要解析的图片为系统当前的像素密度，即默认设备的像素密度显示
        // 如果像素密度和默认的不一致则会导致出现的图片问题
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 只解析边界，不获取图片内容到内存
        BitmapFactory.decodeResource(getResources(), resId, opts);
        opts.inJustDecodeBounds = false;// 本次可以获取图片内容
        opts.inDensity = opts.outWidth;
        opts.inTargetDensity = targetDensity;
        return BitmapFactory.decodeResource(getResources(), resId, opts);
    }

}
