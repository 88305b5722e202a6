/*
 * Persists the signed-in user's profile as separate shared-preference entries through SpUtil, all
 * under the Application from LoginConfig. saveUserInfoSP merges, writing only the fields that
 * carry a value, so a partial bean updates just those keys. clearUserInfoSP overwrites every key
 * with an empty string or 0. getUserInfoSP rebuilds a fresh UserInfoBean from the same keys with
 * defaults and decodes the stored medical history JSON. The key strings are repeated literally in
 * all three methods and must stay identical across them.
 */
package com.mivaro.mobile.login.userinfo.mvp.model.local;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.login.LoginConfig;
import com.mivaro.mobile.login.commonlib.service.bean.MedicalBean;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.mobile.login.commonlib.utils.SpUtil;

import java.util.List;

/**
 * {本地数据}
 */
public class UserInfoLocalDateSource implements IUserInfoLocalModel {
    /**
     * Log tag for the parse failure reported in getUserInfoSP.
     */
    private String TAG = UserInfoLocalDateSource.class.getSimpleName();

    @Override
    public void clearUserInfoSP() {
        Application app = LoginConfig.getAppInstance();
        // Keys are overwritten with empty or zero values rather than removed, so getUserInfoSP
        // afterwards returns these values instead of its own defaults: id reads back as 0, not -1.
        SpUtil.savePreferencesString(app, "nickname", "");
        SpUtil.savePreferencesInt(app, "id", 0);
        SpUtil.savePreferencesString(app, "custNum", "");
        SpUtil.savePreferencesString(app, "headImg", "");
        SpUtil.savePreferencesString(app, "username", "");
        SpUtil.savePreferencesString(app, "uSex", "");
        SpUtil.savePreferencesString(app, "uBirthday", "");
        SpUtil.savePreferencesString(app, "frProvicnceId", "");
        SpUtil.savePreferencesString(app, "provinceName", "");
        SpUtil.savePreferencesString(app, "frCityId", "");
        SpUtil.savePreferencesString(app, "cityName", "");
        SpUtil.savePreferencesString(app, "uHeight", "");
        SpUtil.savePreferencesString(app, "uWeight", "");
        SpUtil.savePreferencesInt(app, "uBust", 0);
        SpUtil.savePreferencesInt(app, "uWaist", 0);
        SpUtil.savePreferencesInt(app, "uHip", 0);
        SpUtil.savePreferencesInt(app, "targetStepCount", 0);
        SpUtil.savePreferencesString(app, "targetWeight", "");
        // An empty medicalList string makes Gson return null in getUserInfoSP, so a cleared
        // profile has a null medical list.
        SpUtil.savePreferencesString(app, "medicalList", "");
    }

    @Override
    public UserInfoBean getUserInfoSP() {
        UserInfoBean userInfoBean = new UserInfoBean();
        Application app = LoginConfig.getAppInstance();
        userInfoBean.setNickname(SpUtil.readPreferencesString(app, "nickname", ""));
        // -1 appears only when id was never written, because saveUserInfoSP stores only ids above
        // 0 and clearUserInfoSP stores 0.
        userInfoBean.setId(SpUtil.readPreferencesInt(app, "id", -1));
        userInfoBean.setCustNum(SpUtil.readPreferencesString(app, "custNum", ""));
        userInfoBean.setHeadImg(SpUtil.readPreferencesString(app, "headImg", ""));
        userInfoBean.setUsername(SpUtil.readPreferencesString(app, "username", ""));
        userInfoBean.setuSex(SpUtil.readPreferencesString(app, "uSex", ""));
        userInfoBean.setuBirthday(SpUtil.readPreferencesString(app, "uBirthday", ""));
        userInfoBean.setFrProvicnceId(SpUtil.readPreferencesString(app, "frProvicnceId", ""));
        userInfoBean.setProvinceName(SpUtil.readPreferencesString(app, "provinceName", ""));
        userInfoBean.setFrCityId(SpUtil.readPreferencesString(app, "frCityId", ""));
        userInfoBean.setCityName(SpUtil.readPreferencesString(app, "cityName", ""));
        userInfoBean.setuHeight(SpUtil.readPreferencesString(app, "uHeight", ""));
        userInfoBean.setuWeight(SpUtil.readPreferencesString(app, "uWeight", ""));
        userInfoBean.setuBust(SpUtil.readPreferencesInt(app, "uBust", 0));
        userInfoBean.setuWaist(SpUtil.readPreferencesInt(app, "uWaist", 0));
        userInfoBean.setuHip(SpUtil.readPreferencesInt(app, "uHip", 0));
        userInfoBean.setTargetStepCount(SpUtil.readPreferencesInt(app, "targetStepCount", 0));
        userInfoBean.setTargetWeight(SpUtil.readPreferencesString(app, "targetWeight", ""));
        List<MedicalBean> medicalBeans = null;
        Gson gson = new Gson();
        try {
            // The list is written with fastjson in saveUserInfoSP and read back here with Gson as
            // List<MedicalBean>, so MedicalBean fields must map the same way in both libraries.
            medicalBeans = gson.fromJson(SpUtil.readPreferencesString(app, "medicalList", ""), new TypeToken<List<MedicalBean>>() {
            }.getType());
        } catch (Exception e) {
            // A malformed stored value is only logged. The bean then gets a null medical list, and
            // the other fields are still returned.
            Log.d(TAG, "getUserInfoSP : e = " + e);
        }
        userInfoBean.setMedicalList(medicalBeans);

        return userInfoBean;
    }

