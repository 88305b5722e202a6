/*
 * Rewrites ad routing data in a Bundle in place before page dispatch and returns the same Bundle.
 * The switch value CIFAdtypeSwitch must be "1", its default. The bundle must hold a non-empty adAV
 * and adUrl, and the app version must be readable. When all of this holds and the link contains
 * "examplemall" in any case, the bundle gets adTypeCode "110001" and its own URL as adId.
 */
package com.mivaro.mobile.pagerouter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.util.AppVersionUtils;
import com.mivaro.service.ebuy.service.prefs.SwitchStore;

public class AdBundleProcessor {
    public static Bundle filterAdBundle(Context context, Bundle bundle) {
        if (context != null) {
            String adTypeSwitch = SwitchStore.getInstance(context).getString("CIFAdtypeSwitch", "1");
            if ("1".equals(adTypeSwitch)) {
                if (bundle != null && bundle.containsKey("adAV")) {
                    String adAV = bundle.getString("adAV");
                    String adUrl = bundle.getString("adUrl");
                    String appVersion = AppVersionUtils.getAppVersionName(context);

                    if (!TextUtils.isEmpty(adAV) && !TextUtils.isEmpty(adUrl)
                            && !TextUtils.isEmpty(appVersion)) {
                        // 链接包含指定关键字且当前版本低于adAV时，替换adTypeCode和adId
                        if (adUrl.toLowerCase().contains("examplemall")) {

                            // Only a compareVersion result of exactly -1 counts; any other result
                            // leaves the bundle unchanged.
                            if (AppVersionUtils.compareVersion(appVersion, adAV)  == -1) {
                                bundle.putString("adTypeCode", String.valueOf(110001));
                                bundle.putString("adId", adUrl);

                            }
                        }
                    }
                }
            }

        }
        return bundle;
    }
}
