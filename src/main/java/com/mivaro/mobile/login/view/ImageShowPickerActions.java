/*
 * Callbacks a picker cell uses to report, by adapter position, a tap on its picture or on its
 * delete icon.
 */
package com.mivaro.mobile.login.view;

public interface ImageShowPickerActions {

    void deleteAt(int position);

    void clickAt(int position);

}
