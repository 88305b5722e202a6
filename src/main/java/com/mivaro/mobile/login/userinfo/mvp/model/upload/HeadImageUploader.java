/*
 * Contract for sending a chosen head image and reporting the outcome through onSuccess or
 * onFailure.
 */
package com.mivaro.mobile.login.userinfo.mvp.model.upload;

import android.net.Uri;

public interface HeadImageUploader {

    interface UploadCallback {

        void onSuccess();

        void onFailure(String desc);

    }

    void uploadHeadImage(Uri uri, UploadCallback callback);

}
