/*
 * Draws a mirrored volume waveform centred in the view: one centre bar for the newest volume and
 * pairs of bars stepping outward for older ones. Callers push volumes with startRecordVoice, and
 * the first value added to an empty list starts a 100 ms redraw loop on the Handler.
 * stopRecordVoice switches to a loop that feeds in a zero every 100 ms, so the wave flattens as
 * old values move outward. stopRecognize, or detaching from the window, removes all pending
 * messages. mLineMaxSize, set in onMeasure, caps how many volumes startRecordVoice keeps and how
 * many bar pairs onDraw draws.
 */
package com.mivaro.mobile.yunxin.ui.view.record;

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

import java.util.LinkedList;

public class RecognizeLineWaveVoiceView extends View {


    /**
     * 绘制的线宽度
     */
    private float lineWidth = 4;
    /**
     * 绘制的线与线间隔
     */
    private float lineSpace = 4;

    /**
     * 最小时波纹高度
     */
    private static final int MIN_WAVE_H = 8;

    private static final int MESSAGE_VOICE_START = 0;

    private static final int MESSAGE_VOICE_STOP = 1;

    private Paint paint;

    /**
     * Volumes, newest at index 0; calculate treats 30 as full height.
     */
    private LinkedList<Integer> mVolumeList = new LinkedList<>();

    private RectF rectRight = new RectF();

    private RectF rectLeft = new RectF();

    private int[] shaderColor = new int[]{ Color.parseColor("#FF8F00"),Color.parseColor("#FF5500")};

    private int mLineMaxSize;

    public RecognizeLineWaveVoiceView(Context context) {
        this(context, null);
    }

    public RecognizeLineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecognizeLineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured width of 400 gives (400 / 8 - 1) * 2 = 98.
        mLineMaxSize = (int)((getMeasuredWidth() / (lineSpace + lineWidth) - 1) * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerH = getHeight();

        // Moving the origin to the view's centre lets the bar rectangles use coordinates relative
        // to it.
        canvas.translate(getWidth() / 2, centerH / 2);

        //中间第一条的高度
        float itemHeight = calculate(centerH,0);
        rectLeft.left = -lineWidth / 2;
        rectLeft.top = -itemHeight;
        rectLeft.right = lineWidth / 2;
        rectLeft.bottom = itemHeight;

        paint.setShader(getLinearGradient());
        canvas.drawRoundRect(rectLeft, 6, 6, paint);

        for (int i = 0; i < mLineMaxSize; i++) {
            //计算高度
            itemHeight = calculate(centerH,i+1);
            //排在后面的数据左边位置会变大
            float left = lineWidth / 2 + lineSpace + i * (lineWidth + lineSpace);
            float right = left + lineWidth;

            rectRight.left = left;
            rectRight.top = -itemHeight;
            rectRight.right = right;
            rectRight.bottom = itemHeight;

            rectLeft.left = -right;
            rectLeft.right = -left;
            rectLeft.top = -itemHeight;
            rectLeft.bottom = itemHeight;

            // Rebuilt for each bar because the gradient's vertical span follows that bar's height.
            paint.setShader(getLinearGradient());

            canvas.drawRoundRect(rectRight, 6, 6, paint);
            canvas.drawRoundRect(rectLeft, 6, 6, paint);
        }

    }

    /**
     * 计算高度
     */
    private float calculate(int itemCanvasHeight, int position) {
        float itemVolumeHeight;
        int listSize = mVolumeList.size();
        // Positions with no stored volume fall back to the MIN_WAVE_H half-height, a bar 16 pixels
        // tall.
        if (position < 0 || position >= listSize) {
            itemVolumeHeight = 0;
        } else {
            // For a 100-pixel-tall view and volume 15: (50 - 8) * 0.5 + 8 = 29; a volume of 30
            // reaches the view's edge.
            itemVolumeHeight = (itemCanvasHeight / 2 - MIN_WAVE_H) * (mVolumeList.get(position)/30f);
        }
        return MIN_WAVE_H + itemVolumeHeight;
    }

    private LinearGradient getLinearGradient() {

        return new LinearGradient(rectLeft.left, rectLeft.top,
                rectLeft.left,
                rectLeft.bottom,
                shaderColor, null, Shader.TileMode.CLAMP);
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == MESSAGE_VOICE_START){
                postInvalidate();
                // Reschedules itself, so redraws repeat every 100 ms until the messages are
                // removed.
                mHandler.sendEmptyMessageDelayed(MESSAGE_VOICE_START, 100);
            }else{
                // Stop mode cancels the redraw loop and instead shifts in a zero every 100 ms, so
                // the wave decays toward flat.
                mHandler.removeMessages(MESSAGE_VOICE_START);
                updateVolumeList(0);
                postInvalidate();
                mHandler.sendEmptyMessageDelayed(MESSAGE_VOICE_STOP, 100);
            }

            return false;
        }
    });

    public void startRecognize() {
        mVolumeList.clear();
        postInvalidate();
    }

    /**
     * 录音
     */
    public void startRecordVoice(int amplitude) {
        if(mVolumeList.size() > 0) {
            // Trimming before the insert keeps the list no longer than mLineMaxSize.
            if (mVolumeList.size() >= mLineMaxSize) {
                mVolumeList.removeLast();
            }
        }
        updateVolumeList(amplitude);
    }

    private void updateVolumeList(int amplitude) {
        mVolumeList.add(0, amplitude);
        if(mVolumeList.size() == 1) {//当首次收到消息时才启动handler消息
            mHandler.sendEmptyMessage(MESSAGE_VOICE_START);
        }
    }

    public void stopRecordVoice() {
        mHandler.sendEmptyMessage(MESSAGE_VOICE_STOP);
    }

    public void stopRecognize() {
        mVolumeList.clear();
        // Cancels both loops; with the list empty, the redraw shows only minimum-height bars.
        mHandler.removeCallbacksAndMessages(null);
        if(getVisibility() == View.VISIBLE) {
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-rescheduling messages once the view leaves the window.
        mHandler.removeCallbacksAndMessages(null);
    }
}
