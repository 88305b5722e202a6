/*
 * A frame layout with only a static enabled flag, which starts false.
 */
package com.zalnera.videoplayer.Vast;

import android.widget.FrameLayout;

public class AdWebView extends FrameLayout {

	public static boolean enabled = false;

	protected AdWebView() {
		super(null);
	}
}
