/*
 * Presenter contract: getConfig starts the config fetch, and destroy detaches the view.
 */
package com.mivaro.aiheadset.initial.mvp.presenter;

import android.content.Context;

public interface IInitialPresenter {
    void getConfig(Context context);

    void destroy();
}
