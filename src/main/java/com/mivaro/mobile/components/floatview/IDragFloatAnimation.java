package com.mivaro.mobile.components.floatview;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 拖动动画实现接口
 */
public interface IDragFloatAnimation {
    /**
     * view停止拖动，动画实现
     *
     * @param target    作用目标
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @return 动画对象
     */
    ValueAnimator onTouchUpAnimation(View target, int maxWidth, int maxHeight);
}
