/*
 * Network task that fetches the registration promotion layout and turns it into a map from slot
 * name to a list of floor items. Each known slot under data is parsed only when its modelFullCode
 * contains the expected marker. acquireAssets then converts the slot's tag array into items whose
 * picture paths get an environment-specific image host as a prefix. A successful transport always
 * yields a success result, and its map may be empty.
 */
package com.mivaro.mobile.login.common.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.common.model.EbuyFloorItem;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册营销
 */
public class RegisterPromotionTask extends SuningJsonTask {
    @Override
    public int getMethod() {
        return METHOD_GET;
    }

    /**
     * This is a GET request with no body parameters.
     */
    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return SuningUrl.CMS_API_SUNING_COM + "api/app/sighAd.json";
    }

    /**
     * The reply is read field by field with has and opt calls, so absent keys fall back to empty
     * values instead of throwing.
     */
    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i("RegisterPromotionTask response " + jsonObject);
        // Starting from an empty code keeps the later "1" check false when the field is missing.
        String code = "";
        if (jsonObject.has("code")) {
            code = jsonObject.optString("code");
        }
        // The map is created before the code check, so every parsed response, even a failed one,
        // returns a non-null map.
        Map<String, List<EbuyFloorItem>> promotionPart = new HashMap<>();
        // For example, {"code":"0"} or a reply without data returns success with an empty map.
        // Only code "1" with a data object can fill it.
        if ("1".equals(code)) {
            JSONObject jsonData = null;
            if (jsonObject.has("data")) {
                jsonData = jsonObject.optJSONObject("data");
            }
            if (null != jsonData) {
                // Each slot is optional, so a missing or non-object slot is skipped. Each slot
                // writes under its own key.
                if (null != jsonData.optJSONObject("ad1")) {//第一个广告
                    JSONObject jsonAd = jsonData.optJSONObject("ad1");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    // The marker test is a substring match, so a modelFullCode such as ad1_v2 or
                    // header_ad passes. An absent modelFullCode stays empty, and the slot is
                    // skipped.
                    if (modelFullCode.contains("ad")) {
                        promotionPart.put("ad1", acquireAssets(jsonAd));
                    }
                }

                if (null != jsonData.optJSONObject("ad2")) {//第二个广告
                    JSONObject jsonAd = jsonData.optJSONObject("ad2");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("ad")) {
                        promotionPart.put("ad2", acquireAssets(jsonAd));
                    }
                }

                if (null != jsonData.optJSONObject("ad2")) {//第二个广告
                    JSONObject jsonAd = jsonData.optJSONObject("ad2");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("ad")) {
                        promotionPart.put("ad2", acquireAssets(jsonAd));
                    }
                }

                // Button and image slots use their own slot name as the marker instead of ad.
                if (null != jsonData.optJSONObject("freshLeftButton")) {//有新礼(左)
                    JSONObject jsonAd = jsonData.optJSONObject("freshLeftButton");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("freshLeftButton")) {
                        promotionPart.put("freshLeftButton", acquireAssets(jsonAd));
                    }
                }

                if (null != jsonData.optJSONObject("freshRightButton")) {//有新礼(右)
                    JSONObject jsonAd = jsonData.optJSONObject("freshRightButton");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("freshRightButton")) {
                        promotionPart.put("freshRightButton", acquireAssets(jsonAd));
                    }
                }

                if (null != jsonData.optJSONObject("registerAd")) {//广告图
                    JSONObject jsonAd = jsonData.optJSONObject("registerAd");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("registerAd")) {
                        promotionPart.put("registerAd", acquireAssets(jsonAd));
                    }
                }

                if (null != jsonData.optJSONObject("registerButton")) {//注册按钮
                    JSONObject jsonAd = jsonData.optJSONObject("registerButton");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("registerButton")) {
                        promotionPart.put("registerButton", acquireAssets(jsonAd));
                    }
                }

                if (null != jsonData.optJSONObject("registerLink")) {//下面文字
                    JSONObject jsonAd = jsonData.optJSONObject("registerLink");
                    String modelFullCode = "";
                    if (jsonAd.has("modelFullCode")) {
                        modelFullCode = jsonAd.optString("modelFullCode");
                    }
                    SuningLog.i("RegisterPromotionTask modelFullCode " + modelFullCode);
                    if (modelFullCode.contains("registerLink")) {
                        promotionPart.put("registerLink", acquireAssets(jsonAd));
                    }
                }
            }
        }
        // Logs how many slots were accepted, from zero up to the seven distinct keys written
        // above.
        SuningLog.i("RegisterPromotionTask promotionPart size " + promotionPart.size());
        // Success is reported even when the server code was not "1"; in that case an empty map is
        // the only sign that nothing was accepted.
        return new BasicNetResult(true, promotionPart);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Transport errors return only the error message, not a map.
        return new BasicNetResult(error.getMessage());
    }

    /**
     * Builds one EbuyFloorItem per entry of the slot's tag array, in array order. A missing or
     * empty tag array returns an empty list rather than null.
     */
    private List<EbuyFloorItem> acquireAssets(JSONObject elementCover) {
        List<EbuyFloorItem> coverList = new ArrayList<>();
        JSONArray coverArray = null;
        String elementName;
        String elementDesc;
        String picUrl;
        String linkUrl;
        String productSpecialFlag;
        if (elementCover.has("tag")) {
            coverArray = elementCover.optJSONArray("tag");
        }
        if (null != coverArray && coverArray.length() > 0) {
            for (int i = 0; i < coverArray.length(); i++) {
                JSONObject jsonObject = coverArray.optJSONObject(i);
                EbuyFloorItem coverItem = new EbuyFloorItem();
                // All five fields are reset to empty for each entry, so a key missing from one
                // entry never inherits the previous entry's value.
                elementName = elementDesc = picUrl = linkUrl = productSpecialFlag = "";
                if (jsonObject.has("elementName")) {
                    elementName = jsonObject.optString("elementName");
                }
                if (jsonObject.has("elementDesc")) {
                    elementDesc = jsonObject.optString("elementDesc");
                }
                if (jsonObject.has("picUrl")) {
                    picUrl = jsonObject.optString("picUrl");
                }
                // This runs even when picUrl is absent; contactPicUrl leaves an empty value empty
                // instead of producing a bare host.
                picUrl = contactPicUrl(picUrl);
                if (jsonObject.has("linkUrl")) {
                    linkUrl = jsonObject.optString("linkUrl");
                }
                if (jsonObject.has("productSpecialFlag")) {
                    productSpecialFlag = jsonObject.optString("productSpecialFlag");
                }

                coverItem.setName(elementName);
                coverItem.setDescContent(elementDesc);
                coverItem.setIconUrl(picUrl);
                coverItem.setLinkUrl(linkUrl);
                coverItem.setProductSpecialFlag(productSpecialFlag);

                coverList.add(coverItem);
            }
        }
        return coverList;
    }

    /**
     * Prefixes a non-blank relative picture path with the image host for the current environment.
     * Null, empty or whitespace-only input is returned as given.
     */
    private String contactPicUrl(String picUrl) {
        if (null != picUrl && !picUrl.trim().equals("")) {
            // Only the prd environment, compared ignoring case, gets the first host; every other
            // value gets the second host. For example, picUrl a/b.jpg in prd becomes the first
            // host followed by a/b.jpg.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                picUrl = "http://image.suning.cn/" + picUrl;
            } else {
                picUrl = "http://uimgpre.cnsuning.com/" + picUrl;
            }
        }
        return picUrl;
    }
}
