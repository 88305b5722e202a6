/*
 * Keeps the signed-in user's profile as separate preference entries, one key per UserInfoBean
 * field, in the application obtained from LoginConfig. The medical list is stored as a JSON
 * string. clear overwrites every key with an empty string or zero, and getUserInfo reads the same
 * keys back into a new bean on each call. Both methods must use identical key strings, including
 * "frProvicnceId" as spelled, or a cleared field would still be read.
 */
package com.mivaro.mobile.login.userinfo.mvp.model.store;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.commonlib.service.bean.MedicalBean;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.commonlib.utils.PreferenceUtils;

import java.util.List;

public class SpUserInfoStore implements UserInfoStore {

    private String TAG = SpUserInfoStore.class.getSimpleName();

    /**
     * Keys are overwritten rather than removed, so after clear the entries are still present but
     * hold empty values.
     */
    @Override
    public void clear() {
        Application application = LoginConfig.getApplication();
        PreferenceUtils.putString(application, "nickname", "");
        // Writes 0, not the -1 default that getUserInfo uses for an absent id. A cleared store
        // therefore reads back id 0, while a store that was never written reads -1.
        PreferenceUtils.putInt(application, "id", 0);
        PreferenceUtils.putString(application, "custNum", "");
        PreferenceUtils.putString(application, "headImg", "");
        PreferenceUtils.putString(application, "username", "");
        PreferenceUtils.putString(application, "uSex", "");
        PreferenceUtils.putString(application, "uBirthday", "");
        PreferenceUtils.putString(application, "frProvicnceId", "");
        PreferenceUtils.putString(application, "provinceName", "");
        PreferenceUtils.putString(application, "frCityId", "");
        PreferenceUtils.putString(application, "cityName", "");
        PreferenceUtils.putString(application, "uHeight", "");
        PreferenceUtils.putString(application, "uWeight", "");
        PreferenceUtils.putInt(application, "uBust", 0);
        PreferenceUtils.putInt(application, "uWaist", 0);
        PreferenceUtils.putInt(application, "uHip", 0);
        PreferenceUtils.putInt(application, "targetStepCount", 0);
        PreferenceUtils.putString(application, "targetWeight", "");
        // The medical list is cleared to empty text, not to a JSON array.
        PreferenceUtils.putString(application, "medicalList", "");
    }

    @Override
    public UserInfoBean getUserInfo() {
        // A fresh bean is built on every call, so changing the returned object does not touch the
        // stored preferences.
        UserInfoBean infoBean = new UserInfoBean();
        Application application = LoginConfig.getApplication();
        infoBean.setNickname(PreferenceUtils.getString(application, "nickname", ""));
        infoBean.setId(PreferenceUtils.getInt(application, "id", -1));
        infoBean.setCustNum(PreferenceUtils.getString(application, "custNum", ""));
        infoBean.setHeadImg(PreferenceUtils.getString(application, "headImg", ""));
        infoBean.setUsername(PreferenceUtils.getString(application, "username", ""));
        infoBean.setuSex(PreferenceUtils.getString(application, "uSex", ""));
        infoBean.setuBirthday(PreferenceUtils.getString(application, "uBirthday", ""));
        infoBean.setFrProvicnceId(PreferenceUtils.getString(application, "frProvicnceId", ""));
        infoBean.setProvinceName(PreferenceUtils.getString(application, "provinceName", ""));
        infoBean.setFrCityId(PreferenceUtils.getString(application, "frCityId", ""));
        infoBean.setCityName(PreferenceUtils.getString(application, "cityName", ""));
        infoBean.setuHeight(PreferenceUtils.getString(application, "uHeight", ""));
        infoBean.setuWeight(PreferenceUtils.getString(application, "uWeight", ""));
        // Bust, waist, hip and the step target are ints defaulting to 0, while height, weight and
        // target weight are kept as strings.
        infoBean.setuBust(PreferenceUtils.getInt(application, "uBust", 0));
        infoBean.setuWaist(PreferenceUtils.getInt(application, "uWaist", 0));
        infoBean.setuHip(PreferenceUtils.getInt(application, "uHip", 0));
        infoBean.setTargetStepCount(PreferenceUtils.getInt(application, "targetStepCount", 0));
        infoBean.setTargetWeight(PreferenceUtils.getString(application, "targetWeight", ""));
        List<MedicalBean> medicalList = null;
        Gson gson = new Gson();
        try {
            // The anonymous TypeToken keeps the List<MedicalBean> element type for Gson. Any
            // exception while parsing the stored text is logged and leaves the list null, so
            // callers must handle a null medical list.
            medicalList = gson.fromJson(PreferenceUtils.getString(application, "medicalList", ""), new TypeToken<List<MedicalBean>>() {
            }.getType());
        } catch (Exception e) {
            Log.d(TAG, "getUserInfoSP : e = " + e);
        }
        infoBean.setMedicalList(medicalList);
        return infoBean;
    }

}
