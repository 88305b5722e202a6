/*
 * Downloads the message-center floor layout for the app and rebuilds the local block store from
 * it. The request body carries only the app code. onNetResponse hands parsing to TaskManager and
 * returns null at once, so callers get no result object and the effect shows only through the
 * database, the YXBlockInfo singleton and the saved refresh time. Each group in data.floorList
 * holds floors, and each floor becomes a MsgBlockEntity whose category codes are turned into
 * prefixed channel ids and mapped back to its block id. Old blocks are deleted only when a new
 * list has been built or when the server sends an empty list.
 */
package com.mivaro.mobile.yunxin.common.network.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgBlockEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFloorInfoTask extends FormJsonBaseTask {

    private static final String TAG = "GetFloorInfoTask";

    /**
     * Captured when the task is constructed and sent as the only body field.
     */
    private String mAppCode = YunXinConfig.getInstance().getAppCode();
    private Context mContext;


    public GetFloorInfoTask(Context context) {
        mContext = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String url = YunxinChatConfig.getInstance(mContext).getChatTimelyYunXinFloorInfoUrl();
        SuningLog.w(TAG, "_fun#getUrl url = " + url);
        return url;
    }

    @Override
    public String getPostBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appCode", mAppCode);
        } catch (JSONException e) {
            SuningLog.e(TAG, "_fun#getPostBody:occurred exception e = " + e);
        }
        return jsonObject.toString();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.w(TAG, "_fun#onNetResponse jsonObject = " + jsonObject);

        // Parsing and database work run through TaskManager, so this method returns before the
        // store is updated, and any exception inside surfaces only in the catch below.
        TaskManager.execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // Each early return here leaves the stored blocks and the last refresh time
                    // unchanged.
                    if (null== jsonObject){
                        LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail
                                (mContext, "云信消息中心", getUrl(),
                                        LogStatisticsUtils.getLogCode("appmcclass", "2102"),
                                        "接口成功数据为空",getClass());
                        SuningLog.w(TAG, "_fun#onNetResponse:response jsonObject is null");
                        return;
                    }

                    String resultFlag = jsonObject.optString("code");
                    // Only code "100" counts as success here; any other value is logged together
                    // with the code.
                    if (!"100".equals(resultFlag)){
                        LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail
                                (mContext, "云信消息中心", getUrl(),
                                        LogStatisticsUtils.getLogCode("appmcclass", "2101"),
                                        "接口成功返回异常"+"，code ="+resultFlag,getClass());

                        return;
                    }

                    JSONObject jsonObjectbody = jsonObject.optJSONObject("data");
                    // A missing data object makes jsonObjectbody null and this call throw; the
                    // catch then logs it as empty data.
                    JSONArray floorArray = jsonObjectbody.optJSONArray("floorList");
                    // A missing floorList keeps the current blocks, while an empty one below
                    // clears them.
                    if (floorArray == null) {
                        SuningLog.e(TAG, "_fun#onNetResponse:floorArray is null");
                        return;
                    }
                    if (floorArray.length() <= 0) {
                        DataBaseManager.deleteBlocksInfo(mContext);
                        return;
                    }
                    SuningLog.w(TAG, "_fun#onNetResponse:floorArray = " + floorArray);

                    ArrayList<MsgBlockEntity> blockList = new ArrayList<>();
                    HashMap<String, String> categoryMap = new HashMap<>();
                    for (int i = 0; i < floorArray.length(); i++) {
                        // The cast throws for a non-object entry, which aborts the whole update
                        // through the catch.
                        JSONObject jsonChannelObject = (JSONObject) floorArray.opt(i);
                        if (jsonChannelObject == null) {
                            continue;
                        }

                        String floorType = jsonChannelObject.optString("floorType");

                        JSONArray jsonArray = jsonChannelObject.optJSONArray("floor");
                        if (jsonArray == null){
                            continue;
                        }

                        //floorType为0且只有一个频道时,类型设为2
                        boolean isOperateBlock = "0".equals(floorType) && jsonArray.length() == 1;
                        for (int j = 0; j < jsonArray.length(); j++) {

                            MsgBlockEntity blockEntity = new MsgBlockEntity();

                            JSONObject jsonObject = jsonArray.optJSONObject(j);
                            if (jsonObject == null){
                                continue;
                            }
                            // optInt gives 0 for a missing or non-numeric floorId, so such floors
                            // get block id "0".
                            blockEntity.setBlockId(String.valueOf(jsonObject.optInt("floorId")));
                            blockEntity.setBlockName(jsonObject.optString("floorName"));
                            blockEntity.setBlockImage(jsonObject.optString("floorImage"));
                            blockEntity.setBlockSort(jsonObject.optString("floorSort"));
                            String floorIsSub = jsonObject.optString("isTopDir");
                            blockEntity.setIsSub(floorIsSub == null ? "0" : floorIsSub);
                            // A floor with isTopDir "1" has its attr and flag forced to "1"
                            // whatever the server sent.
                            blockEntity.setBlockAttr("1".equals(floorIsSub) ? "1" : jsonObject.optString("floorAttr"));
                            blockEntity.setBlockFlag("1".equals(floorIsSub) ? "1" : jsonObject.optString("floorFlag"));

                            JSONArray categoryArray = jsonObject.optJSONArray("categoryCode");
                            // For example, a group with floorType "0" and one floor gives that
                            // block type "2", while the same group with two floors gives both
                            // blocks type "0".
                            if (isOperateBlock) {
                                blockEntity.setBlockType("2");
                            } else {
                                blockEntity.setBlockType(floorType);
                            }
                            // A floor with no categoryCode array is dropped, and so is one with an
                            // empty array, because blocks are added to blockList only inside the
                            // code loop.
                            if (categoryArray == null){
                                continue;
                            }
                            for (int k = 0; k < categoryArray.length(); k++) {
                                // A non-string code makes this cast throw and aborts the update.
                                String categoryCode = (String) categoryArray.opt(k);
                                String channelId;
                                if ("1".equals(floorIsSub)) {
                                    // Floors with isTopDir "1" and other floors prefix codes
                                    // differently, so the same raw code yields different channel
                                    // ids in the two cases.
                                    channelId = PushUtils.prefixSubscriptionChannelId(categoryCode);
                                } else {
                                    channelId = PushUtils.prefixPushChannelId(categoryCode);
                                }
                                if (blockEntity.getCategoryIdList() == null) {
                                    blockEntity.setCategoryIdList(new ArrayList<String>());
                                }
                                // Duplicate codes within one floor give one list entry; e.g. codes
                                // ["a","a","b"] yield two channel ids.
                                if (!blockEntity.getCategoryIdList().contains(channelId)){
                                    blockEntity.getCategoryIdList().add(channelId);
                                }
                                // If two floors share a channel id, the block id of the later
                                // floor wins in categoryMap.
                                categoryMap.put(channelId, blockEntity.getBlockId());
                                // The entity is checked on every code, so it is added once, on its
                                // first code, even though the loop visits it several times.
                                if (!blockList.contains(blockEntity)) {
                                    blockList.add(blockEntity);
                                }
                            }
                        }
                    }
                    SuningLog.i(TAG, "_fun#GetFloorInfoTask onNetResponse blockList = " + blockList);

                    // Old blocks are cleared first, then YXBlockInfo and both tables are given the
                    // same list and map, and the refresh time is saved last so it only records a
                    // complete update.
                    DataBaseManager.deleteBlocksInfo(mContext);
                    YXBlockInfo.getInstance().setBlockInfo(mContext, blockList, categoryMap);
                    DataBaseManager.insertBlocks(mContext, blockList);
                    DataBaseManager.insertCategoryWithBlocks(mContext, categoryMap);
                    YunxinPreferenceUtil.saveLastFloorInfoTime(mContext);
                } catch (Exception e) {
                    // Every exception, including a missing data object or a bad cast, is reported
                    // with the same empty-data message and the 2102 code.
                    LogStatisticsUtils.getInstance(mContext).doLogStatisticsFail
                            (mContext, "云信消息中心", getUrl(),
                                    LogStatisticsUtils.getLogCode("appmcclass", "2102"),
                                    "接口成功数据为空",getClass());
                    SuningLog.w(TAG, "_fun#onNetResponse error: " + e);
                }
            }
        });
        return null;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // Network errors are neither logged nor reported; the stored blocks stay as they were.
        return null;
    }
}
