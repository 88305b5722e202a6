/*
 * Shows, hides and toggles the soft keyboard through the InputMethodManager of a view's context.
 * Keyboard visibility is estimated by comparing a root view's height with the bottom of the
 * window's visible frame.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
  /**
   * Shows the soft input method
   *
   * @param view the focused view
   */
  public static void showKeyboard(View view) {
    InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // Focus is requested first because showSoftInput acts on the view the input method is
      // serving.
      view.requestFocus();
      imm.showSoftInput(view, 0);
    }
  }

  /**
   * Hides the soft input method
   *
   * @param view the focused view
   */
  public static void hideKeyboard(View view) {
    InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      // Hiding uses the view's window token, so any view attached to the same window works.
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  public static void toggleSoftInput(View view) {
    InputMethodManager imm =
        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.toggleSoftInput(0, 0);
    }
  }

  public static boolean isSoftShowing(View activityRootView) {
    //获取当前根视图在屏幕上显示的大小
    Rect r = new Rect();
    activityRootView.getWindowVisibleDisplayFrame(r);

    int height = activityRootView.getHeight();
    int visibleBottom = r.bottom;

    // Example: a root view 1920 high with a visible frame bottom of 1200 gives 720, which counts
    // as showing; any nonzero difference returns true.
    final int nextScreenHeight = height - visibleBottom;

    return nextScreenHeight != 0;
  }
}
