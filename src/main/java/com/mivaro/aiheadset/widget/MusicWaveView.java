/*
 * Draws an animated ring: a closed wave outline around the centre, with a circle of innerRadius
 * cut out of it, used as a clip mask for two full-size images. While active, each of pointCount
 * evenly spaced points drifts toward randomly chosen radii, and the points are joined with
 * quadratic curves. After stopWave, the points ease back to a fixed petal shape built from the
 * ratios and amplitudes tables and joined with cubic curves. image1 turns by the spin angle under
 * the mask, and image2 is drawn at restAngle minus the rotate angle. onLayout supplies the centre,
 * inner circle and radius range that onDraw uses, and each frame posts the next one while the wave
 * is active or still moving.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.Random;

/**
 * 自定义绘制音乐波动的View
 */
public class MusicWaveView extends View {
    private final int baseAngle = 180;
    private final float startScale = 1.0f;
    private final float endScale = 0.3f;
    private final int animDuration = 5000;
    private final int animDurationAlt = 5000;
    private final int defaultSegments = 5;
    private Paint paint;
    private float centerX = 0, centerY = 0;
    private float innerRadius = 0;
    /**
     * -1 means unset. Once set, onLayout derives innerRadius from this ratio and overrides any
     * innerRadius attribute.
     */
    private float innerRadiusRatio = -1;
    @FloatRange(from = 0.0, to = 1.0)
    private float maxRatio = 1;//限定最大值比例越小，离内圆半径距离越近。
    @FloatRange(from = 0.0, to = 1.0)
    private float minRatio = 0.3f;
    private int angleCount = 180;//一个周期均分180
    private boolean rotateEnabled = false;
    private long rotateDuration = 5000;
    private boolean spinEnabled = true;
    private Drawable image1, image2;
    private long spinDuration = 5000;
    /**
     * Kept at six points per segment, because ratios and amplitudes each hold six entries, one per
     * point of a group.
     */
    private int pointCount = 30;//每组6个点
    private int segmentCount = defaultSegments;//默认5组
    private float ampFactor = 1.08f;
    private float restAngle = 1;
    private float speedFactor = 1;
    private float changeChance = 0.05f;
    private final float scaleFactor = 1.08f;
    private final boolean reverse = false;
    private float lowAmp = 0.5f;
    private float midAmp = 0.6f;
    private float highAmp = 1.2f;
    /**
     * Per-point fractions of maxRadiusDelta for the resting shape. The 1.2 entries reach past half
     * the view's smaller side.
     */
    private float[] amplitudes = new float[]{midAmp, highAmp, highAmp, midAmp, lowAmp, lowAmp};
    private double maxRadiusDelta = 0;
    private double[] currentRadii;//当前半径
    private double[] targetRadii;//目标半径
    private float[] pointsX, pointsY;
    /**
     * Where each of a group's six points sits, as a fraction of one segment's angle.
     */
    private double[] ratios = new double[]{0, 0.236683061, 0.534140780, 0.770703608, 0.844908343, 0.927725011};
    /**
     * Zero until the first frame, so that frame moves nothing.
     */
    private long lastDrawTime;
    /**
     * Radius change in pixels per millisecond, set in onLayout.
     */
    private double speed = 1;
    private double lastRotation = 0;
    private long startTime;
    private boolean active = false;
    private Random random = new Random();
    private Path wavePath = new Path(), innerPath = new Path();

    public MusicWaveView(Context context) {
        super(context);
        init(context, null);
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MusicWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(false);//取消抗锯齿
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(2);
        paint.setTextSize(30);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MusicWaveView);
            // Each attribute defaults to -1 here, so a negative value is ignored and the field
            // keeps its default.
            float radius = typedArray.getDimension(R.styleable.MusicWaveView_innerRadius, -1);
            if (radius >= 0)
                innerRadius = radius;
            float radiusRatio = typedArray.getFloat(R.styleable.MusicWaveView_innerRadiusRatio, -1);
            if (radiusRatio >= 0)
                innerRadiusRatio = radiusRatio;

            float maxRatio = typedArray.getFloat(R.styleable.MusicWaveView_maxRatio, -1);
            if (maxRatio >= 0)
                this.maxRatio = maxRatio;
            float minRatio = typedArray.getFloat(R.styleable.MusicWaveView_minRatio, -1);
            if (minRatio >= 0)
                this.minRatio = minRatio;

