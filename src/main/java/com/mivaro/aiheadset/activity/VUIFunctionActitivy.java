package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SkillListFragment;

/**
 * The voice skill list as a screen of its own (actions VUI_FUNCTION, and FIRST_VUI_FUNCTION for the
 * first-use list); a skill opens VUIFunctionDetailActitivy.
 */
public class VUIFunctionActitivy extends FragmentIntegratorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vui_function);
        // Any other action, VUI_FUNCTION included, opens the normal list.
        boolean isFirst = "com.mivaro.aiheadset.action.FIRST_VUI_FUNCTION".equals(getIntent().getAction());
        addFragment(SkillListFragment.newInstance(isFirst));
    }

    @Override
    public void onBackPressed() {
        // A back press that the fragments do not consume closes the screen.
        if (!handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    void onFragmentIntegrated(Fragment fragment) {
    }

    @Override
    void onFragmentSegregated(Fragment fragment) {
    }
}
