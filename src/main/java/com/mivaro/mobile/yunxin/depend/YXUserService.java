/*
 * Keeps one user's profile in plain fields and hands it out as a string map keyed by
 * YunXinConstant.YXUser constants. A setParams overload copies the profile from either a UserInfo
 * or a UserInfoBean, and getUserInfo and queryUserInfo then build a fresh map from those fields,
 * so setParams has to run first or the map values are null. Login state is read from LoginManager
 * on each call, separately from the stored fields, and updateMessage forwards message events to
 * EventBusProvider.
 */
package com.mivaro.mobile.yunxin.depend;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.mobile.login.LoginManager;
import com.mivaro.mobile.login.commonlib.service.bean.UserInfoBean;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.MessageEvent;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.HashMap;

public class YXUserService {

    public static final String FIELDS_IS_LOGIN_SUCCESS = "isLoginSuccess";

    public static final String TAG = "YXUserService";

    /**
     * Shared instance created lazily by the synchronized getInstance; the constructor is public,
     * so other instances with their own fields can still exist.
     */
    private static YXUserService userService = null;

    /**
     * Each of the eleven profile fields is null until setParams receives a non-null argument, and
     * a non-null string afterwards.
     */
    private String custNum;//用户ID

    private String headImageUrl;//用户头像url

    private String userName;//用户帐号名

    private String gender;//性别

    private String partName;//组织机构

    private String nickName;//用户昵称

    private String logonId;//登陆ID

    private String logonIdTM;//登陆ID 掩码

    private String mobileNum;//用户手机号码

    private String email;//用户邮箱

    private String custLevelNum;//用户会员等级

    public YXUserService() {
    }

    public static synchronized YXUserService getInstance() {
        if (userService == null) {
            userService = new YXUserService();
        }
        return userService;
    }

    /**
     * Asks LoginManager on every call and neither reads nor changes the profile fields.
     */
    public boolean isLogin() {
        return LoginManager.getInstance().isLoggedIn();
    }
    public boolean isSupperVIP() {
        return false;
    }

    public void goToLogin(Object activity, final LoginResultListener listener) {
    }

    public void initApplication(Application application) {
    }

    public void serSourceFrom(String sourceFrom) {
    }


    /**
     * Copies five fields, turning null or empty values into "", and sets the other six to "", so
     * earlier values of those six are lost. A null argument leaves every field unchanged; a bare
     * null literal does not compile, since both overloads accept it.
     */
    public void setParams(UserInfo userInfo) {
        LogUtils.debug("userInfo = " + userInfo);
        if (userInfo != null) {
            this.custNum = TextUtils.isEmpty(userInfo.custNum) ? "" : userInfo.custNum;
            this.headImageUrl = TextUtils.isEmpty(userInfo.headImageUrl) ? "" : userInfo.headImageUrl;
            this.userName = TextUtils.isEmpty(userInfo.userName) ? "" : userInfo.userName;
            this.gender = TextUtils.isEmpty(userInfo.gender) ? "" : userInfo.gender;
            this.partName = "";
            this.nickName = TextUtils.isEmpty(userInfo.nickName) ? "" : userInfo.nickName;
            this.logonId = "";
            this.logonIdTM = "";
            this.mobileNum = "";
            this.email = "";
            this.custLevelNum = "";
        }
    }

    /**
     * Same mapping as the UserInfo overload, taking the head image from getHeadImg and the gender
     * from getuSex.
     */
    public void setParams(UserInfoBean userInfo) {
        LogUtils.debug("userInfo = " + userInfo);
        if (userInfo != null) {
            this.custNum = TextUtils.isEmpty(userInfo.getCustNum()) ? "" : userInfo.getCustNum();
            this.headImageUrl = TextUtils.isEmpty(userInfo.getHeadImg()) ? "" : userInfo.getHeadImg();
            this.userName = TextUtils.isEmpty(userInfo.getUsername()) ? "" : userInfo.getUsername();
            this.gender = TextUtils.isEmpty(userInfo.getuSex()) ? "" : userInfo.getuSex();
            this.partName = "";
            this.nickName = TextUtils.isEmpty(userInfo.getNickname()) ? "" : userInfo.getNickname();
            this.logonId = "";
            this.logonIdTM = "";
            this.mobileNum = "";
            this.email = "";
            this.custLevelNum = "";
        }
    }

