package com.mivaro.mobile.login.userinfo.mvp.model.remote;

import android.net.Uri;

import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.userinfo.mvp.model.bean.MedicalTypeBean;

import java.util.List;

/**
 * Remote side of the user-info model. Results come back only through the nested callbacks, never
 * as return values.
 */
public interface IUserInfoRemoteModel {
    /**
     * 初始化基础信息
     * @param height 身高
     * @param weight 体重
     * @param birthday 出生年月
     * @param sex 性别
     * @param callBack 回调
     */
    public void initBaseUserInfo(String height, String weight, String birthday, String sex, OnInitBaseUserInfoCallBack callBack);

    /**
     * 获取用户基础信息
     * @param callBack 回调
     */
    public void getUserInfo(OnGetUserInfoCallBack callBack);

    /**
     * 保存用户昵称
     * @param nickName 昵称
     * @param callBack 回调
     */
    public void saveNickname(String nickName, OnSaveNickNameCallBack callBack);

    /**
     * 更新用户头像
     * @param uri 头像图片地址
     * @param callBack 回调
     */
    public void updateHeadImg(Uri uri, OnUpdateHeadImgCallBack callBack);

    interface OnInitBaseUserInfoCallBack {
        public void onSuccess();
        public void onFailed(String msg);
    }

    interface OnGetUserInfoCallBack {
        public void onSuccess(UserInfoBean info);
        /**
         * The failure message arrives as an Object next to a code, unlike the plain String of the
         * other callbacks.
         */
        public void onFailed(String code, Object msg);
    }

    /**
     * Declared here, but no method of this interface takes it.
     */
    interface OnGetMedicalHisCallBack {
        public void onSuccess(List<MedicalTypeBean> list);
        public void onFailed(String msg);
    }

    interface OnSaveNickNameCallBack {
        public void onSuccess();//此接口无返回数据
        public void onFailed(String msg);
    }

    interface OnUpdateHeadImgCallBack {
        public void onSuccess();//此接口无返回数据
        public void onFailed(String msg);
    }

    /**
     * Implementations send only the fields that are set on the bean, so a partial bean updates
     * just those fields.
     */
    public void updateUserInfo(UserInfoBean userInfoBean, OnUpdateUserInfoCallBack callBack);
    interface OnUpdateUserInfoCallBack {
            public void onSuccess();
            public void onFailed(String msg);
    }

}
