package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.ApiUrls;

/**
 * About us (action MY_ABOUT_US, the Mine tab's row 8): the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first; findViewById finds nothing before setContentView, and the
        // cast line would then fail.
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.about_us_version, ApiUrls.getAppVersionName(this)));
    }
}
