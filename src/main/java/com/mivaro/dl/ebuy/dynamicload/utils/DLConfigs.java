package com.mivaro.dl.ebuy.dynamicload.utils;

/**
 * The host app's screens that plugin screens open by class name.
 */
public class DLConfigs {

    /**
     * Screens are named by string, so renaming one of these classes needs a matching change here.
     */
    public static final String LOGIN_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.login.common.ui.LoginActivity";

    public static final String SHARE_ACTIVITY_CLASS_NAME = "com.mivaro.mobile.share.ui.ShareActivity";

    public static final String WEBVIEW_ACTIVITY_CLASS_NAME = "com.mivaro.aiheadset.biushop.ui.WebViewCommonActivity";

    public static final String CARGO_DETAIL_ACTIVITY_CLASS_NAME = "com.mivaro.aiheadset.biushop.ui.ShopDetailActivity";

    /** This app has no search or crop screen of its own: these names resolve to no activity. */
    public static final String SEARCH_ACTIVITY_CLASS_NAME = "com.mivaro.aiheadset.search.SearchActivity";

    public static final String CROP_IMAGE_ACTIVITY_CLASS_NAME = "com.mivaro.aiheadset.crop.CropImageActivity";
}
