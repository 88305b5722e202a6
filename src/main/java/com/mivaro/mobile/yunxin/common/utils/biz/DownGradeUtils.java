/*
 * Tells whether the current time falls inside a downgrade window whose start and end are read from
 * preferences and compared with the time from DataUtils.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

/**
 * 降级工具类 Class
 *
 */
public class DownGradeUtils {

	/**
	 * 判断当前是否处于降级时间段内
	 */
	public static boolean isNeedDownGrade(Context context) {
		long start = YunxinPreferenceUtil.getDowngradeStartTime(context);
		long end = YunxinPreferenceUtil.getDowngradeEndTime(context);
		long now = DataUtils.getStepMessageTime();
		// The comparisons are strict, so a window whose end is not after its start never matches,
		// and a time equal to either bound counts as outside.
		return end > start && end > now && start < now;
	}

}
