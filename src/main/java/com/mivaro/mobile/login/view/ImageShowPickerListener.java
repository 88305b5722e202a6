/*
 * Receives add-cell taps, picture taps and removals from the picker adapter, each with a count of
 * images that can still be added.
 */
package com.mivaro.mobile.login.view;

import java.util.List;

public interface ImageShowPickerListener {

    void onAddClick(int currentMax);

    void onPictureClick(List<ImageShowPickerBean> images, int position, int currentMax);

    void onItemRemoved(int deletedAtPosition, int currentMax);

}
