/*
 * Fetches the details of one push message category for a session and turns them into a
 * PushCategoryInfoEntity, with its parent category when the reply has one. setParams supplies the
 * session id and category code, and getRequestBody sends them with the app code read at
 * construction. onNetResponse accepts only replies whose code is "100". The isUpdate flag fixed in
 * the constructor decides whether the leaf flag is read from the reply or set to a default, for
 * both the category and its parent. Any other code, a missing data object or a parse exception
 * returns null.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:获取指定会话id推送消息网关详细信息的构造类
 */
public class GetPushCategoryInfoTask extends SuningJsonTask {
    private static final String TAG = "GetPushCategoryInfoTask";
    private Context context;
    /** 推送消息网关编码*/
    private String categoryCode = "";
    /** 应用标识码*/
    private String appCode = YunXinConfig.getInstance().getAppCode();
    /** 会话id*/
    private String sessionId = "";
    /** 是否进行新一轮刷新*/
    private boolean isUpdate = false;
    
    public GetPushCategoryInfoTask(Context context,boolean isUpdate) {
        this.context = context;
        this.isUpdate = isUpdate;
    }

    /**
     * Values are stored exactly as given, without substituting empty strings, so a null argument
     * replaces the empty-string default.
     */
    public void setParams(String sessionId, String categoryCode) {
        this.sessionId = sessionId;
        this.categoryCode = categoryCode;
    }

    @Override
    public String getUrl() {
        // Unlike the other tasks, this one looks up the configuration with the context as passed
        // rather than with its application context.
        String url = YunxinChatConfig.getInstance(context).getChatTimelyYunXinGetPushCategoryInfoUrl();
        SuningLog.i(TAG, "_fun#getUrl url = " + url);
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        nameValuePairList.add(new BasicNameValuePair("categoryCode", categoryCode));
        nameValuePairList.add(new BasicNameValuePair("appCode", appCode));
        nameValuePairList.add(new BasicNameValuePair("sessionId", sessionId));
        return nameValuePairList;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);
        SuningNetResult netResult = null;
        if(jsonObject == null){
            SuningLog.w(TAG, "_fun#onNetResponse:response is null");
            return netResult;
        }
        // optString gives "" for a missing code, and that fails the comparison below.
        String code = jsonObject.optString("code");
        SuningLog.i(TAG, "_fun#onNetResponse:request success code = " + code);
        // Any code other than "100", including a missing one, skips parsing and returns null.
        if("100".equals(code)){  // 请求成功
            JSONObject resultJson = jsonObject.optJSONObject("data");
            if(resultJson != null){
                try {
                    PushCategoryInfoEntity categoryInfo = new PushCategoryInfoEntity();
                    String responseCategoryCode = resultJson.optString("categoryCode");
                    // Each text field falls back to "" when missing or empty. The reply's "name"
                    // becomes the name and "categoryDesc" becomes the description.
                    categoryInfo.setCategoryCode(TextUtils.isEmpty(responseCategoryCode) ? "" : responseCategoryCode);
                    String headImage = resultJson.optString("headImage");
                    categoryInfo.setHeadImage(TextUtils.isEmpty(headImage) ? "" : headImage);
                    String categoryName = resultJson.optString("name");
                    categoryInfo.setName(TextUtils.isEmpty(categoryName) ? "" : categoryName);
                    String description = resultJson.optString("categoryDesc");
                    categoryInfo.setDescription(TextUtils.isEmpty(description) ? "" : description);
                    // optInt returns 0 for a missing level or silentStatus.
                    categoryInfo.setLevel(resultJson.optInt("level"));
                    categoryInfo.setSilentStatus(resultJson.optInt("silentStatus"));
                    // A missing msgIdentification leaves the show number at 0, while a missing
                    // showSpan leaves the show-up value at 1. For example, a data object whose
                    // only count is showSpan: 3 gives showNum 0 and showUp 3.
                    int showNum = 0;
                    if(resultJson.has("msgIdentification")){
                        showNum = resultJson.optInt("msgIdentification");
                    }
                    categoryInfo.setShowNum(showNum);
                    int showUp = 1;
                    if(resultJson.has("showSpan")){
                        showUp = resultJson.optInt("showSpan");
                    }
                    categoryInfo.setShowUp(showUp);
                    // With isUpdate false the category is always stored as leaf 1. With isUpdate
                    // true, a reply with isLeafNode: 0 gives 0, and one without the key still
                    // gives 1.
                    int isLeaf = 1;
                    if(isUpdate) {
                        if(resultJson.has("isLeafNode")){
                            isLeaf = resultJson.optInt("isLeafNode");
                        }
                        categoryInfo.setIsLeaf(isLeaf);
                    } else {
                        categoryInfo.setIsLeaf(isLeaf);
                    }
                    // The parent is parsed only when "parent" holds a JSON object.
                    // parsePushCategoryParent attaches it to categoryInfo in place, so its return
                    // value is not needed here.
                    if(resultJson.has("parent")){  // 判断当前代码块块中是否包含parent标识
                        JSONObject parentJson = resultJson.optJSONObject("parent");
                        if(parentJson != null){
                            parsePushCategoryParent(categoryInfo,parentJson);
                        }
                    }

                    netResult = new CommonNetResult<PushCategoryInfoEntity>(true,categoryInfo);
                    SuningLog.i(TAG, "_fun#onNetResponse:request success categoryInfo =  " + categoryInfo);
                } catch (Exception e) {
                    SuningLog.i(TAG, "_fun#onNetResponse:parse exception");
                    netResult = null;
                }
            } else {
                SuningLog.w(TAG, "_fun#onNetResponse:request success but result is null ");
            }
        }