            rotateEnabled = typedArray.getBoolean(R.styleable.MusicWaveView_rotate, false);
            int duration = typedArray.getInteger(R.styleable.MusicWaveView_rotateDuration, -1);
            if (duration >= 0)
                rotateDuration = duration;

            spinEnabled = typedArray.getBoolean(R.styleable.MusicWaveView_spin, true);
            duration = typedArray.getInteger(R.styleable.MusicWaveView_spinDuration, -1);
            if (duration >= 0)
                spinDuration = duration;

            int segments = typedArray.getInteger(R.styleable.MusicWaveView_segments, -1);
            if (segments >= 0) {
                segmentCount = segments;
                // Keeps six points per segment; for example, segments 4 gives 24 points.
                pointCount = segmentCount * 6;
            }

            float ampFactor = typedArray.getFloat(R.styleable.MusicWaveView_ampFactor, -1);
            if(ampFactor >= 0)
                this.ampFactor = ampFactor;

            float changeChance = typedArray.getFloat(R.styleable.MusicWaveView_changeChance, -1);
            if (changeChance >= 0)
                this.changeChance = changeChance;
            float speedFactor = typedArray.getFloat(R.styleable.MusicWaveView_speedFactor, -1);
            if (speedFactor >= 0)
                this.speedFactor = speedFactor;

