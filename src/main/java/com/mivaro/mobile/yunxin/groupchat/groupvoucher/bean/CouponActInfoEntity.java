/*
 * Carries one coupon activity between screens. It is built by its public constructor, filled
 * through setters, or rebuilt from a Parcel, and it offers helpers that read its state code and
 * its type code. couponState is compared against the three constants by three predicates, and
 * getCouponName turns couponType into a display label. writeToParcel and the Parcel constructor
 * must handle the same twenty fields in the same order, since Parcel strings carry no names.
 */
package com.mivaro.mobile.yunxin.groupchat.groupvoucher.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CouponActInfoEntity implements Parcelable {

    /**
     * Compared with String.equals, so only these exact strings match; anything else, including
     * null, matches none of them.
     */
    public static final String COUPON_STATE_CAN_GET = "0";
    public static final String COUPON_STATE_HAVE_GET = "1";
    public static final String COUPON_STATE_FINISHED = "2";

    private String activityId;
    private String activityName;
    private String activitySecretKey;
    private String couponType;
    private String couponValue;
    private String couponRuleName;
    private String promotionLabel;
    private String couponStartTime;
    private String couponEndTime;
    /**
     * The public constructor leaves this unset; the detail screen fills it just before
     * serializing.
     */
    private String appCode;
    //0:可抢券，1:已抢券，2:已抢完
    private String couponState;
    private String dynamicDistanceTimeDelay;
    private String dynamicTime;
    private String couponRuleId;
    private String activityInitiator;
    private String companyCode;
    private String companyName;
    /**
     * The detail screen shows these two as its validity range, after turning slashes into dots.
     */
    private String verifyEndTime;
    private String verifyStartTime;

    private String cityId;

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getDynamicDistanceTimeDelay() {
        return dynamicDistanceTimeDelay;
    }

    public void setDynamicDistanceTimeDelay(String dynamicDistanceTimeDelay) {
        this.dynamicDistanceTimeDelay = dynamicDistanceTimeDelay;
    }

    public String getDynamicTime() {
        return dynamicTime;
    }

    public void setDynamicTime(String dynamicTime) {
        this.dynamicTime = dynamicTime;
    }

    public String getCouponRuleId() {
        return couponRuleId;
    }

    public void setCouponRuleId(String couponRuleId) {
        this.couponRuleId = couponRuleId;
    }

    public String getActivityInitiator() {
        return activityInitiator;
    }

    public void setActivityInitiator(String activityInitiator) {
        this.activityInitiator = activityInitiator;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getVerifyEndTime() {
        return verifyEndTime;
    }

    public void setVerifyEndTime(String verifyEndTime) {
        this.verifyEndTime = verifyEndTime;
    }

    public String getVerifyStartTime() {
        return verifyStartTime;
    }

    public void setVerifyStartTime(String verifyStartTime) {
        this.verifyStartTime = verifyStartTime;
    }

    /**
     * Sets nine of the fields; the rest stay null until their setters run or a Parcel supplies
     * them.
     */
    public CouponActInfoEntity(String activityId, String activityName, String couponType,
        String couponValue, String couponRuleName, String promotionLabel, String couponStartTime,
        String couponEndTime, String couponState) {
        this.activityId = activityId;
        this.activityName = activityName;
        this.couponType = couponType;
        this.couponValue = couponValue;
        this.couponRuleName = couponRuleName;
        this.promotionLabel = promotionLabel;
        this.couponStartTime = couponStartTime;
        this.couponEndTime = couponEndTime;
        this.couponState = couponState;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivitySecretKey() {
        return activitySecretKey;
    }

    public void setActivitySecretKey(String activitySecretKey) {
        this.activitySecretKey = activitySecretKey;
    }

    /**
     * Returns the display label from getCouponName, not the raw couponType code that setCouponType
     * stores.
     */
    public String getCouponType() {
        return getCouponName();
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponRuleName() {
        return couponRuleName;
    }

    public void setCouponRuleName(String couponRuleName) {
        this.couponRuleName = couponRuleName;
    }

    public String getPromotionLabel() {
        return promotionLabel;
    }

    public void setPromotionLabel(String promotionLabel) {
        this.promotionLabel = promotionLabel;
    }

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(String couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setCouponEndTime(String couponEndTime) {
        this.couponEndTime = couponEndTime;
    }

    public String getCouponState() {
        return couponState;
    }

    public void setCouponState(String couponState) {
        this.couponState = couponState;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * True for "0", for null and for any unknown code; only "1" and "2" make it false. So it is
     * not simply the negation of either predicate below.
     */
    public boolean isCanCoupon() {
        return !COUPON_STATE_HAVE_GET.equals(couponState) && !COUPON_STATE_FINISHED.equals(couponState);
    }

    /**
     * Each of these two matches one exact code, so at most one of them is true. Both are false for
     * "0", null or unknown codes.
     */
    public boolean hasGetCoupon() {
        return COUPON_STATE_HAVE_GET.equals(couponState);
    }

    public boolean hasNoCoupon(){
        return COUPON_STATE_FINISHED.equals(couponState);
    }

    /**
     * Maps the type code to a label. A null or empty couponType gives "", "10002" also gives "",
     * and any unlisted code falls back to the same label as "10004".
     */
    public String getCouponName() {
        String name = "";
        // This guard is needed because a switch on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(couponType)) {
            switch (couponType) {
                case "10001":
                    name = "云券";
                    break;
                case "10002":
                    // This case leaves name empty, so the method returns "" just as for a missing
                    // type.
                    break;
                case "10003":
                    name = "店铺云券";
                    break;
                case "10004":
                    name = "易券";
                    break;
                case "10005":
                    name = "限品类易券";
                    break;
                case "10006":
                    name = "店铺易券";
                    break;
                case "10007":
                    name = "易付宝通用券";
                    break;
                case "10008":
                    name = "易付宝专用券";
                    break;
                case "10009":
                    name = "无敌券";
                    break;
                case "10010":
                    name = "免运费券";
                    break;
                case "10011":
                    name = "店铺免运费券";
                    break;
                case "10012":
                    name = "SIM卡券";
                    break;
                case "10013":
                    name = "自营无敌券";
                    break;
                // The fallback label is shared with "10004", so an unknown code cannot be told
                // apart from it by the label alone.
                default:
                    name = "易券";
                    break;
            }
        }
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityId);
        dest.writeString(this.activityName);
        dest.writeString(this.activitySecretKey);
        dest.writeString(this.couponType);
        dest.writeString(this.couponValue);
        dest.writeString(this.couponRuleName);
        dest.writeString(this.promotionLabel);
        dest.writeString(this.couponStartTime);
        dest.writeString(this.couponEndTime);
        dest.writeString(this.appCode);
        dest.writeString(this.couponState);
        dest.writeString(this.dynamicDistanceTimeDelay);
        dest.writeString(this.dynamicTime);
        dest.writeString(this.couponRuleId);
        dest.writeString(this.activityInitiator);
        dest.writeString(this.companyCode);
        dest.writeString(this.companyName);
        dest.writeString(this.verifyEndTime);
        dest.writeString(this.verifyStartTime);
        dest.writeString(this.cityId);
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A mismatch shifts every later value
     * into the wrong field without any error.
     */
    protected CouponActInfoEntity(Parcel in) {
        this.activityId = in.readString();
        this.activityName = in.readString();
        this.activitySecretKey = in.readString();
        this.couponType = in.readString();
        this.couponValue = in.readString();
        this.couponRuleName = in.readString();
        this.promotionLabel = in.readString();
        this.couponStartTime = in.readString();
        this.couponEndTime = in.readString();
        this.appCode = in.readString();
        this.couponState = in.readString();
        this.dynamicDistanceTimeDelay = in.readString();
        this.dynamicTime = in.readString();
        this.couponRuleId = in.readString();
        this.activityInitiator = in.readString();
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.verifyEndTime = in.readString();
        this.verifyStartTime = in.readString();
        this.cityId = in.readString();
    }

    /**
     * Required by the Parcelable contract so that getParcelableExtra can rebuild the entity.
     */
    public static final Parcelable.Creator<CouponActInfoEntity> CREATOR = new Parcelable.Creator<CouponActInfoEntity>() {
        @Override
        public CouponActInfoEntity createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, the one place that holds the read
            // order.
            return new CouponActInfoEntity(source);
        }

        @Override
        public CouponActInfoEntity[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new CouponActInfoEntity[size];
        }
    };
}