    /**
     * Calls onSuccess at once on the calling thread with a fresh map; onFailed is never called
     * from here, and a null listener throws NullPointerException.
     */
    public void queryUserInfo(GetUserInfoResultListener listener) {
        listener.onSuccess(getUserInfo());
    }

    public HashMap getUserInfo() {
        return getYXUserInfo();
    }

    /**
     * Builds a new map on each call with all twelve YXUser keys, so callers may change it without
     * touching the service; PAY_MEMBER is always "" and the other values mirror the fields.
     */
    private HashMap<String, String> getYXUserInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(YunXinConstant.YXUser.USER_ID, custNum);//用户ID  关键字 YunXinConstant.YXUser.USER_ID
        map.put(YunXinConstant.YXUser.USER_NAME, userName);//用户帐号名  关键字 YunXinConstant.YXUser.USER_NAME
        map.put(YunXinConstant.YXUser.USER_GENDER, gender);//性别  关键字 YunXinConstant.YXUser.USER_GENDER
        map.put(YunXinConstant.YXUser.PART_NAME, partName);//组织机构  关键字 YunXinConstant.YXUser.PART_NAME
        map.put(YunXinConstant.YXUser.NICK_NAME, nickName);//用户昵称  关键字 YunXinConstant.YXUser.NICK_NAME
        map.put(YunXinConstant.YXUser.LOGIN_ID, logonId);//登陆ID  关键字 YunXinConstant.YXUser.LOGIN_ID
        map.put(YunXinConstant.YXUser.LOGIN_ID_TM, logonIdTM);//登陆ID 掩码  关键字 YunXinConstant.YXUser.LOGIN_ID_TM
        map.put(YunXinConstant.YXUser.HEAD_IMAGE_URL, headImageUrl);//用户头像url  关键字 YunXinConstant.YXUser.HEAD_IMAGE_URL
        map.put(YunXinConstant.YXUser.MOBILE_NUM, mobileNum);//用户手机号码  关键字 YunXinConstant.YXUser.MOBILE_NUM
        map.put(YunXinConstant.YXUser.EMAIL, email);//用户邮箱  关键字 YunXinConstant.YXUser.EMAIL
        map.put(YunXinConstant.YXUser.USER_LEVEL_NUM, custLevelNum);//用户会员等级  关键字 YunXinConstant.YXUser.USER_LEVEL_NUM
        map.put(YunXinConstant.YXUser.PAY_MEMBER, "");
        Log.d(TAG, "custNum= " + custNum);
        return map;
    }

    public Double getLongitude() {
        return 0.0;
    }

    public Double getLatitude() {
        return 0.0;
    }

    public String getUserId() {
        return custNum;
    }

    public String getUserAccount() {
        return userName;
    }

    /**
     * Null events are ignored; otherwise the type and count text are logged and the same event
     * object is posted to EventBusProvider.
     */
    public void updateMessage(MessageEvent messageEvent) {
        if (messageEvent != null) {
            Log.i(TAG, "updateMessage: " + messageEvent.messageType);
            Log.i(TAG, "updateMessage: " + (TextUtils.isEmpty(messageEvent.numText) ? "" : messageEvent.numText));
            EventBusProvider.postEvent(messageEvent);
        }
    }

    public interface GetUserInfoResultListener {
        void onFailed(int errorCode, String errorMessage);

        void onSuccess(HashMap<String, String> userInfo);
    }

    public interface LoginResultListener {
        void onLoginResult(int loginCode);
    }

}
