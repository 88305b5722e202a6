/*
 * Process-wide facade for the user-info layer. Reads and clears go to a SpUserInfoStore, and
 * head-image uploads go to a HeadImageUploaderImpl; both are created once, together with the
 * single model.
 */
package com.mivaro.mobile.login.userinfo.mvp.model;

import android.net.Uri;

import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.userinfo.mvp.model.store.SpUserInfoStore;
import com.mivaro.mobile.login.userinfo.mvp.model.store.UserInfoStore;
import com.mivaro.mobile.login.userinfo.mvp.model.upload.HeadImageUploader;
import com.mivaro.mobile.login.userinfo.mvp.model.upload.HeadImageUploaderImpl;

/**
 * description: 数据处理类
 */
public class UserInfoModel implements UserInfoStore, HeadImageUploader {

    private String TAG = UserInfoModel.class.getSimpleName();

    private static UserInfoModel instance;

    private final UserInfoStore store;
    private final HeadImageUploader uploader;

    /**
     * Private, so getInstance is the only way to obtain a model and its fixed store and uploader.
     */
    private UserInfoModel() {
        //初始化数据源
        store = new SpUserInfoStore();
        uploader = new HeadImageUploaderImpl();
    }

    /**
     * Creates the model lazily on the first call. The second null check inside the lock stops a
     * thread that waited on the lock from replacing the instance another thread just built.
     */
    public static UserInfoModel getInstance() {
        if (instance == null) {
            synchronized (UserInfoModel.class) {
                if (instance == null) {
                    instance = new UserInfoModel();
                }
            }
        }
        return instance;
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public UserInfoBean getUserInfo() {
        return store.getUserInfo();
    }

    /**
     * Passes the request through unchanged; the uploader, not this method, invokes the callback.
     */
    @Override
    public void uploadHeadImage(Uri uri, UploadCallback callback) {
        uploader.uploadHeadImage(uri, callback);
    }

}
