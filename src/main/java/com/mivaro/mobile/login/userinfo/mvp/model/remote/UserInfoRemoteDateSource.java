/*
 * Sends the user's profile edits to the server: each implemented method packs its arguments into a
 * parameter map, hands it with an anonymous DoNetInterFace to a task, and starts the task with
 * execute(). The task answers later through getSuccess or getFail, which log the text and forward
 * to the caller's callback, so results do not come back from these methods directly. updateHeadImg
 * first scales, rotates and saves the picture locally, then uploads the saved file's path. No
 * state is kept between calls beyond the log tag.
 */
package com.mivaro.mobile.login.userinfo.mvp.model.remote;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.mobile.login.commonlib.service.bean.MedicalBean;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.httplib.DoNetInterFace;
import com.mivaro.mobile.login.userinfo.task.InitBaseUserInfoTask;
import com.mivaro.mobile.login.userinfo.task.UpdateHeadImgTask;
import com.mivaro.mobile.login.userinfo.task.UpdateUserInfoTask;
import com.mivaro.mobile.login.util.FileUtils;
import com.mivaro.mobile.login.util.TopicBitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoRemoteDateSource implements IUserInfoRemoteModel {
    /**
     * Tag for logcat, taken from the class's simple name so all log lines of this class are
     * grouped under it.
     */
    private String LOG_TAG = UserInfoRemoteDateSource.class.getSimpleName();

    @Override
    public void initBaseUserInfo(String height, String weight, String birthday, String sex, final OnInitBaseUserInfoCallBack callBack) {
        Log.d(LOG_TAG, "initBaseUserInfo ------------------------- ");
        // Server keys differ from the parameter names: height goes out as uHeight, weight as
        // uWeight and sex as gender, while birthday keeps its name.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("birthday", birthday);
        reqParams.put("uHeight", height);
        reqParams.put("uWeight", weight);
        reqParams.put("gender", sex);

        InitBaseUserInfoTask task = new InitBaseUserInfoTask(reqParams, new DoNetInterFace() {
            @Override
            public void getSuccess(String result) {
                final String TAG = "initBaseUserInfo---result:";
                Log.d(LOG_TAG, TAG + result);
                // The result text is only logged; the caller learns of success alone, with no
                // payload.
                callBack.onSuccess();
            }

            @Override
            public void getFail(String desc) {
                final String TAG = "initBaseUserInfo---desc:";
                Log.d(LOG_TAG, TAG + desc);
                callBack.onFailed(desc);
            }
        });
        // The callback is invoked from the task's result handling, not from within this method.
        task.execute();
    }

    @Override
    public void getUserInfo(OnGetUserInfoCallBack callBack) {
        Log.d(LOG_TAG, "initBaseUserInfo ------------------------- ");
        Map<String, Object> reqParams = new HashMap<>();
    }

    @Override
    public void saveNickname(String nickName, OnSaveNickNameCallBack callBack) {
        Log.d(LOG_TAG, "saveNickname ------------------------- ");
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("nickName", nickName);
        //参数已组装，但未发送请求
    }

    /**
     * 更新头像
     * @param uri 头像图片地址
     * @param callBack 回调
     */
    @Override
    public void updateHeadImg(Uri uri, OnUpdateHeadImgCallBack callBack) {
        String path = uri.getPath();
        // The angle is read from the original path, then applied to the scaled bitmap once
        // decoding succeeds.
        int degree = TopicBitmapUtil.readPictureDegree(path);
        // Scales the image within 750 by 1334. A null bitmap is reported through the callback as a
        // failure.
        Bitmap bitmap = TopicBitmapUtil.ratio(path, 750, 1334);
        if(bitmap != null) {
            bitmap = TopicBitmapUtil.rotaingImageView(degree, bitmap);
            // The current time in milliseconds names the file, e.g. a time of 123 gives SDPATH +
            // "123.jpg".
            String name = String.valueOf(System.currentTimeMillis());
            FileUtils.saveBitmap(bitmap, name);
            // This path is rebuilt by hand, so it has to match where FileUtils.saveBitmap writes
            // name + ".jpg" under SDPATH; the upload task only receives the path string.
            String headImg = FileUtils.SDPATH + name + ".jpg";
            File f = new File(headImg);
            Map<String, Object> reqParams = new HashMap<>();
            // headImg holds an absolute path string, the same key and form that
            // FeedBackUploadImageTask reads its file from.
            reqParams.put("headImg", f.getAbsolutePath());

            UpdateHeadImgTask task = new UpdateHeadImgTask(reqParams, new DoNetInterFace() {
                @Override
                public void getSuccess(String result) {
                    final String TAG = "updateHeadImg---result:";
                    Log.d(LOG_TAG, TAG + result);
                    callBack.onSuccess();
                }

                @Override
                public void getFail(String desc) {
                    final String TAG = "updateHeadImg---desc:";
                    Log.d(LOG_TAG, TAG + desc);
                    callBack.onFailed(desc);
                }
            });
            task.execute();
        } else {
            callBack.onFailed("image decode failed");
        }
    }

    @Override
    public void updateUserInfo(UserInfoBean userInfoBean, OnUpdateUserInfoCallBack callBack) {
        Log.d(LOG_TAG, "updateUserInfo ------------------------- ");
        // Only fields that carry a value are sent: strings are skipped when null or empty and
        // numbers when zero, so this call cannot set a field to empty or to 0. userInfoBean itself
        // must be non-null.
        Map<String, Object> reqParams = new HashMap<>();
        if(!TextUtils.isEmpty(userInfoBean.getuSex())) {
            reqParams.put("gender", userInfoBean.getuSex());
        }

        if(!TextUtils.isEmpty(userInfoBean.getuBirthday())) {
            reqParams.put("birthday", userInfoBean.getuBirthday());
        }

        // The getter spelling getFrProvicnceId maps to the server key frProvinceId.
        if(!TextUtils.isEmpty(userInfoBean.getFrProvicnceId())) {
            reqParams.put("frProvinceId", userInfoBean.getFrProvicnceId());
        }

        if(!TextUtils.isEmpty(userInfoBean.getFrCityId())) {
            reqParams.put("frCityId", userInfoBean.getFrCityId());
        }

        if(!TextUtils.isEmpty(userInfoBean.getuHeight())) {
            reqParams.put("uHeight", userInfoBean.getuHeight());
        }

        if(!TextUtils.isEmpty(userInfoBean.getuWeight())) {
            reqParams.put("uWeight", userInfoBean.getuWeight());
        }

        // The measures are converted to text with String.valueOf, so the map holds strings for
        // these as for the text fields.
        if(userInfoBean.getuBust() != 0) {
            reqParams.put("uBust", String.valueOf(userInfoBean.getuBust()));
        }

        if(userInfoBean.getuWaist() != 0) {
            reqParams.put("uWaist", String.valueOf(userInfoBean.getuWaist()));
        }

        if(userInfoBean.getuHip() != 0) {
            reqParams.put("uHip", String.valueOf(userInfoBean.getuHip()));
        }

        if(userInfoBean.getTargetStepCount() != 0) {
            reqParams.put("targetStepCount", String.valueOf(userInfoBean.getTargetStepCount()));
        }

        if(!TextUtils.isEmpty(userInfoBean.getTargetWeight())) {
            reqParams.put("targetWeight", userInfoBean.getTargetWeight());
        }

        // Only the ids of the medical entries are sent, as an Object[] of strings: entries with
        // ids 3 and 7 give {"3", "7"}; a null or empty list leaves the key out.
        if(userInfoBean.getMedicalList() != null && userInfoBean.getMedicalList().size() != 0) {
            List list = new ArrayList();
            for(MedicalBean medicalBean : userInfoBean.getMedicalList()) {
                list.add(String.valueOf(medicalBean.getMedicalId()));
            }
            reqParams.put("medicalList", list.toArray());
        }

        // A bean with no set fields still sends a request, with an empty parameter map.
        UpdateUserInfoTask task = new UpdateUserInfoTask(reqParams, new DoNetInterFace() {
            @Override
            public void getSuccess(String result) {
                final String TAG = "updateUserInfo---result:";
                Log.d(LOG_TAG, TAG + result);
                callBack.onSuccess();
            }

            @Override
            public void getFail(String desc) {
                final String TAG = "updateUserInfo---desc:";
                Log.d(LOG_TAG, TAG + desc);
                callBack.onFailed(desc);
            }
        });
        task.execute();
    }
}
