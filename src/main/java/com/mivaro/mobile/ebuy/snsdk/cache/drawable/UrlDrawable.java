/*
 * Exposes a drawable's source URL and whether it holds usable image data.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

public interface UrlDrawable {
	String getImageUrl();

	boolean isImageValid();
}
