package com.mivaro.service.ebuy.service.statistics;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.mivaro.sastatistics.SaStatistics;

/**
 * The app's SA tracker: custom events go to the SA analytics SDK that the Application starts.
 * That SDK follows the screens itself (activity lifecycle), so pages need nothing here.
 */
public class SAStatistics implements ISAStatistics {

    public void pagerOnResume(Context context, IPagerStatistics pager) {
    }

    public void pagerOnPause(Context context, IPagerStatistics pager) {
    }

    public void pagerOnResume(Fragment fragment, IPagerStatistics pager) {
    }

    public void pagerOnPause(Fragment fragment, IPagerStatistics pager) {
    }

    public void customEvent(Bundle bundle) {
        // The keys are "eventname", "names" and "valus", spelled as here. A missing key passes
        // null to the SDK.
        SaStatistics.reportEvent(bundle.getString("eventname"), bundle.getString("names"), bundle.getString("valus"));
    }

    public void setTimelyCustomEvent(SendResultCallback sendResultCallback, String propertyValue, String propertyName, String eventName, String callBack) {
        // Same SDK call as customEvent, with the arguments in the SDK's order: event, property
        // name, value.
        SaStatistics.reportEvent(eventName, propertyName, propertyValue);
    }

    /** The SA SDK's preferences (SpPreferences). */
    public String getSASPName() {
        return "sastatistics";
    }
}
