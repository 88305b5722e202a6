/*
 * Turns a JSON error object into string fields and answers which check or failure case it signals.
 * Every key is read with optString, so a missing key becomes an empty string and matches none of
 * the tests below.
 */
package com.mivaro.service.ebuy.service.transaction.modle;

import org.json.JSONObject;

public class ErrorInfo {

    public String errorCode;
    public String errorMessage;
    public String needImageCode;
    public String isRightImageCode;
    public String sceneId;
    public String cmmdtyCode;
    public String cmmdtyName;
    public String shopCode;
    public String dareType;
    public String itemNo;
    public String ticket;

    public ErrorInfo(JSONObject err) {
        itemNo = err.optString("itemNo");
        errorCode = err.optString("errorCode");
        errorMessage = err.optString("errorMessage");
        needImageCode = err.optString("needImageCode");
        isRightImageCode = err.optString("isRightImageCode");
        sceneId = err.optString("sceneId");
        cmmdtyCode = err.optString("cmmdtyCode");
        cmmdtyName = err.optString("cmmdtyName");
        shopCode = err.optString("shopCode");
        dareType = err.optString("dareType");
        ticket = err.optString("ticket");
    }

    /**
     * The three check methods all need needImageCode "1" and differ only by dareType: "1" here,
     * "2" for needSlideValid, "3" for needJigsawValid; e.g. needImageCode "1" with dareType "2"
     * makes only needSlideValid true.
     */
    public boolean needImageCode() {
        return "1".equals(needImageCode)
                && "1".equals(dareType);
    }


    public boolean needSlideValid() {
        return "1".equals(needImageCode)
                && "2".equals(dareType);
    }

    public boolean needJigsawValid() {
        return "1".equals(needImageCode)
                && "3".equals(dareType);
    }

    /**
     * These error-code tests match exact strings, so a code with different case or extra spacing
     * returns false.
     */
    public boolean needSCode() {
        return "CSC-32-0021".equals(errorCode)
                || "CSC-32-0024".equals(errorCode);
    }

    public boolean needMobileCheck() {
        return "CSC-32-0027".equals(errorCode)
                || "CSC-32-0014".equals(errorCode);
    }

    /**
     * Any value other than "0", including an empty string, yields the second prompt.
     */
    public String getImageCodePrompt() {
        return "0".equals(isRightImageCode) ? "您输入的校验码有误，请重新输入"
               : "您的操作过于频繁，请输入图片校验码";
    }

    public boolean isNoStock() {
        return "CSC-22-0002".equals(errorCode)
                || "CSC-22-0010".equals(errorCode);
    }

    public boolean isNoActivity() {
        return "CSC-01-0004".equals(errorCode)
                || "CSC-32-0023".equals(errorCode)
                || "CSC-32-0018".equals(errorCode)
                || "CSC-32-0008".equals(errorCode);
    }

}
