/*
 * Receives an upload outcome: the uploaded image's URL, or a failure description.
 */
package com.mivaro.mobile.login.userinfo.task;

public interface FileUploadCallBack {
    public void getImageUrl(String url);
    public void onFailed(String desc);
}
