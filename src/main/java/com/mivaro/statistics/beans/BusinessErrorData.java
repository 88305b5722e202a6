/*
 * Holds one business error report, filled through setters, with two outputs: a pipe-delimited line
 * from toString and a JSONObject from toJson. Three setters (errorInterface, cost, traceId)
 * replace null or empty input with a fixed default; the other fields are stored as given. equals
 * treats two reports as the same error when module, page, interface, code and detail all match. It
 * ignores log time, cost, status, trace id and etype.
 */
package com.mivaro.statistics.beans;

import android.text.TextUtils;

import com.mivaro.statistics.tools.StatisticsLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容描述:业务跟进  报错数据信息
 *
 */
public final class BusinessErrorData {
    /**
     * 发生时间
     */
    private String logTime;
    /**
     * 错误所属模块
     */
    private String module;
    /**
     * 当前页面
     */
    private String activityName;
    /**
     * 错误接口
     */
    private String errorInterface;
    /**
     * 错误码
     */
    private String errorCode;
    /**
     * 错误描述
     */
    private String errorDetail;
    /**
     * 接口耗时
     */
    private String cost;
    /**
     * 接口状态
     */
    private String status;
    /**
     * HiroTraceId(跟进)
     */
    private String traceId;

    /**
     * etype is written last in both toString and toJson but takes no part in equals.
     */
    private String etype;

    public final void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public final void setModule(String module) {
        this.module = module;
    }

    public final void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public final void setErrorInterface(String errorInterface) {
        // A null or empty interface becomes "", so toString prints an empty field instead of
        // "null".
        if (!"".equals(errorInterface) && !TextUtils.isEmpty(errorInterface)) {
            this.errorInterface = errorInterface;
        } else {
            this.errorInterface = "";
        }
    }

    public final void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public final void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public final void setCost(String cost) {
        // A null or empty cost becomes "0". For example, setCost("") stores "0" and setCost("35")
        // stores "35".
        if (!"".equals(cost) && !TextUtils.isEmpty(cost)) {
            this.cost = cost;
        } else {
            this.cost = "0";
        }
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setTraceId(String traceId) {
        // Null or empty trace ids are stored as "", following the same rule as the interface.
        if (!"".equals(traceId) && !TextUtils.isEmpty(traceId)) {
            this.traceId = traceId;
        } else {
            this.traceId = "";
        }
    }

    public final void setEtype(String etype) {
        this.etype = etype;
    }

    /**
     * 重写toString方法
     */
    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer(100);
        // Produces ten fields in the order
        // logTime|module|activityName|errorInterface|errorCode|errorDetail|cost|status|traceId|etype.
        // A field whose setter was never called prints as "null".
        stringBuffer.append(this.logTime).append("|").append(this.module).append("|")
                .append(this.activityName).append("|").append(this.errorInterface)
                .append("|").append(this.errorCode).append("|").append(this.errorDetail)
                .append("|").append(this.cost).append("|").append(this.status)
                .append("|").append(this.traceId).append("|")
                .append(this.etype);
        return stringBuffer.toString();

    }

    /**
     * 将业务跟进数据类对象转化成JSONObject对象
     *
     * @return JSONObject实例
     */
    public final JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("logTime", this.logTime);
            jsonObject.put("module", this.module);
            jsonObject.put("activityName", this.activityName);
            jsonObject.put("errorInterface", this.errorInterface);
            jsonObject.put("errorCode", this.errorCode);
            jsonObject.put("errorDetail", this.errorDetail);
            jsonObject.put("cost", this.cost);
            jsonObject.put("status", this.status);
            // The trace id goes under the key "hiro_trace_id", while the other keys match their
            // field names.
            jsonObject.put("hiro_trace_id", this.traceId);
            jsonObject.put("etype", this.etype);
            return jsonObject;
        } catch (JSONException e) {
            StatisticsLog.logErrorMessage("get BusinessError data happen JSONException: " + e);
            // On a JSONException the partly filled object is dropped and null is returned, so
            // callers must check the result.
            return null;
        }
    }

    /**
     * 判断两个实例是否相等
     *
     * @param obj 被比较对象
     * @return 是否相等
     */
    @Override
    public final boolean equals(Object obj) {
        if ((obj instanceof BusinessErrorData)) {
            BusinessErrorData businessObj = (BusinessErrorData) obj;
            if (businessObj == null){
                return false;
            }

            // TextUtils.equals is null-safe and treats two nulls as equal. For example, two
            // reports that differ only in logTime and cost compare equal here.
            if (TextUtils.equals(this.module, businessObj.module)
                    && TextUtils.equals(this.activityName, businessObj.activityName)
                    && TextUtils.equals(this.errorInterface, businessObj.errorInterface)
                    && TextUtils.equals(this.errorCode, businessObj.errorCode)
                    && TextUtils.equals(this.errorDetail, businessObj.errorDetail)) {
                return true;
            }
        }
        return false;
    }
}
