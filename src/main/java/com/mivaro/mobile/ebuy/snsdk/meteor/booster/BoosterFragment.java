/*
 * Forwards this fragment's onStart, onStop and onDestroy to the Booster set on it, so the
 * booster's state follows the host's lifecycle.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.booster;

import android.app.Fragment;

import com.mivaro.mobile.ebuy.snsdk.meteor.Booster;

/**
 * 生命周期管理的fragment,用于activity的请求管理<br>
 */
public class BoosterFragment extends Fragment {

    private static final int DEFAULT_REQUEST_CODE = 1;
    private Booster mBooster;

    /**
     * Callbacks that arrive while no booster is set are skipped, so set it before the fragment
     * starts.
     */
    public void setBooster(Booster booster) {
        mBooster = booster;
    }

    @SuppressWarnings("unused") // Public API.
    public Booster getBooster() {
        return mBooster;
    }

    @Override
    public String toString() {
        return super.toString() + "{target =" + getTargetFragmentInfo() + "}";
    }

    private String getTargetFragmentInfo() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null) {
            return "none";
        } else {
            return targetFragment.toString();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBooster != null) {
            mBooster.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBooster != null) {
            mBooster.onStop();
        }
    }

    /**
     * super runs first; for a GlideBooster the forwarded onDestroy raises the flag that makes
     * every later load return at once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBooster != null) {
            mBooster.onDestroy();
        }
    }

}