        return netResult;
    }

    /** 解析推送楼层数据*/
    private PushCategoryInfoEntity parsePushCategoryFloor(PushCategoryInfoEntity categoryInfo, JSONObject floorJson) {
        if(categoryInfo == null || floorJson == null){
            return categoryInfo;
        }
        MsgBlockEntity blockInfo = new MsgBlockEntity();
        blockInfo.setBlockId(floorJson.optString("floorId"));
        blockInfo.setBlockName(floorJson.optString("floorName"));
        blockInfo.setBlockImage(floorJson.optString("floorImage"));
        blockInfo.setBlockType(floorJson.optString("floorType"));
        blockInfo.setBlockFlag(floorJson.optString("floorFlag"));
        blockInfo.setBlockSort(floorJson.optString("floorSort"));
        blockInfo.setBlockAttr(floorJson.optString("floorAttr"));
        blockInfo.setIsSub(floorJson.optString("isTopDir"));
        categoryInfo.setBlockEntity(blockInfo);
        return categoryInfo;
    }
    /** 解析推送消息父网关数据*/
    private PushCategoryInfoEntity parsePushCategoryParent(PushCategoryInfoEntity categoryInfo, JSONObject parentJson) {
        // Null inputs return the category unchanged and without a parent.
        if(categoryInfo == null || parentJson == null){
            return categoryInfo;
        }
        // The parent follows the same field rules as the category, except that its leaf default is
        // 0 instead of 1. Only one level is read, so a "parent" key inside the parent is not
        // followed.
        PushCategoryInfoEntity parentInfo = new PushCategoryInfoEntity();
        String responseCategoryCode = parentJson.optString("categoryCode");
        parentInfo.setCategoryCode(TextUtils.isEmpty(responseCategoryCode) ? "" : responseCategoryCode);
        String headImage = parentJson.optString("headImage");
        parentInfo.setHeadImage(TextUtils.isEmpty(headImage) ? "" : headImage);
        String categoryName = parentJson.optString("name");
        parentInfo.setName(TextUtils.isEmpty(categoryName) ? "" : categoryName);
        String description = parentJson.optString("categoryDesc");
        parentInfo.setDescription(TextUtils.isEmpty(description) ? "" : description);
        parentInfo.setLevel(parentJson.optInt("level"));
        parentInfo.setSilentStatus(parentJson.optInt("silentStatus"));
        int showNum = 0;
        if(parentJson.has("msgIdentification")){
            showNum = parentJson.optInt("msgIdentification");
        }
        parentInfo.setShowNum(showNum);
        int showUp = 1;
        if(parentJson.has("showSpan")){
            showUp = parentJson.optInt("showSpan");
        }
        parentInfo.setShowUp(showUp);
        int isLeaf = 0;
        if(isUpdate) {
            if(parentJson.has("isLeafNode")){
                isLeaf = parentJson.optInt("isLeafNode");
            }
            parentInfo.setIsLeaf(isLeaf);
        } else {
            parentInfo.setIsLeaf(isLeaf);
        }
        categoryInfo.setParent(parentInfo);
        return categoryInfo;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG, "_fun#onNetErrorResponse");
        // Transport errors give no result object, only a log line.
        return null;
    }

    @Override
    public String toString() {
        return "GetPushCategoryInfoTask{" +
                "categoryCode='" + categoryCode + '\'' +
                ", appCode='" + appCode + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", isUpdate=" + isUpdate +
                '}';
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
