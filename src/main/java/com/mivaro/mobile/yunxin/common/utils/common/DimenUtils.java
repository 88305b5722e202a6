/*
 * Converts between dp, sp and pixels using the display metrics' density and scaledDensity, and
 * reads the screen size and the width of text. Conversions round to the nearest integer by adding
 * 0.5 before the int cast. On failure, dip2px, getWindowDisplayWidth and getScreenWidth return 0;
 * the other methods let exceptions through.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 封装像素、密度、密度单位相关转换方法集合类。
 * 
 */
public class DimenUtils {

	/**
	 * dp转成px
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		if (context == null) {
			return 0;
		}
		final float scale;
		try {
			scale = context.getResources().getDisplayMetrics().density;
		} catch (Exception e) {
			return 0;
		}
		// Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px. For negative input the cast
		// truncates toward zero, so the rounding is not symmetric.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 获取屏幕分辨率
	 * 
	 * @param context
	 * @return
	 */
	public static float[] getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float density = dm.density;

		// The order is height, width, density, with height first.
		return new float[] { height, width, density };
	}

	/**
	 * 像素单位转化dip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将SP 转化成 PX
	 * 
	 * @param context
	 * @param spValue
	 * @return
	 */
	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font size setting, so sp results follow that setting
		// while dp results do not.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 将PX 转化成 SP
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2sp(Context context, float pxValue) {
		SuningLog.e("DimenUtils" , "font density:" + context.getResources().getDisplayMetrics().scaledDensity);
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 获取窗口显示宽度(即屏幕宽度)
	 * 
	 * @param window
	 * @return
	 */
	public static int getWindowDisplayWidth(WindowManager window) {
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			window.getDefaultDisplay().getMetrics(metrics);
			return metrics.widthPixels;
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		try {
			DisplayMetrics metrics = context.getResources()
					.getDisplayMetrics();
			return metrics.widthPixels;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 获取字体的宽度
	 * @param mContext
	 * @param content
	 * @param view
	 * @return
	 */
	public static int getFontWidth(Context mContext, String content, TextView view) {
		Rect bounds = new Rect();
		TextPaint paint = view.getPaint();
		paint.getTextBounds(content, 0, content.length(), bounds);
		// Adds a fixed 16 dp padding to the measured glyph bounds.
		return bounds.width() + DimenUtils.dip2px(mContext, 16);
	}
	// 获取text的宽度   px
	public static float getTextWidth(Context context,String text, int fontSize) {
		TextPaint textPaint = new TextPaint();
		float scaleDensity = context.getResources().getDisplayMetrics().scaledDensity;
		// fontSize is treated as sp. measureText returns the advance width, which can differ from
		// the getTextBounds width used in getFontWidth.
		textPaint.setTextSize(fontSize * scaleDensity);
		float widthPx = textPaint.measureText(text);

		return widthPx;
	}

}
