package com.mivaro.aiheadset.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.fragment.SkillDetailFragment;

/**
 * One voice skill's detail as a screen of its own (action VUI_FUNCTION_DETAIL, extra "resId").
 */
public class VUIFunctionDetailActitivy extends FragmentIntegratorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen uses the same layout as the skill list.
        setContentView(R.layout.activity_vui_function);
        // If the "resId" extra is missing, 0 is passed.
        addFragment(SkillDetailFragment.newInstance(getIntent().getIntExtra("resId", 0)));
    }

    @Override
    public void onBackPressed() {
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
