/*
 * Builds a parameter string for a given scene and picks its source by a stored switch. When
 * key_manm reads "1", which is also the default when it is unset, the Collector builds a report,
 * and it is given the Application when the context's application context is one. Any other switch
 * value takes GestureUtils.getParam() instead.
 */
package com.mivaro.mobile.mmparam;

import android.app.Application;
import android.content.Context;

import com.mivaro.detect.service.GestureUtils;
import com.mivaro.mmds.Collector;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;

public class MmUtils {

    public static String getMmParam(Context context, Collector.SCENE sence) {
        String mParam = "";
        SwitchStore switchStore = SwitchStore.getInstance(context);
        String switchState = switchStore.getString("key_manm", "1");

        if ("1".equals(switchState)) {
            try {
                if (context != null) {
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext != null && applicationContext instanceof Application) {
                        mParam = Collector.getInstance().buildReport((Application) applicationContext, sence);
                    } else {
                        mParam = Collector.getInstance().buildReport(sence);
                    }
                } else {
                    mParam = Collector.getInstance().buildReport(sence);
                }
            } catch (Exception e) {
                // After logging, the method returns the empty string it started with.
                SuningLog.e("MMUtils getMMParam", e);
            }
        } else {
            mParam = GestureUtils.getParam();
        }

        return mParam;
    }


}
