/*
 * Converts lengths between dp, sp and px, and reports the screen size, all from the Context's
 * current DisplayMetrics. Each method reads the metrics again, so results follow the configuration
 * in force at the time of the call.
 */
package com.fennelin.androidsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

	/**
	 * [宽,高]
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 获取字体缩放密度（scaledDensity）
	 */
	public static int getScaledDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The int cast truncates, so a fractional scaledDensity such as 2.625 is reported as 2.
		return (int) dm.scaledDensity;
	}

	/**
	 * 根据手机的分辨率从dp 的单位转成为px
	 */
	public static int dpToPx(Context c, float dpValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest int for non-negative values: 10dp at
		// density 2.625 gives 26.25 + 0.5 = 26.75, cast to 26.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px 的单位 转成为 dp
	 */
	public static int pxToDp(Context c, float pxValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 27px at density 2.625 gives about 10.29 + 0.5, cast to 10.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将px值转换为sp值（使用DisplayMetrics类中属性scaledDensity）
	 */
	public static int pxToSp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 将sp值转换为px值（使用DisplayMetrics类中属性scaledDensity）
	 */
	public static int spToPx(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);

	}

}
