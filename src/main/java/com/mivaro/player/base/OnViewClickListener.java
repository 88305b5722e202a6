/*
 * Reports a click on a view inside an item, with the item and its position.
 */
package com.mivaro.player.base;

import android.view.View;

public interface OnViewClickListener<T> {
    void onViewClick(T item, int position, View view);
}
