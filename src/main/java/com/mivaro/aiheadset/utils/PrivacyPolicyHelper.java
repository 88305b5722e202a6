/*
 * Answers questions about a privacy-policy list stored as a JSON array string in HeadsetPrefs. It
 * can return a policy's page URL, say whether a policy is in state 2, or build a payload of
 * policies whose version changed. The URL getters use the stored URL only when the network is
 * connected and that URL is non-empty; otherwise they fall back to a bundled asset page. Every
 * call reads and parses the stored string again, and this class caches nothing.
 */
package com.mivaro.aiheadset.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyHelper {
    /**
     * Returns the h5Url of the first entry whose policyFlag equals PolicyId. A missing h5Url comes
     * back as "" through optString, and a missing policyFlag reads as 0.
     */
    public static String getPrivacyPolicyUrl(Context context, int PolicyId) {
        String policyUrl = "";
        String policyList = HeadsetPrefs.getPrivacyPolicyList(context);

        try {
            JSONArray policyListJson = new JSONArray(policyList);
            for (int i = 0; i < policyListJson.length(); i++) {
                int policyId = policyListJson.getJSONObject(i).optInt("policyFlag");
                String h5Url = policyListJson.getJSONObject(i).optString("h5Url");
                if (policyId == PolicyId) {
                    policyUrl = h5Url;
                    return policyUrl;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
            // A parse failure returns the same "" as "no match", so callers cannot tell the two
            // apart.
            return "";
        }
        // This is also reached when the list has entries but none matches PolicyId.
        LogUtils.error("PrivacyPolicy is empty ");
        return "";
    }

    /**
     * Uses flag 5. The lookup runs twice, once to test and once to read, and each run parses the
     * preferences again.
     */
    public static String getPrivacyStatementUrl(Context context) {
        String url = "file:///android_asset/PrivacySuningStatement.htm";
        if (NetworkUtils.isNetworkConnected(context)) {
            if (!TextUtils.isEmpty(getPrivacyPolicyUrl(context, 5))) {
                url = getPrivacyPolicyUrl(context, 5);
            }
        }
        return url;
    }

    /**
     * Same pattern as above, using flag 1.
     */
    public static String getPrivacyHeadsetUrl(Context context) {
        String url = "file:///android_asset/PrivacyHeadset.htm";
        if (NetworkUtils.isNetworkConnected(context)) {
            if (!TextUtils.isEmpty(getPrivacyPolicyUrl(context, 1))) {
                url = getPrivacyPolicyUrl(context, 1);
            }
        }
        return url;
    }

    /**
     * Same pattern, using flag 3.
     */
    public static String getPrivacyEbuyUrl(Context context) {
        String url = "file:///android_asset/PrivacyEbuy.htm";
        if (NetworkUtils.isNetworkConnected(context)) {
            if (!TextUtils.isEmpty(getPrivacyPolicyUrl(context, 3))) {
                url = getPrivacyPolicyUrl(context, 3);
            }
        }
        return url;
    }

    /**
     * Same pattern, using flag 2.
     */
    public static String getPrivacyYfbUrl(Context context) {
        String url = "file:///android_asset/PrivacyYFB.htm";
        if (NetworkUtils.isNetworkConnected(context)) {
            if (!TextUtils.isEmpty(getPrivacyPolicyUrl(context, 2))) {
                url = getPrivacyPolicyUrl(context, 2);
            }
        }
        return url;
    }

    /**
     * Same pattern, using flag 4.
     */
    public static String getPrivacyYfbYsUrl(Context context) {
        String url = "file:///android_asset/PrivacyYFBYS.htm";
        if (NetworkUtils.isNetworkConnected(context)) {
            if (!TextUtils.isEmpty(getPrivacyPolicyUrl(context, 4))) {
                url = getPrivacyPolicyUrl(context, 4);
            }
        }
        return url;
    }

    /**
     * True only when the matching entry's "state" is exactly 2. A missing state reads as 0, so it
     * gives false, as do no match and a parse failure.
     */
    public static boolean isPrivacyPolicyAccepted(Context context, int PolicyId) {
        String policyList = HeadsetPrefs.getPrivacyPolicyList(context);
        boolean isPrivacyPolicyAgreed = false;

        try {
            JSONArray policyListJson = new JSONArray(policyList);
            for (int i = 0; i < policyListJson.length(); i++) {
                int policyId = policyListJson.getJSONObject(i).optInt("policyFlag");
                int policyState = policyListJson.getJSONObject(i).optInt("state");
                if (policyId == PolicyId) {
                    isPrivacyPolicyAgreed = (policyState == 2);
                    return isPrivacyPolicyAgreed;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
            return false;
        }
        LogUtils.error("PrivacyPolicy is empty ");
        return false;
    }

    /**
     * Produces {"custNum":…, "policyList":[{"policyId","versionId"},…]}. It includes only entries
     * whose oldVersionId differs from versionId, and this method reads the "policyId" key, not
     * "policyFlag".
     */
    public static String buildPrivacyChangeJson(Context context, String custNum) {
        String policyList = HeadsetPrefs.getPrivacyPolicyList(context);
        String jsonStr = "";

        try {
            JSONArray policyListJson = new JSONArray(policyList);
            JSONArray Json = new JSONArray();
            for (int i = 0; i < policyListJson.length(); i++) {
                int oldVersionId = policyListJson.getJSONObject(i).optInt("oldVersionId");
                int versionId = policyListJson.getJSONObject(i).optInt("versionId");
                int policyId = policyListJson.getJSONObject(i).optInt("policyId");

                // For example, {oldVersionId:1, versionId:2} is included, while {2, 2} is skipped.
                // An entry missing both fields reads 0 == 0 and is also skipped.
                if (oldVersionId != versionId) {
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("policyId", policyId);
                    jsonObj.put("versionId", versionId);

                    Json.put(jsonObj);
                }
            }
            JSONObject object = new JSONObject();
            object.put("custNum", custNum);
            object.put("policyList", Json);
            // When nothing changed, the output still has custNum with an empty policyList array;
            // "" comes only from a JSON error.
            jsonStr = object.toString();

            return jsonStr;
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("JSONException: " + e);
            return "";
        }

    }

    public static boolean isPrivacyListChanged(Context context) {
        boolean result;

        boolean isPrivacyStatemenChanged;
        boolean isPrivacyYFBChanged;
        boolean isPrivacyEbuyChanged;
        boolean isPrivacyYFBYSChanged;
        boolean isPrivacySuningEbuyFlagChanged;

        // Each call re-parses the stored list, so these five lines parse it five times.
        isPrivacyStatemenChanged = isPrivacyPolicyAccepted(context, 1);
        isPrivacyYFBChanged = isPrivacyPolicyAccepted(context, 2);
        isPrivacyEbuyChanged = isPrivacyPolicyAccepted(context, 3);
        isPrivacyYFBYSChanged = isPrivacyPolicyAccepted(context, 4);
        isPrivacySuningEbuyFlagChanged = isPrivacyPolicyAccepted(context, 5);

        // The non-short-circuit | evaluates all five values, which the log line below uses. The
        // result is true when any one of flags 1–5 is in state 2.
        result = isPrivacyStatemenChanged |
                isPrivacyYFBChanged |
                isPrivacyEbuyChanged |
                isPrivacyYFBYSChanged |
                isPrivacySuningEbuyFlagChanged;

        LogUtils.debug("isPrivacyListChanged result:" + result +
                " PrivacyStatementChanged:" + isPrivacyStatemenChanged +
                " isPrivacyYFBChanged:" + isPrivacyYFBChanged +
                " isPrivacyEbuyChanged:" + isPrivacyEbuyChanged +
                " isPrivacySuningEbuyFlagChanged:" + isPrivacySuningEbuyFlagChanged);
        return result;
    }
}
