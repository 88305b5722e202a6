/*
 * Collects per-message push counters in memory and hands them out as one JSON array. One lazily
 * created instance holds a map from a message key to an entity with three counters. Each
 * putStatistics call either bumps a counter on the existing entry or creates one. A new entry
 * takes its from value and body id from the arguments or from the message's msgExpand JSON.
 * popStatistics serialises the map through getStatisticsContents and then empties it, so each
 * count is handed out once.
 */
package com.mivaro.mobile.yunxin.common.utils.biz;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushStatistics {

    private static final String TAG = "PushStatistics";

    //点击push消息统计标志
    public static final String STATISTICS_TYPE_PUSH_CLICK = "1";

    //点击推送消息列表item统计标志
    public static final String STATISTICS_TYPE_LIST_CLICK = "2";

    //点击推送消息曝光统计标志
    public static final String STATISTICS_TYPE_EXPOSURE_RATE = "3";

    private static PushStatistics instance;

    /**
     * Keyed by headId or by the message's msgId. The from value and body id are fixed when an
     * entry is created; later calls for the same key only add to its counters.
     */
    private Map<String, PushStatisticsEntity> statisticsMap = new HashMap<>();

    private PushStatistics() {
    }

    /**
     * synchronized stops two first callers from each creating an instance.
     */
    public synchronized static PushStatistics getInstance() {
        if (instance == null) {
            instance = new PushStatistics();
        }
        return instance;
    }

    /**
     * from:消息属于哪一种定向推送
     * <p>
     * bodyId:透传消息体objectId
     * <p>
     * 以headId为key保存统计实体，相同headId的消息累加计数
     */
    public void putStatistics(String type, String headId, String bodyId, String from) {
        SuningLog.i(TAG, "_fun#putStatistics:type = " + type + ",headId = " + headId + ",bodyId = " + bodyId + ",from = " + from);
        // from may be empty here, unlike the other three. An unknown type on a new key still
        // stores an entry with all counts at zero.
        if (TextUtils.isEmpty(type)
                || TextUtils.isEmpty(headId)
                || TextUtils.isEmpty(bodyId)) {
            return;
        }
        if (statisticsMap.containsKey(headId)) {
            PushStatisticsEntity statisticsEntity = statisticsMap.get(headId);
            incrementStatisticsEntity(type, statisticsEntity);
        } else {
            PushStatisticsEntity statisticsEntity = new PushStatisticsEntity(from, bodyId);
            incrementStatisticsEntity(type, statisticsEntity);
            statisticsMap.put(headId, statisticsEntity);
        }
    }

    /**
     * 保存推送统计信息
     */
    public void putStatistics(String type, PushMsgEntity pushMsg) {
        SuningLog.i(TAG, "_fun#putStatistics:type = " + type + ",pushMsg = " + pushMsg);
        if (TextUtils.isEmpty(type) || pushMsg == null) {
            return;
        }
        String upnsId = pushMsg.getMsgId();
        if (TextUtils.isEmpty(upnsId)) {
            return;
        }
        String pushId = null;
        // An underscore marks the old id format. getPushId returns the part after it only when the
        // id has exactly two parts, so abc_123 gives 123, while a_b_c gives null and falls through
        // to the msgExpand branch.
        if (-1 != upnsId.indexOf("_")) {
            //旧格式msgId，从中截取pushId
            SuningLog.i(TAG, "_fun#putStatistics:old msg id ");
            pushId = getPushId(upnsId);
        }
        // The existing-key check comes first, so a repeated message is counted without parsing
        // msgExpand again.
        if (statisticsMap.containsKey(upnsId)) {
            //已经保存的消息
            PushStatisticsEntity statisticsEntity = statisticsMap.get(upnsId);
            incrementStatisticsEntity(type, statisticsEntity);
        } else if (!TextUtils.isEmpty(pushId)) {
            //旧格式msgId，from取自msgExpand
            String from = getFromFromMsgExpand(pushMsg.getMsgExpand());
            SuningLog.i(TAG, "_fun#putStatistics:from = " + from + " ,bodyId = " + pushId);
            // An old-format message without a from value is not recorded at all.
            if (TextUtils.isEmpty(from)) {
                return;
            }
            PushStatisticsEntity statisticsEntity = new PushStatisticsEntity(from, pushId);
            incrementStatisticsEntity(type, statisticsEntity);
            statisticsMap.put(upnsId, statisticsEntity);
        } else {
            //从msgExpand中读取from与bodyId
            try {
                // A msgExpand that is not a JSON object makes this throw; the error is only logged
                // and the event is dropped. Missing keys come back from optString as empty
                // strings, which the check below rejects.
                JSONObject jsonObject = new JSONObject(pushMsg.getMsgExpand());
                String from = jsonObject.optString("from");
                String bodyId = jsonObject.optString("bodyId");//统计点击数需要去透传objectId
                SuningLog.i(TAG, "_fun#putStatistics:from = " + from + " ,pushId = " + bodyId);
                if (TextUtils.isEmpty(from)
                        || TextUtils.isEmpty(bodyId)) {
                    return;
                }
                PushStatisticsEntity statisticsEntity = new PushStatisticsEntity(from, bodyId);
                incrementStatisticsEntity(type, statisticsEntity);
                statisticsMap.put(upnsId, statisticsEntity);
            } catch (Exception e) {
                SuningLog.w(TAG, "_fun#putStatistics:occurred exception" + e);
            }

        }
    }

    /**
     * Returns the from value of msgExpand, or an empty string when msgExpand is empty, is not
     * JSON, or has no from key.
     */
    private String getFromFromMsgExpand(String msgExpand) {
        if (TextUtils.isEmpty(msgExpand)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(msgExpand);
            return jsonObject.optString("from");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 转换数组statisticsMap成jsonArray
     * 注意：调用该方法时，用户需要保存一个统计字符串contents，防止从统计集合中pop
     * 一个统计的数据出来，而网络接口异常返回，此时数据被清空。如果在调用方法之前保持
     * 一个contents的统计字符串，既便接口返回异常，还可以继续使用，不致于丢失数据。
     */
    public String getStatisticsContents() {
        if ((statisticsMap == null)
                || (statisticsMap.isEmpty())) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for (PushStatisticsEntity statisticsEntity : statisticsMap.values()) {
                if (statisticsEntity == null) {
                    continue;
                }
                // count1, count2 and count3 carry the push-click, list-click and exposure
                // counters, matching types 1, 2 and 3. messageId is the body or push id, not the
                // map key. Entries follow the map's iteration order.
                JSONObject object = new JSONObject();
                object.put("messageId", statisticsEntity.msgId);
                object.put("from", statisticsEntity.from);
                object.put("count1", statisticsEntity.pushClickCount);
                object.put("count2", statisticsEntity.listClickCount);
                object.put("count3", statisticsEntity.exposureCount);
                jsonArray.put(object);
            }
            SuningLog.i(TAG, "_fun#getJsonContents: json = " + jsonArray.toString());
            return jsonArray.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getStatisticsContents:" + e);
        }
        // Any failure while building the array gives an empty string, the same as an empty map.
        return "";
    }

    /**
     * 调用getStatisticsContents()方法获取pop出来的对象字符串
     * 统计接口只需要调用本方法，不需要调用getStatisticsContents
     */
    public String popStatistics() {
        String contents = getStatisticsContents();
        // The map is cleared even when the contents came back empty after a failure, so those
        // counts are gone from memory.
        statisticsMap.clear();
        return contents;
    }

    /**
     * 根据类型累加统计数据
     */
    private void incrementStatisticsEntity(String type, PushStatisticsEntity statisticsEntity) {
        if (statisticsEntity == null) {
            return;
        }
        // Only the three known type strings change a counter; any other type leaves the entity as
        // it was.
        if (STATISTICS_TYPE_PUSH_CLICK.equals(type)) {
            statisticsEntity.pushClickCount ++;
            SuningLog.i(TAG, "_fun#incrementStatisticsEntity:push click count + 1, push click count = " + statisticsEntity.pushClickCount);
        } else if (STATISTICS_TYPE_LIST_CLICK.equals(type)) {
            statisticsEntity.listClickCount ++;
            SuningLog.i(TAG, "_fun#incrementStatisticsEntity:list click count + 1, list click count = " + statisticsEntity.listClickCount);
        } else if (STATISTICS_TYPE_EXPOSURE_RATE.equals(type)){
            statisticsEntity.exposureCount ++;
            SuningLog.i(TAG, "_fun#incrementStatisticsEntity:exposure count + 1, exposure count = " + statisticsEntity.exposureCount);
        }
    }

    /**
     * 截取msgId字段中的pushId
     */
    private String getPushId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        String[] ids = msgId.split("_");
        if ((ids != null)
                && (ids.length == 2)) {
            return ids[1];
        }
        return null;
    }

    /**
     * The outer class reads and increments these private fields directly. The constructor's second
     * argument becomes msgId, which is reported as messageId.
     */
    public static class PushStatisticsEntity {
        private String from;           //定向推送消息标记
        private String msgId;          //从upnsId中截取或者透传消息的pushId
        private int listClickCount;         //列表条目点击统计数
        private int pushClickCount;         //点击push消息统计数
        private int exposureCount;          //push消息曝光统计数

        public PushStatisticsEntity(String _from, String _bodyId) {
            this.from = _from;
            this.msgId = _bodyId;
        }

        @Override
        public String toString() {
            return "PushStatistics{" +
                    "from='" + from + '\'' +
                    ", msgId='" + msgId + '\'' +
                    ", listClickCount='" + listClickCount + '\'' +
                    ", pushClickCount='" + pushClickCount + '\'' +
                    ", exposureCount='" + exposureCount + '\'' +
                    '}';
        }
    }
}
