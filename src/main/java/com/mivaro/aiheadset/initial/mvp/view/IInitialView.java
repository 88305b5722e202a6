/*
 * Callback the presenter calls when the config fetch ends, whether it succeeded or failed.
 */
package com.mivaro.aiheadset.initial.mvp.view;

public interface IInitialView {
    void onGetConfigOver();
}
