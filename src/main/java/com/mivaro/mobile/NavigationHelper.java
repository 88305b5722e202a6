/*
 * Wraps a Context so callers can open pages through BaseModule. The six openBlankPage variants are
 * identical: each passes the stored context, type 0, an empty URL and no extras to
 * BaseModule.openUrl. openPageWithData instead puts the URL into a Bundle and opens page 110001
 * with it.
 */
package com.mivaro.mobile;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.module.BaseModule;

/**
 * URL跳转辅助类
 */
@Deprecated
public class NavigationHelper {

	public static String defaultBackground = "";
	private Context context;
	@SuppressWarnings("unused")
	private boolean enabled;

	public NavigationHelper(Context context) {
		this(context, false);
	}

	public NavigationHelper(Context context, boolean enabled) {
		this.context = context;
		this.enabled = enabled;
	}
	 public void openBlankPage() {
			BaseModule.openUrl(context, 0, "", null);		
	}

	public void openBlankPage2() {
			BaseModule.openUrl(context, 0, "", null);
	}

	public void openBlankPage3(){
			BaseModule.openUrl(context, 0, "", null);
	}

	public void openBlankPage4() {
			BaseModule.openUrl(context, 0, "", null);
		
	}

	public void openBlankPage5() {
			BaseModule.openUrl(context, 0, "", null);
	}

	public void openBlankPage6() {
			BaseModule.openUrl(context, 0, "", null);
	}
	public void openPageWithData(String url) {
		// TextUtils.isEmpty is true for both null and "", so either input opens nothing.
		if (!TextUtils.isEmpty(url)) {
				Bundle bundle = new Bundle();
				bundle.putString("", url);
				BaseModule.openPage(context, 0, 110001, bundle);
			}
		}
}