            typedArray.recycle();
        }

        // The radius arrays have angleCount (180) slots but only the first pointCount are used, so
        // segmentCount must stay at or below 30.
        currentRadii = new double[angleCount];
        targetRadii = new double[angleCount];
        pointsX = new float[pointCount];
        pointsY = new float[pointCount];

        // restAngle works out to 360 * (s/2 + k) / s degrees, with k 1.5 for even s and 1.0 for
        // odd s. The default s = 5 gives 252°, and s = 4 gives 315°.
        if(segmentCount % 2 == 0)//分组数为偶数时的restAngle
            restAngle = 360.0f/angleCount * (angleCount * (segmentCount/2.0f + 1.5f)/segmentCount);
        else //分组数为奇数时的restAngle
            restAngle = 360.0f/angleCount * (angleCount * (segmentCount/2.0f + 1.0f)/segmentCount);

        /**
         * 获取图片用于绘图
         */
        image1 = getResources().getDrawable(R.mipmap.wave_image1, null);
        image2 = getResources().getDrawable(R.mipmap.wave_image2, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getWidth();
        int height = getHeight();

        if (innerRadiusRatio >= 0) {
            // For example, a 400x300 view with ratio 0.5 gives innerRadius 75, maxRadiusDelta 150
            // - 75 = 75 and speed 0.0075 px/ms.
            innerRadius = Math.min(width, height) / 2f * innerRadiusRatio;
        }
        maxRadiusDelta = Math.min(width, height) / 2.0 - innerRadius;//最大有效半径
        speed = maxRadiusDelta/10000 *  speedFactor;//半径变化速率
        // Both images are stretched over the whole view; the clip paths decide which part shows.
        image1.setBounds(0, 0, width, height);
        image2.setBounds(0, 0, width, height);

        centerX = width / 2f;
        centerY = height / 2f;

        innerPath.reset();
        // The inner circle is the hole cut out of every image pass.
        innerPath.addCircle(centerX, centerY, innerRadius, Path.Direction.CW);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (active)
            stopWave();
    }

    public void startWave() {
        LogUtils.debug("Start wave");
        // startTime is the zero point for both the spin and rotate angles.
        active = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopWave() {
        LogUtils.debug("Stop wave");
        // No invalidate here: onDraw keeps posting frames while the points still move back to the
        // resting shape.
        active = false;
    }

    //获取角度
    private double getSegmentAngle(int pos) {
        // Both divisions are integer: 360/7 gives 51, not 51.43, and pos/6 is the group index. For
        // example, pos 8 with 5 segments gives 72 + 72 * 0.534 ≈ 110.4°.
        double segmentAngle = 360 / segmentCount;
        return (pos / 6 * segmentAngle + segmentAngle * ratios[pos % ratios.length]);
    }

    //获取半径
    private double getSegmentRadius(int pos) {
        return innerRadius + maxRadiusDelta * amplitudes[pos % amplitudes.length];
    }

    private double getSpinAngle(long milliSec) {
        double spinAngle = 360/angleCount;
        // Rounds down to whole 2° steps of the cycle. With spinDuration 5000 and 1250 ms elapsed,
        // floor(180 * 0.25) = 45 steps, which is 90°.
        return (int) Math.floor(1.0 * angleCount * (milliSec % spinDuration) / spinDuration) * spinAngle;
    }

    private double getRotateAngle(long milliSec) {
        double rotateAngle = 360/angleCount;
        return (int) Math.floor(1.0 * angleCount * (milliSec % rotateDuration) / rotateDuration) * rotateAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        boolean redraw = false;//是否需要重绘
        int width = getWidth(), height = getHeight();
        double angleOffset = -27.5;
        double delta;
        // ampFactor widens the band: it divides the lower bound and multiplies the upper one.
        double minRadius = (innerRadius + maxRadiusDelta * minRatio) / ampFactor;
        double maxRadius = (innerRadius + maxRadiusDelta * maxRatio) * ampFactor;

        if (lastDrawTime != 0) {
            // Pixels each radius may move this frame; for example, 16 ms * 0.0075 = 0.12 px.
            delta = (now - lastDrawTime) * speed;
        }else {
            delta = 0;
        }

        // Reseeding with the time makes two frames drawn in the same millisecond draw the same
        // random values.
        random.setSeed(now);//以当前时间作为随机种子

        //计算各点坐标（wavePath的基准）
        for (int i = 0; i < pointCount; i++) {
            /* 计算点所在直线的角度*/
            double angle = (active ? i * 360. / pointCount : getSegmentAngle(i)) + angleOffset;
            double angleRadian = angle * Math.PI/180.0;//角度转弧度

            // A zero radius marks a point not yet initialised, so it starts at its resting-shape
            // radius.
            if (currentRadii[i] == 0) {//初始化半径
                targetRadii[i] = getSegmentRadius(i);
                currentRadii[i] = targetRadii[i];
            }

            /*调整半径*/
            if(active) {
                // Per-frame chance of a new target is changeChance times the elapsed seconds; for
                // example, 0.05 * 0.016 = 0.0008. On the first frame lastDrawTime is 0, so every
                // point gets a new target.
                if(random.nextFloat() < changeChance * (now - lastDrawTime)/ 1000.0) {
                    targetRadii[i] = innerRadius + maxRadiusDelta * (minRatio + (maxRatio - minRatio)*random.nextDouble());
                }
            } else
                targetRadii[i] = getSegmentRadius(i);


            // Rising radii move 5 * delta per frame and are clamped at the target.
            if(targetRadii[i] > currentRadii[i]) {
                currentRadii[i] += 5 * delta;
                if(targetRadii[i] < currentRadii[i]) {//最后不能超过目标值
                    currentRadii[i] = targetRadii[i];
                }
                redraw = true;

            } else if(active) {
                // While active, any point not rising gets a target in the lowest tenth of the
                // widened band, so it sinks back between the random spikes.
                targetRadii[i] = minRadius + (maxRadius - minRadius)/10.0 * random.nextFloat();
                currentRadii[i] -= (active? delta: 4*delta);
                if(targetRadii[i] > currentRadii[i]) {//不能小于目标值
                    currentRadii[i] = targetRadii[i];
                }
                redraw = true;
            } else if(currentRadii[i] > targetRadii[i]) {
                // Once idle, a radius above its resting value shrinks by 4 * delta per frame down
                // to it.
                currentRadii[i] -= (active? delta: 4 * delta);
                if(targetRadii[i] > currentRadii[i]) {
                    currentRadii[i] = targetRadii[i];
                }
                redraw = true;
            }

            // x uses sin and y uses cos, so 0° points straight down on screen and larger angles go
            // toward the right.
            pointsX[i] = (float) (centerX + currentRadii[i] * Math.sin(angleRadian));
            pointsY[i] = (float) (centerY + currentRadii[i] * Math.cos(angleRadian));
        }

        wavePath.reset();
        for (int i = 0; i < pointCount; i++) {
            // Each curve runs between the midpoints around point i, with point i as the control
            // point, which closes the outline smoothly.
            if(active) {//以相邻两点的中点为端点、当前点为控制点绘制曲线
                int pre = (i == 0? pointCount-1 : i-1);
                int next = i == pointCount-1? 0 : i+1;
                float x1 = (pointsX[pre] + pointsX[i])/2f;
                float y1 = (pointsY[pre] + pointsY[i])/2f;
                float x3 = (pointsX[next] + pointsX[i])/2f;
                float y3 = (pointsY[next] + pointsY[i])/2f;

                if(i == 0) {//移动到起始点
                    wavePath.moveTo(x1, y1);
                }
                wavePath.quadTo(pointsX[i], pointsY[i], x3, y3);

            } else {
                // Each pass draws one cubic through the next three points and advances i by three
                // in all. For example, 30 points give 10 cubics, and the last one wraps to point
                // 0.
                int next = i + 1;
                next = (next >= pointCount ? next - pointCount : next);
                int next2 = i + 2;
                next2 = (next2 >= pointCount ? next2 - pointCount : next2);
                int next3 = i + 3;
                next3 = (next3 >= pointCount ? next3 - pointCount : next3);

                if(i == 0) {
                    wavePath.moveTo(pointsX[i], pointsY[i]);
                }
                wavePath.cubicTo(pointsX[next], pointsY[next], pointsX[next2], pointsY[next2], pointsX[next3], pointsY[next3]);
                i = i + 2;
            }
        }

        int count = 0, count2 = 0;

        // API 26 and above cut the hole with clipOutPath; older levels use a DIFFERENCE clip. Both
        // branches restore the saves to their counts in reverse.
        if (Build.VERSION.SDK_INT >= 26) {
            count = canvas.saveLayer(0, 0, width, height, null);
            count2 = canvas.save();
            canvas.clipPath(wavePath);
            canvas.clipOutPath(innerPath);
        } else {
            count = canvas.save();
            canvas.clipPath(wavePath);
            canvas.clipPath(innerPath, Region.Op.DIFFERENCE);
            count2 = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        }
        double spinAngle = 0;
        if (spinEnabled) {
            spinAngle = getSpinAngle(now - startTime);
        }
        // The rotation comes after the clip, so image1 turns beneath a fixed mask.
        canvas.rotate((float) (spinAngle), centerX, centerY);
        image1.draw(canvas);
        canvas.restoreToCount(count2);
        canvas.restoreToCount(count);

        count2 = canvas.save();
        double rotation = 0;
        if (rotateEnabled) {
            rotation = getRotateAngle(now - startTime);

            double rotateAngle = 360.0/segmentCount;
            if (active) {
                // Rounds up to the next segment boundary strictly above rotation. For example, 72°
                // segments and rotation 100 give 144, and rotation 144 gives 216.
                lastRotation = rotateAngle - rotation%rotateAngle + rotation;
                redraw = true;
            } else if (rotation > lastRotation) {
                // Once idle, image2 stops at the recorded boundary instead of passing it.
                rotation = lastRotation;
            }else if(lastRotation == 360 && rotation < rotateAngle) {
                // A boundary of 360 equals 0, so rotation values that wrap below one segment are
                // held at 0.
                rotation = 0;
            }else {
                redraw = true;
            }
        }

        // The mask, and image2 with it, turns by restAngle less the current rotation.
        canvas.rotate((float)(restAngle - rotation), centerX, centerY);
        if (Build.VERSION.SDK_INT >= 26) {
            count = canvas.saveLayer(0, 0, width, height, null);
            canvas.clipPath(wavePath);
            canvas.clipOutPath(innerPath);
        } else {
            canvas.clipPath(wavePath);
            canvas.clipPath(innerPath, Region.Op.DIFFERENCE);
            count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        }
        image2.draw(canvas);
        canvas.restoreToCount(count);
        canvas.restoreToCount(count2);

        // Another frame is posted only while the view is attached, visible, and either active or
        // still changing.
        if (isAttachedToWindow() && getVisibility() == View.VISIBLE && (active || redraw))
            postInvalidate(0, 0, getWidth(), getBottom());

        // Stored so the next frame can measure elapsed time for delta and the change chance.
        lastDrawTime = now;
    }
}
