package com.mivaro.mobile.yunxin.groupchat.groupmember;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 成员列表右侧的字母索引: 空白、A-Z 和 #, 共 28 格; 按下或滑动到的格子报给监听者
 */
public class LetterView extends View {

    /**
     * A position is an index into this string, both for listeners and for setSelected. The leading
     * space is cell 0.
     */
    private static final String LETTERS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * -1 means no cell is highlighted.
     */
    private int selected = -1;

    private OnLetterChangeListener listener;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 选中第 position 格(列表滑动时)
     */
    public void setSelected(int position) {
        if (position != selected) {
            selected = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slice. On a 560px view that is 20px per cell, with the
        // baseline a quarter cell above the cell's bottom.
        float cell = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == selected ? Color.parseColor("#FF5500") : Color.parseColor("#666666"));
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Maps the touch y to a cell: y 250 on a 560px view gives 250/560*28 = 12.5, which is
            // cell 12 ('L').
            int position = (int) (event.getY() / getHeight() * LETTERS.length());
            // Clamped because moving past the top or bottom gives negative positions or positions
            // of 28 and above.
            position = Math.max(0, Math.min(LETTERS.length() - 1, position));
            // Moving within the same cell does not notify again.
            if (position != selected) {
                setSelected(position);
                if (listener != null) {
                    listener.onLetterChange(position);
                }
            }
            // Consuming DOWN keeps the following MOVE events coming to this view.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangeListener {
        void onLetterChange(int position);
    }
}
