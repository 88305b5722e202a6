/*
 * Keeps one kind of upload record, identified by an int type, both in a local database and in an
 * in-memory items list, and decides when a batch is due. Each record is written as an UploadLog
 * row holding the JSON of a BizData and of the SysData in effect; the row id is then copied back
 * into the BizData so later deletes and status updates can target it. shouldUpload is called once
 * per tick and fires when the tick count reaches interval or items reaches maxSize, so setInterval
 * and setMaxSize should be called first. Subclasses supply parsing and per-type settings;
 * BizDaoImpl parses events and buffers them until flushEvents.
 */
package com.mivaro.sastatistics.tools.upload;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.mivaro.sastatistics.tools.JsonUtil;
import com.mivaro.sastatistics.tools.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BizDao {
    public List<BizData> items;
    /**
     * Upper bound on items before shouldUpload fires; stays 0 until setMaxSize gets a positive
     * value, and while it is 0 the size test never holds an upload back.
     */
    private int maxSize;
    private int interval;
    /**
     * Calls to shouldUpload since the last reset; compared against interval.
     */
    private int count;
    private int type;

    protected BizDao(int type) {
        this.type = type;
        this.items = new ArrayList<BizData>();
    }

    public void setMaxSize(int maxSize) {
        // Zero or negative sizes are ignored and the previous value is kept.
        if (maxSize <= 0) {
            return;
        }
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setInterval(int interval) {
        // Values outside 1 to 120 fall back to 120; e.g. 0 or 300 become 120, while 45 stays 45.
        if (!isValidInterval(interval)) {
            interval = 120;
        }
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    public boolean shouldUpload() {
        // This call is counted first, so with interval 3 and few items the first two calls return
        // false and the third returns true.
        count++;
        // Either limit triggers an upload: the count reaching the interval or items reaching
        // maxSize; the counter restarts only when true is returned.
        if (count < interval && items.size() < maxSize) {
            return false;
        }
        count = 0;
        return true;
    }

    public void resetCount() {
        count = 0;
    }

    public int getType() {
        return type;
    }

    public List<BizData> getItems() {
        return items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void insert(SysData sysData, BizData bizData) {
        // The database class with the same simple name is referenced by its full name to avoid the
        // clash with this class.
        com.mivaro.sastatistics.tools.db.BizDao instance = com.mivaro.sastatistics.tools.db.BizDao.getInstance();
        long insert = instance.insert(new UploadLog(getType(), JsonUtil.toJson(bizData), JsonUtil.toJson(sysData)));
        // -1 is treated as a failed insert; the record then gets no id and is not kept in items.
        if (-1 != insert) {
            bizData.id = insert;
            items.add(bizData);
        }
    }

    public void insertBatch(SysData sysData, List<? extends BizData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        List<UploadLog> logs = new ArrayList<>();
        // SysData is serialized once and shared by every row of the batch, so all these rows fall
        // into one group in selectFailedBatch.
        String sysDataInfo = JsonUtil.toJson(sysData);
        for (BizData bizData : data) {
            logs.add(new UploadLog(getType(), JsonUtil.toJson(bizData), sysDataInfo));
        }
        com.mivaro.sastatistics.tools.db.BizDao instance = com.mivaro.sastatistics.tools.db.BizDao.getInstance();
        // Ids are taken from the UploadLog objects after insertAll by index, so data and logs must
        // stay in the same order; when insertAll reports false, nothing is added to items.
        boolean insertLogs = instance.insertAll(logs);

        if(insertLogs){
            for (int i = 0; i < data.size(); i++) {
                data.get(i).id = logs.get(i).getId();
            }
            items.addAll(data);
        }
    }

    public void deleteBatch(List<? extends BizData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Rows are addressed by the ids assigned in insert or insertBatch; the in-memory items
        // list is not changed here.
        long[] idLength = new long[data.size()];
        for (int i = 0; i < data.size(); i++) {
            idLength[i] = data.get(i).id;
        }
        boolean result = com.mivaro.sastatistics.tools.db.BizDao.getInstance().deleteByIds(idLength);

        Logger.debug("BizDao", "batchDelete idsLength:" + idLength.length + ",result:" + result);
    }

    public UploadBatch selectFailedBatch(int number) {
        com.mivaro.sastatistics.tools.db.BizDao instance = com.mivaro.sastatistics.tools.db.BizDao.getInstance();
        // Fetches up to number rows of this dao's type from the database.
        List<UploadLog> uploadLogs = instance.selectFailedLogs(getType(), number);

        if (uploadLogs.isEmpty()) {
            return null;
        }
        Map<String, List<BizData>> map = new HashMap<String, List<BizData>>();
        for (UploadLog uploadLog : uploadLogs) {
            int logType = uploadLog.getLogType();
            int uploadStatus = uploadLog.getUploadStatus();
            BizData eventBizData = parseBizData(uploadLog.getBizContent());
            // A row is kept only if its JSON parses, its type matches this dao and its status is
            // 1; other rows are skipped without notice.
            if (eventBizData != null && getType() == logType && uploadStatus == 1) {
                String sysDataInfo = uploadLog.getSysDataJson();

                // Rows are grouped by their exact SysData JSON string, so one batch shares a
                // single SysData.
                List<BizData> bizDatas = map.get(sysDataInfo);
                if (bizDatas == null) {
                    bizDatas = new ArrayList<BizData>();
                }
                eventBizData.id = uploadLog.getId();
                bizDatas.add(eventBizData);
                map.put(sysDataInfo, bizDatas);
            }
        }
        Iterator<Map.Entry<String, List<BizData>>> iterator = map.entrySet().iterator();
        // Only one group is returned per call, and the others wait for later calls; since HashMap
        // order is unspecified, which group comes first is not fixed.
        if (iterator.hasNext()) {
            Map.Entry<String, List<BizData>> batch = iterator.next();
            // sysData is null if the key fails to parse, and UploadBatch accepts a null SysData.
            SysData sysData = JsonUtil.fromJson(batch.getKey(), SysData.class);
            if (null != sysData) {
                Logger.debug("BizDao", "selectUploadFail SysData sessionId:" + sysData.sessionId);
            }
            return new UploadBatch(getType(), sysData, batch.getValue());
        }
        return null;
    }

    public void markUploadFailed(List<? extends BizData> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Collects the row ids of the given records and passes them to the database in one call,
        // then logs the count and the result.
        long[] idLength = new long[data.size()];
        for (int i = 0; i < data.size(); i++) {
            idLength[i] = data.get(i).id;
        }
        com.mivaro.sastatistics.tools.db.BizDao instance = com.mivaro.sastatistics.tools.db.BizDao.getInstance();
        boolean updateResult = instance.markUploaded(idLength);

        Logger.debug("BizDao", "update type:" + getType() + " uploadstatus to fail ,idsLength: " + idLength.length + ",result: " + updateResult);
    }

    /**
     * Implementations receive a non-null appConfig and a special config that may be null, as
     * returned by findSpecialConfig.
     */
    public abstract int getUploadInterval(@NonNull AppSetting.AppConfig appConfig, @Nullable AppSetting.SpecialConfig special);

    public abstract int getUploadNumber(@NonNull AppSetting.AppConfig appConfig);

    public abstract BizData parseBizData(String bizJson);

    /**
     * Accepted range is 1 to 120 inclusive; both setInterval and getIntervalFor use it.
     */
    public boolean isValidInterval(int interval) {
        return interval > 0 && interval <= 120;
    }


    public static class PageEvents {
        //页面名称
        @SerializedName("new_pg_nm")
        public String pageName;
        //事件列表
        @SerializedName("data")
        public List<EventBizData> events;
    }

    public static class PageBizData extends BizData {
        //页名称
        public String pageName;
        //页面ID
        public String pageId;
        //页面类型
        public String pageType;
        public Map<String, String> eventParams;
        public Map<String, String> eventExtras;
    }

    public static class EventBizData extends BizData {
        @SerializedName("event_name")
        public String eventName;
        //组件类型
        @SerializedName("viewtp")
        public String viewType;
        //内容类型
        @SerializedName("ct")
        public String contentType;
        //页面名称
        @SerializedName("new_pg_nm")
        public String pageName;
        //组件扩展项
        @SerializedName("event_detail")
        public Map<String, String> eventDetail;

        //将事件名称解析为类型值
        public static int toTypeCode(String name) {
            // Any name other than the three known ones, including null, maps to 13; e.g.
            // "exposure" gives 9 and "custom_x" gives 13.
            int type = 13;
            if ("comclick".equals(name)) {
                type = 2;
            } else if ("exposure".equals(name)) {
                type = 9;
            } else if ("stock".equals(name)) {
                type = 8;
            }
            return type;
        }

        //如果名是"exposure"，返回true
        public boolean isExposure() {
            if ("exposure".equals(eventName)) {
                return true;
            }
            return false;
        }

        //如果名是"comclick"，返回真
        public boolean isComClick(){
            if("comclick".equals(eventName)){
                return true;
            }
            return false;
        }
    }

    public static class OperationBizData extends BizData {
        //内容类型
        @SerializedName("ct")
        public String contentType;
        //操作类型
        @SerializedName("ot")
        public String operationType;
        /**
         * transient keeps this flag out of the stored JSON, so it is false whenever a row is
         * parsed back.
         */
        public transient boolean uploaded;
    }

    public static class TimedBizData extends BizData {
        @SerializedName("ct")
        public String contentType;
        @SerializedName("apst")
        public String startTime;
        @SerializedName("apet")
        public String endTime;
    }

    public static class StartPageBizData extends BizData {
        @SerializedName("apst")
        public String startPage;
        @SerializedName("apstp")
        public String startPageParam;
    }

    public static class ExtBizData extends BizData {
        @SerializedName("ext")
        public Map<String, String> extras;
    }

    public static class BizData implements Cloneable{
        /**
         * transient, so the database row id is not written into the stored JSON; it is set from
         * the row id after insert or select.
         */
        public transient long id;

        @Override
        public Object clone() {
            try {
                // Shallow copy: fields such as maps are shared with the original. The catch cannot
                // fire because the class implements Cloneable.
                return super.clone();
            } catch (CloneNotSupportedException e) {
                Logger.error("UploadData", "clone biz info error!");
            }
            return null;
        }
    }

    public static class BizDaoImpl extends BizDao {
        /**
         * Events added since the last flush; they are not persisted until flushEvents.
         */
        private List<EventBizData> events;

        public BizDaoImpl(int type) {
            super(type);
            events = new ArrayList<EventBizData>();
        }

        public void addEvent(EventBizData event) {
            events.add(event);
        }

        public void flushEvents(SysData sysData) {
            insertBatch(sysData, events);
            // When insertBatch succeeds, items holds its own references to the events, so clearing
            // the buffer does not drop them.
            events.clear();
        }

        private int getIntervalFor(AppSetting.AppConfig appConfig, AppSetting.SpecialConfig special) {
            int interval = 0;
            // A special config's interval wins only if it lies in 1 to 120; e.g. type 9 with
            // special.exposureInterval 0 falls through to appConfig.exposureInterval.
            if (special != null) {
                switch (getType()) {
                    case 2:
                        interval = special.comClickInterval;
                        break;
                    case 8:
                        interval = special.stockInterval;
                        break;
                    case 9:
                        interval = special.exposureInterval;
                        break;
                    default:
                        interval = special.customInterval;
                        break;
                }
                if (isValidInterval(interval)) {
                    return interval;
                }
            }
            // Types 2, 8 and 9 map to the comclick, stock and exposure settings, and any other
            // type maps to the custom setting; this fallback value is returned without a range
            // check.
            switch (getType()) {
                case 2:
                    interval = appConfig.comClickInterval;
                    break;
                case 8:
                    interval = appConfig.stockInterval;
                    break;
                case 9:
                    interval = appConfig.exposureInterval;
                    break;
                default:
                    interval = appConfig.customInterval;
                    break;
            }
            return interval;
        }

        private int getNumberFor(AppSetting.AppConfig appConfig) {
            int number = 0;
            // Uses the same type mapping as getIntervalFor; the number is returned unchecked, and
            // setMaxSize ignores values of 0 or less.
            switch (getType()) {
                case 2:
                    number = appConfig.comClickNumber;
                    break;
                case 8:
                    number = appConfig.stockNumber;
                    break;
                case 9:
                    number = appConfig.exposureNumber;
                    break;
                default:
                    number = appConfig.customNumber;
                    break;
            }
            return number;
        }

        @Override
        public BizData parseBizData(String bizJson) {
            // Every row of this dao is parsed as EventBizData; a null result makes
            // selectFailedBatch skip the row.
            return JsonUtil.fromJson(bizJson, EventBizData.class);
        }

        @Override
        public int getUploadInterval(AppSetting.AppConfig appConfig, AppSetting.SpecialConfig special) {
            return getIntervalFor(appConfig, special);
        }

        @Override
        public int getUploadNumber(AppSetting.AppConfig appConfig) {
            return getNumberFor(appConfig);
        }
    }
}
