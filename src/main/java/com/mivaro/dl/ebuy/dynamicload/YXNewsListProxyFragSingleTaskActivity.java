/*
 * Forwards the back key to mRemoteActivity instead of handling it in this proxy.
 */
package com.mivaro.dl.ebuy.dynamicload;

public class YXNewsListProxyFragSingleTaskActivity extends SuningDLProxyActivity {


    @Override
    public void onBackPressed() {
        mRemoteActivity.onBackPressed();
    }

}
