package com.mivaro.smarthome.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptManger {

    private static final Object LOCK = new Object();
    private static ScriptManger instance = null;
    private static final boolean openLog = false;
    private static final String JSON_KEY = "#####";
    private static final String LOG_TAG = "ScriptManger";
    private static final String JS_FUNCTION_NAME = "javaCallJs";

    /**
     * Created lazily on the first call.
     */
    public static ScriptManger getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new ScriptManger();
                }
            }
        }
        return instance;
    }

    /**
     * 执行脚本并调用其中的指定函数，返回字符串结果
     */
    public String runScript(String script, String functionName, Object[] params) {
        Context cx = Context.enter();
        String result = "";
        // Level -1 runs scripts interpreted, which Rhino needs on Android because it cannot load
        // generated JVM bytecode there.
        cx.setOptimizationLevel(-1);
        try {
            Scriptable scope = cx.initStandardObjects();
            // The script can reach this object as javaContext and the class loader as javaLoader.
            ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(this, scope));
            ScriptableObject.putProperty(scope, "javaLoader",
                    Context.javaToJS(ScriptManger.class.getClassLoader(), scope));

            // LOG_TAG is the source name that appears in script errors, and line numbering starts
            // at 1.
            cx.evaluateString(scope, script, LOG_TAG, 1, null);
            // A name that is not a function, a script error or a null result all end in the catch
            // below and give "".
            Function fct = (Function) scope.get(functionName, scope);
            Object resultTemp = fct.call(cx, scope, scope, params);
            // Strings pass through. Wrapped Java objects and JS objects are converted through
            // their String default value, and anything else through toString().
            if (resultTemp instanceof String) {
                result = (String) resultTemp;
            } else if (resultTemp instanceof NativeJavaObject) {
                NativeJavaObject nativeJsonObject = (NativeJavaObject) resultTemp;
                result = (String) nativeJsonObject.getDefaultValue(String.class);
            } else if (resultTemp instanceof NativeObject) {
                NativeObject nativeJsonObject = (NativeObject) resultTemp;
                result = (String) nativeJsonObject.getDefaultValue(String.class);
            } else {
                result = resultTemp.toString();
            }

        } catch (Exception e) {
            Log.e("Rhino", "RunScript--js--exception:" + e.getMessage());
            result = "";
        }
        return result;

    }

    /**
     * 替换script中状态值#####,调用rhino解析action序列化结果
     */
    public String getStatusByJs(String script, String jsonStr) {
        // Every occurrence of JSON_KEY in script is replaced by jsonStr as a JS literal, then
        // javaCallJs is called with no arguments. Empty input gives "".
        if (TextUtils.isEmpty(script) || TextUtils.isEmpty(jsonStr)) {
            return "";
        }
        String statusCode = "";
        String jsonLiteral;
        try {
            jsonLiteral = toJsonLiteral(jsonStr);
        } catch (JSONException e) {
            LogX.e("------", "getStatusByJs--json--exception:" + e.getMessage());
            return statusCode;
        }
        // Example: script "var s=#####;" with jsonStr {"a":1} becomes "var s={"a":1};".
        String tempStatusByJs = script.replace(JSON_KEY, jsonLiteral);
        try {
            statusCode = runScript(tempStatusByJs, JS_FUNCTION_NAME, new String[0]);
        } catch (Exception e) {
            LogX.e("------", "getStatusByJs--script--exception:" + e.getMessage());
        }
        return statusCode;
    }

    /**
     * Parsing first means only a JSON value reaches the script. Objects and arrays are
     * re-serialized, strings are quoted and escaped, and numbers, booleans and null become plain
     * text.
     */
    private static String toJsonLiteral(String jsonStr) throws JSONException {
        Object value = new JSONTokener(jsonStr).nextValue();
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        return String.valueOf(value);
    }


}
