/*
 * Wraps Gson's fromJson, toJson and toJsonTree overloads so each call can be recorded as a JSON
 * CodePerfData entry labelled "GSON". Each wrapper takes the Gson instance as an extra first
 * argument and, when StatisticsUtils.needCodePerfData() is false, simply forwards to it. Otherwise
 * createTrace builds a trace with opFlag 1 for parsing or 0 for writing. The real Gson call then
 * runs, and either finishTrace or failTrace stops the trace and passes it to
 * JSONInstrumentation.syncList. Both append it to the shared SNInstrumentation.mCodePerfList.
 * jsonSize is recorded only where a JSON String is at hand: the input of a String fromJson, or the
 * output of a String-returning toJson.
 */
package com.mivaro.statistics.tools;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonWriter;
import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.CodePerfData;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * GsonInstrumentation
 * <p>class file for Gson HOOK point implement</p>
 *
 */
public class GsonInstrumentation {

    /**
     * Parses a String into typeOfT via the given Gson and returns Gson's result unchanged; a parse
     * failure is recorded on the trace before being rethrown.
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static <T> T fromJson(Gson gson, String json, Type typeOfT) throws JsonSyntaxException {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.fromJson(json, typeOfT);
        }

        // The input String is available, so its byte length goes into jsonSize before parsing;
        // opFlag is true because this is a read.
        CodePerfData trace = createTrace("fromJson", json, true);

        T returnValue;
        try {
            returnValue = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        }
        // null is passed because the parse input size was already recorded in createTrace and a
        // parsed object has no JSON text to measure.
        finishTrace(trace, null);

        return returnValue;
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static <T> T fromJson(Gson gson, String json, Class<T> classOfT) throws JsonSyntaxException {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.fromJson(json, classOfT);
        }

        CodePerfData trace = createTrace("fromJson", json, true);

        T returnValue;
        try {
            returnValue = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        }
        finishTrace(trace, null);

        return returnValue;
    }

    /**
     * Reads from a Reader, so no input size is known and jsonSize is left out. Both Gson exception
     * types are caught, so both are recorded on the trace.
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static <T> T fromJson(Gson gson, Reader json, Type typeOfT) throws JsonSyntaxException, JsonIOException {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.fromJson(json, typeOfT);
        }

        CodePerfData trace = createTrace("fromJson", null, true);

        T returnValue;
        try {
            returnValue = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        } catch (JsonIOException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        }
        finishTrace(trace, null);

        return returnValue;
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static <T> T fromJson(Gson gson, Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.fromJson(json, classOfT);
        }

        CodePerfData trace = createTrace("fromJson", null, true);

        T returnValue;
        try {
            returnValue = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        } catch (JsonIOException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        }
        finishTrace(trace, null);

        return returnValue;
    }

    /**
     * A JsonElement input has no text form here, so only timing and opFlag are recorded, and only
     * JsonSyntaxException is intercepted.
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static <T> T fromJson(Gson gson, JsonElement json, Type typeOfT) throws JsonSyntaxException {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.fromJson(json, typeOfT);
        }

        CodePerfData trace = createTrace("fromJson", null, true);

        T returnValue;
        try {
            returnValue = gson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        }
        finishTrace(trace, null);

        return returnValue;
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static <T> T fromJson(Gson gson, JsonElement json, Class<T> classOfT) throws JsonSyntaxException {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.fromJson(json, classOfT);
        }

        CodePerfData trace = createTrace("fromJson", null, true);

        T returnValue;
        try {
            returnValue = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            failTrace(trace, e);
            throw new JsonSyntaxException("fromJSON failure: " + e.getMessage());
        }
        finishTrace(trace, null);

        return returnValue;
    }

    /**
     * No exception is caught, so if Gson throws, the trace is never stopped or queued. The tree
     * result is not text, so jsonSize stays absent.
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static JsonElement toJsonTree(Gson gson, Object src) {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.toJsonTree(src);
        }

        CodePerfData trace = createTrace("toJsonTree", null, false);

        JsonElement returnValue = gson.toJsonTree(src);
        finishTrace(trace, null);

        return returnValue;
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static JsonElement toJsonTree(Gson gson, Object src, Type typeOfSrc) {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.toJsonTree(src, typeOfSrc);
        }

        CodePerfData trace = createTrace("toJsonTree", null, false);

        JsonElement returnValue = gson.toJsonTree(src, typeOfSrc);
        finishTrace(trace, null);

        return returnValue;
    }

    /**
     * The produced String is passed to finishTrace, so jsonSize measures the output: for the
     * result {"a":1} that is 7 bytes.
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static String toJson(Gson gson, Object src) {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.toJson(src);
        }

        CodePerfData trace = createTrace("toJson", null, false);

        String returnValue = gson.toJson(src);
        finishTrace(trace, returnValue);

        return returnValue;
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static String toJson(Gson gson, Object src, Type typeOfSrc) {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.toJson(src, typeOfSrc);
        }

        CodePerfData trace = createTrace("toJson", null, false);

        String returnValue = gson.toJson(src, typeOfSrc);
        finishTrace(trace, returnValue);

        return returnValue;
    }

    /**
     * Output goes to the caller's Appendable, so no size can be taken. A JsonIOException while
     * writing is recorded and rethrown as a new JsonIOException prefixed "toJson failure: ".
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static void toJson(Gson gson, Object src, Appendable writer) throws JsonIOException {
        if (!StatisticsUtils.needCodePerfData()) {
            gson.toJson(src, writer);
            return;
        }

        CodePerfData trace = createTrace("toJson", null, false);

        try {
            gson.toJson(src, writer);
        } catch (JsonIOException e) {
            failTrace(trace, e);
            throw new JsonIOException("toJson failure: " + e.getMessage());
        }
        finishTrace(trace, null);
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static void toJson(Gson gson, Object src, Type typeOfSrc, Appendable writer) throws JsonIOException {
        if (!StatisticsUtils.needCodePerfData()) {
            gson.toJson(src, typeOfSrc, writer);
            return;
        }

        CodePerfData trace = createTrace("toJson", null, false);

        try {
            gson.toJson(src, typeOfSrc, writer);
        } catch (JsonIOException e) {
            failTrace(trace, e);
            throw new JsonIOException("toJson failure: " + e.getMessage());
        }
        finishTrace(trace, null);
    }

    /**
     * Same flow as the Appendable form, but Gson writes through the caller's JsonWriter, whose
     * settings (such as lenient or indent) stay under the caller's control.
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static void toJson(Gson gson, Object src, Type typeOfSrc, JsonWriter writer) throws JsonIOException {
        if (!StatisticsUtils.needCodePerfData()) {
            gson.toJson(src, typeOfSrc, writer);
            return;
        }

        CodePerfData trace = createTrace("toJson", null, false);

        try {
            gson.toJson(src, typeOfSrc, writer);
        } catch (JsonIOException e) {
            failTrace(trace, e);
            throw new JsonIOException("toJson failure: " + e.getMessage());
        }
        finishTrace(trace, null);
    }

    /**
     * Serialises an existing JsonElement to a String; the result's byte length becomes jsonSize,
     * as in the Object form.
     */
    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static String toJson(Gson gson, JsonElement jsonElement) {
        if (!StatisticsUtils.needCodePerfData()) {
            return gson.toJson(jsonElement);
        }

        CodePerfData trace = createTrace("toJson", null, false);

        String returnValue = gson.toJson(jsonElement);
        finishTrace(trace, returnValue);

        return returnValue;
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static void toJson(Gson gson, JsonElement jsonElement, Appendable writer) throws JsonIOException {
        if (!StatisticsUtils.needCodePerfData()) {
            gson.toJson(jsonElement, writer);
            return;
        }

        CodePerfData trace = createTrace("toJson", null, false);

        try {
            gson.toJson(jsonElement, writer);
        } catch (JsonIOException e) {
            failTrace(trace, e);
            throw new JsonIOException("toJson failure: " + e.getMessage());
        }
        finishTrace(trace, null);
    }

    @ReplaceCallSite(scope = "com.google.gson.Gson")
    public static void toJson(Gson gson, JsonElement jsonElement, JsonWriter writer) throws JsonIOException {
        if (!StatisticsUtils.needCodePerfData()) {
            gson.toJson(jsonElement, writer);
            return;
        }

        CodePerfData trace = createTrace("toJson", null, false);

        try {
            gson.toJson(jsonElement, writer);
        } catch (JsonIOException e) {
            failTrace(trace, e);
            throw new JsonIOException("toJson failure: " + e.getMessage());
        }
        finishTrace(trace, null);
    }

    /**
     * Stops the trace, then records the exception class and message before queueing it, so a
     * failed call still appears in the list with its timing. The caller throws afterwards.
     */
    private static void failTrace(CodePerfData trace, Exception e) {
        trace.stop();
        trace.getParamsMap().put("jsonExName", e.getClass().getSimpleName());
        trace.getParamsMap().put("jsonExInfo", e.getMessage());
        JSONInstrumentation.syncList(trace);
    }

    /**
     * opFlag is stored as text: parseFlag true gives "1", false gives "0". jsonSize counts encoded
     * bytes, not characters, so on Android's default UTF-8 a two-character "é1" counts as 3 bytes.
     */
    private static CodePerfData createTrace(String methodName, String json, boolean parseFlag) {
        CodePerfData trace = new CodePerfData(CodePerfData.Kind.JSON, "GSON", methodName);
        trace.getParamsMap().put("opFlag", "" + (parseFlag ? 1 : 0));
        if (null != json) {
            trace.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        }
        return trace;
    }

    /**
     * Stops the trace, then adds jsonSize only when an output String is given; for a String
     * fromJson the earlier input size is kept, because null is passed here.
     */
    private static void finishTrace(CodePerfData trace, String json) {
        trace.stop();
        if (null != json) {
            trace.getParamsMap().put("jsonSize", "" + json.getBytes().length);
        }
        JSONInstrumentation.syncList(trace);
    }
}