    @Override
    public void saveUserInfoSP(UserInfoBean userInfoBean) {
        // A null bean is ignored, leaving every stored value untouched.
        if (userInfoBean == null) {
            return;
        }
        Application app = LoginConfig.getAppInstance();

        // Each field is written only when it has a value, so saving cannot blank a field. A bean
        // with a nickname of "" or null keeps the stored nickname; only clearUserInfoSP resets it.
        if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
            SpUtil.savePreferencesString(app, "nickname", userInfoBean.getNickname());
        }
        // Ids of 0 or below are skipped, so a stored positive id survives a save with id 0.
        if (userInfoBean.getId() > 0) {
            SpUtil.savePreferencesInt(app, "id", userInfoBean.getId());
        }
        if (!TextUtils.isEmpty(userInfoBean.getCustNum())) {
            SpUtil.savePreferencesString(app, "custNum", userInfoBean.getCustNum());
        }
        if (!TextUtils.isEmpty(userInfoBean.getHeadImg())) {
            SpUtil.savePreferencesString(app, "headImg", userInfoBean.getHeadImg());
        }
        if (!TextUtils.isEmpty(userInfoBean.getUsername())) {
            SpUtil.savePreferencesString(app, "username", userInfoBean.getUsername());
        }
        if (!TextUtils.isEmpty(userInfoBean.getuSex())) {
            SpUtil.savePreferencesString(app, "uSex", userInfoBean.getuSex());
        }
        if (!TextUtils.isEmpty(userInfoBean.getuBirthday())) {
            SpUtil.savePreferencesString(app, "uBirthday", userInfoBean.getuBirthday());
        }
        if (!TextUtils.isEmpty(userInfoBean.getFrProvicnceId())) {
            SpUtil.savePreferencesString(app, "frProvicnceId", userInfoBean.getFrProvicnceId());
        }
        if (!TextUtils.isEmpty(userInfoBean.getProvinceName())) {
            SpUtil.savePreferencesString(app, "provinceName", userInfoBean.getProvinceName());
        }
        if (!TextUtils.isEmpty(userInfoBean.getFrCityId())) {
            SpUtil.savePreferencesString(app, "frCityId", userInfoBean.getFrCityId());
        }
        if (!TextUtils.isEmpty(userInfoBean.getCityName())) {
            SpUtil.savePreferencesString(app, "cityName", userInfoBean.getCityName());
        }
        if (!TextUtils.isEmpty(userInfoBean.getuHeight())) {
            SpUtil.savePreferencesString(app, "uHeight", userInfoBean.getuHeight());
        }
        if (!TextUtils.isEmpty(userInfoBean.getuWeight())) {
            SpUtil.savePreferencesString(app, "uWeight", userInfoBean.getuWeight());
        }
        // Numeric fields are skipped only when 0, so negative values are still stored. For
        // example, a uBust of -5 overwrites the saved value.
        if (userInfoBean.getuBust() != 0) {
            SpUtil.savePreferencesInt(app, "uBust", userInfoBean.getuBust());
        }
        if (userInfoBean.getuWaist() != 0) {
            SpUtil.savePreferencesInt(app, "uWaist", userInfoBean.getuWaist());
        }
        if (userInfoBean.getuHip() != 0) {
            SpUtil.savePreferencesInt(app, "uHip", userInfoBean.getuHip());
        }
        if (userInfoBean.getTargetStepCount() != 0) {
            SpUtil.savePreferencesInt(app, "targetStepCount", userInfoBean.getTargetStepCount());
        }
        if (!TextUtils.isEmpty(userInfoBean.getTargetWeight())) {
            SpUtil.savePreferencesString(app, "targetWeight", userInfoBean.getTargetWeight());
        }
        // A null or empty list leaves the previously stored list in place. A non-empty one
        // replaces it as a JSON string.
        if (userInfoBean.getMedicalList() != null && userInfoBean.getMedicalList().size() > 0) {
            SpUtil.savePreferencesString(app, "medicalList", JSON.toJSONString(userInfoBean.getMedicalList()));
        }
    }
}
