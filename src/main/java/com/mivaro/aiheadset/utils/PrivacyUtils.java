/*
 * Answers questions about privacy policies from the JSON array text that PreferenceUtils stores as
 * the privacy policy list. Each method re-reads and re-parses that text on every call. It then
 * scans the objects in order, either matching the int field policyFlag against one of the four
 * flag constants or comparing version fields. Any JSONException, including the one thrown for the
 * empty default text, is logged and turned into an empty string or false, so callers cannot tell a
 * parse failure from a missing policy.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyUtils {
    public static final int PrivacyStatementFlag = 1;
    public static final int PrivacyYFBFlag = 2;
    public static final int PrivacyEbuyFlag = 3;
    public static final int PrivacyYFBYSFlag = 4;
    /**
     * Returns the h5Url of the first object whose policyFlag matches, so later entries with a
     * duplicate flag are ignored. A matching object without h5Url gives "" from optString.
     */
    public static String getPrivacyByPolicyFlag(Context context, int policyFlag) {
        String policyListJson = PreferenceUtils.getPrivacyPolicyList(context);
        JSONArray policyListArray;
        try {
            policyListArray = new JSONArray(policyListJson);
            for (int i = 0; i < policyListArray.length(); i++) {
                // optInt yields 0 when policyFlag is missing or not numeric, so such an object
                // never matches the flags 1 to 4. getJSONObject throws for an element that is not
                // an object, and the whole lookup then ends in the catch.
                int policyFlagTemp = policyListArray.getJSONObject(i).optInt("policyFlag");
                String h5Url = policyListArray.getJSONObject(i).optString("h5Url");
                if (policyFlagTemp == policyFlag) {
                    return h5Url;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: "+e);
            return "";
        }
        // Reached when the array is empty or when no object carries the requested flag.
        LogUtils.error("PrivacyPolicy is empty ");
        return "";
    }

    public static String getPrivacyStatementUrl(Context context) {
        return getPrivacyByPolicyFlag(context, PrivacyStatementFlag);
    }
    public static String getPrivacyEbuyUrl(Context context) {
        return getPrivacyByPolicyFlag(context, PrivacyEbuyFlag);
    }
    public static String getPrivacyYFBUrl(Context context) {
        return getPrivacyByPolicyFlag(context, PrivacyYFBFlag);
    }
    public static String getPrivacyYFBYSUrl(Context context) {
        return getPrivacyByPolicyFlag(context, PrivacyYFBYSFlag);
    }
    public static boolean isPrivacyChanged(Context context, int policyFlag) {
        String policyListJson = PreferenceUtils.getPrivacyPolicyList(context);
        JSONArray policyListArray;
        try {
            policyListArray = new JSONArray(policyListJson);
            for (int i = 0; i < policyListArray.length(); i++) {
                int policyFlagTemp = policyListArray.getJSONObject(i).optInt("policyFlag");
                int state = policyListArray.getJSONObject(i).optInt("state");
                if (policyFlagTemp == policyFlag) {
                    // state 2 marks a changed policy
                    return state == 2;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: "+e);
            return false;
        }
        LogUtils.error("PrivacyPolicy is empty ");
        return false;
    }
    public static String getPolicyChangedListJson(Context context, String custNum) {
        String policyListJson = PreferenceUtils.getPrivacyPolicyList(context);
        JSONArray policyListArray;
        try {
            policyListArray = new JSONArray(policyListJson);

            // collect policies whose version differs from the previously known one
            JSONArray policyList = new JSONArray();
            for (int i = 0; i < policyListArray.length(); i++) {
                int versionId = policyListArray.getJSONObject(i).optInt("oldVersionId");
                int newVersionId = policyListArray.getJSONObject(i).optInt("versionId");
                int policyId = policyListArray.getJSONObject(i).optInt("policyId");
                // Example: oldVersionId 2 with versionId 3 adds {"policyId":…,"versionId":3}. An
                // object missing both fields reads 0 for each and is skipped.
                if (versionId != newVersionId) {
                    JSONObject policy = new JSONObject();
                    policy.put("policyId",policyId);
                    policy.put("versionId",newVersionId);
                    policyList.put(policy);
                }
            }

            JSONObject params = new JSONObject();
            params.put("custNum",custNum);
            params.put("policyList",policyList);

            // Gives text like {"custNum":"c1","policyList":[]} even when nothing changed, while a
            // parse failure gives "".
            return params.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: "+e);
            return "";
        }
    }

    public static boolean isPrivacyListChanged(Context context) {
        // All four lookups run before the OR is evaluated, so the list is parsed four times. The
        // result is true when the first matching object for any flag has state 2.
        boolean PrivacyStatementChanged = PrivacyUtils.isPrivacyChanged(context, PrivacyStatementFlag);
        boolean isPrivacyYFBChanged = PrivacyUtils.isPrivacyChanged(context, PrivacyYFBFlag);
        boolean isPrivacyEbuyChanged = PrivacyUtils.isPrivacyChanged(context, PrivacyEbuyFlag);
        boolean isPrivacyYFBYSChanged = PrivacyUtils.isPrivacyChanged(context, PrivacyYFBYSFlag);
        boolean result = PrivacyStatementChanged || isPrivacyYFBChanged  || isPrivacyEbuyChanged || isPrivacyYFBYSChanged;
        LogUtils.debug("isPrivacyListChanged result:"+result+ " PrivacyStatementChanged:"+ PrivacyStatementChanged +" isPrivacyYFBChanged:" + isPrivacyYFBChanged + " isPrivacyEbuyChanged:" + isPrivacyEbuyChanged);
        return result;
    }
}
