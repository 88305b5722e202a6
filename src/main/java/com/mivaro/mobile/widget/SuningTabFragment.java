/*
 * Fragment for a tab page that calls onShow on its first resume, and on show and hide starts or
 * pauses page statistics when they are enabled.
 */
package com.mivaro.mobile.widget;

import com.mivaro.mobile.SuningBaseFragment;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class SuningTabFragment extends SuningBaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            onShow();
            firstResume = false;
        }
    }

    /**
     * 当页面显示出来时调用
     */
    @Override
    public void onShow() {
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnResume();
        }
        SuningLog.i(tag, "onShow");
    }

    /**
     * 当页面消失时调用
     */
    @Override
    public void onHide() {
        SuningLog.d(tag, "onHide");
        if (isPagerStatisticsEnable()) {
            pagerStatisticsOnPause();
        }
    }

    /**
     * Only the first onResume calls onShow here; later shows come from the activity's onPause and
     * onResume.
     */
    private boolean firstResume = true;

}
