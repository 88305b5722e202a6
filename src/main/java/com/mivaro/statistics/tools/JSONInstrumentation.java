/*
 * Wraps org.json object construction and toString so each use can be recorded as a JSON
 * CodePerfData entry labelled "JSON". Every wrapper falls back to the plain org.json call when
 * StatisticsUtils.needCodePerfData() is false. Otherwise it records opFlag (1 for parsing, 0 for
 * writing) and the JSON text's byte length. It then runs the real operation and queues the trace
 * through syncList. syncList stops the trace and appends it to the shared
 * SNInstrumentation.mCodePerfList, which GsonInstrumentation and BitmapFactoryInstrumentation also
 * fill.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.agent.annotation.TraceConstructor;
import com.mivaro.statistics.beans.CodePerfData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONInstrumentation {

    /**
     * Replaces new JSONObject(String). Parse timing runs from creating data until syncList stops
     * it, so it covers the constructor call.
     */
    @TraceConstructor
    public static JSONObject newJSONObject(String json) throws JSONException {
        if (!StatisticsUtils.needCodePerfData()) {
            return new JSONObject(json);
        }

        // Only with statistics on is a null input rejected here, because getBytes below needs a
        // non-null string; with statistics off, the null reaches the JSONObject constructor
        // itself.
        if (null == json) {
            throw new NullPointerException("json is null");
        }
        CodePerfData data = new CodePerfData(CodePerfData.Kind.JSON, "JSON", "new");
        // Size is taken from the input text before parsing, so it is recorded even when parsing
        // fails.
        data.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        data.getParamsMap().put("opFlag", "" + 1);

        JSONObject jo;
        try {
            jo = new JSONObject(json);
        } catch (JSONException e) {
            data.getParamsMap().put("jsonExName", e.getClass().getSimpleName());
            data.getParamsMap().put("jsonExInfo", e.getMessage());
            syncList(data);
            throw new JSONException("newJSONObject failure: " + e.getMessage());
        }

        syncList(data);
        return jo;
    }

    /**
     * Same flow as newJSONObject but for arrays; the trace method name is "new" for both, so the
     * two constructors are not told apart in the list.
     */
    @TraceConstructor
    public static JSONArray newJSONArray(String json) throws JSONException {
        if (!StatisticsUtils.needCodePerfData()) {
            return new JSONArray(json);
        }

        if (null == json) {
            throw new NullPointerException("json is null");
        }
        CodePerfData data = new CodePerfData(CodePerfData.Kind.JSON, "JSON", "new");
        data.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        data.getParamsMap().put("opFlag", "" + 1);

        JSONArray ja;
        try {
            ja = new JSONArray(json);
        } catch (JSONException e) {
            data.getParamsMap().put("jsonExName", e.getClass().getSimpleName());
            data.getParamsMap().put("jsonExInfo", e.getMessage());
            syncList(data);
            throw new JSONException("newJSONArray failure: " + e.getMessage());
        }

        syncList(data);
        return ja;
    }

    /**
     * Replaces JSONObject.toString() at call sites. The null check comes before the statistics
     * check, so a null receiver gives null in both modes instead of a NullPointerException.
     */
    @ReplaceCallSite(methodName = "toString", scope = "org.json.JSONObject")
    public static String toJSONString(JSONObject jo) {
        if (null == jo) {
            return null;
        }

        if (!StatisticsUtils.needCodePerfData()) {
            return jo.toString();
        }

        // The trace is created before serialising and stopped in syncList afterwards, so it spans
        // toString; jsonSize is the output's byte length.
        CodePerfData data = new CodePerfData(CodePerfData.Kind.JSON, "JSON", "toString");
        data.getParamsMap().put("opFlag", "" + 0);
        String json = jo.toString();
        data.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        syncList(data);

        return json;
    }

    @ReplaceCallSite(methodName = "toString", scope = "org.json.JSONObject")
    public static String toJSONString(JSONObject jo, int indentFactor) throws JSONException {
        if (null == jo) {
            return null;
        }

        if (!StatisticsUtils.needCodePerfData()) {
            return jo.toString(indentFactor);
        }

        CodePerfData data = new CodePerfData(CodePerfData.Kind.JSON, "JSON", "toString");
        data.getParamsMap().put("opFlag", "" + 0);
        String json = jo.toString(indentFactor);
        data.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        syncList(data);

        return json;
    }

    @ReplaceCallSite(methodName = "toString", scope = "org.json.JSONArray")
    public static String toJSONString(JSONArray ja) {
        if (null == ja) {
            return null;
        }

        if (!StatisticsUtils.needCodePerfData()) {
            return ja.toString();
        }

        CodePerfData data = new CodePerfData(CodePerfData.Kind.JSON, "JSON", "toString");
        data.getParamsMap().put("opFlag", "" + 0);
        String json = ja.toString();
        data.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        syncList(data);

        return json;
    }

    @ReplaceCallSite(methodName = "toString", scope = "org.json.JSONArray")
    public static String toJSONString(JSONArray ja, int indentFactor) throws JSONException {
        if (null == ja) {
            return null;
        }

        if (!StatisticsUtils.needCodePerfData()) {
            return ja.toString(indentFactor);
        }

        CodePerfData data = new CodePerfData(CodePerfData.Kind.JSON, "JSON", "toString");
        data.getParamsMap().put("opFlag", "" + 0);
        String json = ja.toString(indentFactor);
        data.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        syncList(data);

        return json;
    }

    /**
     * Unlike the BitmapFactory version, this one stops the trace itself and holds only the list's
     * own lock. A null trace is ignored.
     */
    public static void syncList(CodePerfData data) {
        if (null == data) {
            return;
        }
        data.stop();
        int count;
        synchronized (SNInstrumentation.mCodePerfList) {
            count = SNInstrumentation.mCodePerfList.size();
            SNInstrumentation.mCodePerfList.add(data);
            count++;
        }
        StatisticsLog.logDebug("JSONData...syncList: " + data);
        // Once an add leaves more than 100 entries (for example 100 becoming 101), message 10 is
        // posted to the StatisticsService handler.
        if (count > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(10);
        }
    }
}
