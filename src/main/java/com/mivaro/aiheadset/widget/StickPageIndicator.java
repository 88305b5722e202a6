/*
 * Draws a row of page dots: one outlined circle per page and a filled circle for the selected
 * page, each as tall as the view. setItemSize sets the dot count and requests a new measure, and
 * setIndex picks the selected dot and redraws. The view sizes itself from the count rather than
 * from its layout parameters.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :
 * 音乐列表的滚动状态指示器
 */
public class StickPageIndicator extends View {
    private List<PointF> pointList;
    // 未选中指示器画笔
    private Paint strokePaint;
    // 选中指示器画笔
    private Paint activePaint;
    private float progress;
    private int scrollOffset;
    private int itemCount;
    private int selectedIndex;
    // 画笔颜色
    private int strokeColor = 0xffcccccc;
    private int activeColor = 0xffffffff;
    /**
     * Gap between neighbouring dots, read from resources in init.
     */
    private int pageSpacing;


    public StickPageIndicator(Context context) {
        super(context);
        itemCount = 0;
        scrollOffset = 0;
        progress = 0.0f;

        init();
    }

    public StickPageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickPageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init(){
        pointList = new ArrayList<>();
        activePaint = new Paint();
        activePaint.setAntiAlias(true);
        activePaint.setColor(activeColor);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(strokeColor);
        // 设置为空心描边，不填充
        strokePaint.setStyle(Paint.Style.STROKE);
        pageSpacing = getResources().getDimensionPixelSize(R.dimen.music_page_indicator_space);
        LogUtils.debug("space = " + pageSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = getResources().getDimensionPixelSize(R.dimen.music_page_indicator_height);
        // Width is every dot's diameter plus the gaps between them; with 3 dots of height 10 and
        // spacing 6 it is 3*10 + 2*6 = 42. For a count of 0 the formula turns negative and is
        // clamped to 0. The incoming measure specs are not consulted.
        int wideth = Math.max(0, pageSpacing * (itemCount - 1) + height * itemCount);

        LogUtils.debug("height = " + height + " width = " + wideth);
        setMeasuredDimension(wideth,height);
    }

    /**
     * 绘制圆形指示器
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setItemSize has created points.
        if (pointList.size() == 0){
            return;
        }
        float size = getHeight();
        LogUtils.debug("size = " + size);
        for(int i =0; i<itemCount;i++){
            PointF pointF = pointList.get(i);
            // Centres are recomputed on every draw from the actual height: dot i sits at
            // i*(height+spacing)+height/2, so with height 10 and spacing 6 the centres are at 5,
            // 21 and 37.
            pointF.x = i * (size + pageSpacing )+size /2 ;
            pointList.get(i).y = size /2 ;
        }
        for(int i =0; i < pointList.size(); i++){
            PointF point = pointList.get(i);
            LogUtils.debug("x = " + point.x + " y = " + point.y);
            if (i == selectedIndex){
                activePaint.setColor(strokeColor);
                canvas.drawCircle(point.x,point.y,size/2,activePaint);
            }else{
                canvas.drawCircle(point.x,point.y,size/2,strokePaint);
            }
        }

    }

    public void setItemSize(int count) {
        itemCount = count;
        // Trims or pads the point list to exactly count entries so onDraw can index it for every
        // dot; the coordinates are filled in at draw time.
        while(pointList.size() > count){
            pointList.remove(pointList.size()-1);
        }
        while(pointList.size() < count){
            pointList.add(new PointF());
        }
        requestLayout();

    }

    public void setIndex(int outIndex) {
        selectedIndex = outIndex;
        // Only a redraw is needed, because the selection does not change the size.
        invalidate();
    }
}
