/*
 * Draws a mirrored recording waveform, with bars on both sides of a central gap textWidth pixels
 * wide and the newest amplitude nearest the gap. startRecord stores the recorder and starts a
 * Handler loop. Every 50 ms the loop samples the recorder, pushes a bar height onto the front of
 * mLineList, drops the oldest entry and requests a redraw. onDraw reads mLineList by index, so its
 * length must stay equal to mLineMaxSize. stopRecord ends the loop and flattens the bars.
 */
package com.mivaro.mobile.yunxin.ui.view.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.utils.YXSystemUIUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 录音波纹动画
 */
public class LineWaveVoiceView extends View {

    private static final String TAG = "LineWaveVoiceView";
    /**
     * 绘制的线宽度
     */
    private float lineWidth = 4;
    /**
     * 绘制的线与线间隔
     */
    private float lineSpace = 4;
    /**
     * 文案宽度
     */
    private int textWidth = 248;
    /**
     * 最小时波纹高度
     */
    private int MIN_WAVE_H = 4;

    private Paint paint;

    /**
     * Bar heights in units of lineWidth, with the newest at index 0; resetList and refreshElement
     * keep its size at mLineMaxSize, so onDraw's get(i) stays in range.
     */
    private LinkedList<Integer> mLineList = new LinkedList<>();

    private RectF rectRight = new RectF();

    private RectF rectLeft = new RectF();

    private int[] shaderColor = new int[]{ Color.parseColor("#FFDF01"),Color.parseColor("#FFF7C3"),Color.parseColor("#FFDF01")};

    private VoiceRecorder mRecorder;

    private static final int UPDATE_INTERVAL_TIME = 50;

    private int mLineMaxSize;

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        // The context must be an Activity, or the cast throws; with a width of 1080 this gives
        // (1080 - 248) / (4 + 4) * 2 = 208 bars per side.
        mLineMaxSize = (int) ((YXSystemUIUtils.getRealWidth((Activity) context) - textWidth) / (lineSpace + lineWidth) * 2);
        if (mLineMaxSize <= 0) {
            mLineMaxSize = 60;
        }
        resetList(mLineList);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerW = getWidth() / 2;
        int centerH = getHeight() / 2;


        paint.setStyle(Paint.Style.FILL);

        paint.setStrokeWidth(lineWidth);

        paint.setAntiAlias(true);

        for (int i = 0; i < mLineMaxSize; i++) {

            // Right bar i starts textWidth/2 + 4 + 8i pixels right of centre, so bars step by 8
            // and the left bar mirrors it across the gap; the height is the list value times
            // lineWidth, so the minimum of 4 draws 16 pixels tall.
            rectRight.left = centerW + textWidth / 2 + lineSpace * 2 * i + lineSpace;
            rectRight.top = centerH - mLineList.get(i) * lineWidth / 2;
            rectRight.right = rectRight.left + lineWidth;
            rectRight.bottom = centerH + mLineList.get(i) * lineWidth / 2;

            rectLeft.left = centerW - (textWidth / 2 + lineSpace * 2 * i + lineSpace*2);
            rectLeft.top = centerH - mLineList.get(i) * lineWidth / 2;
            rectLeft.right = rectLeft.left + lineWidth;
            rectLeft.bottom = centerH + mLineList.get(i) * lineWidth / 2;

            // The gradient is vertical only and spans the left bar's top to bottom, which the
            // right bar shares, so one shader serves both.
            paint.setShader(getLinearGradient());
            canvas.drawRoundRect(rectRight, 6, 6, paint);
            canvas.drawRoundRect(rectLeft, 6, 6, paint);

        }

    }

    private LinearGradient getLinearGradient() {

        return new LinearGradient(rectLeft.left, rectLeft.top,
                rectLeft.left,
                rectLeft.bottom,
                shaderColor, null, Shader.TileMode.CLAMP);
    }

    private synchronized void refreshElement() {
        if (mRecorder != null) {
            float f = (float) mRecorder.getMaxAmplitude();
            // For example, an amplitude of 0.1 gives 4 + round(18) = 22 units, drawn 88 pixels
            // tall.
            int lineH = MIN_WAVE_H + Math.round(f * 180);

            // Inserting at the front then removing the last keeps the size fixed and shifts older
            // samples outward.
            mLineList.add(0, lineH);
            mLineList.removeLast();

        }

    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refreshElement();
            postInvalidate();
            // The callback reschedules itself, so the loop runs until stopRecord removes the
            // pending message.
            mHandler.sendEmptyMessageDelayed(0, UPDATE_INTERVAL_TIME);
            return false;
        }
    });

    public synchronized void startRecord(VoiceRecorder recorder) {
        mRecorder = recorder;
        mHandler.sendEmptyMessage(0);
    }

    public synchronized void stopRecord() {
        resetList(mLineList);
        mHandler.removeMessages(0);
        postInvalidate();
    }

    private void resetList(List  list) {
        list.clear();
        for (int i = 0; i < mLineMaxSize; i++) {
            list.add(MIN_WAVE_H);
        }
    }



}
