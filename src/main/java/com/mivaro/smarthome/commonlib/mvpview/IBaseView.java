/*
 * Declares the view contract a presenter drives: showView passes a result code with a payload,
 * plus calls to show and hide the loading state.
 */
package com.mivaro.smarthome.commonlib.mvpview;

public interface IBaseView {

    void showView(int code, Object o);

    void showLoading();

    void hideLoading();

    class code {
        int load = 1;
    }
}
