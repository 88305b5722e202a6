/*
 * Converts an org.json object tree into nested, serializable JSONDataHolder values. fillMap wraps
 * the value under each key of a JSONObject in a holder, and the holder's constructor recurses back
 * into fillMap for nested objects and into buildList for arrays. Each holder fills only the one
 * field that matches its value's runtime type, so callers must already know which getter applies.
 */
package com.mivaro.mobile.login.commonlib.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class DefaultJSONParser {

    /**
     * Adds one holder per key and replaces any entry already stored under that key. Nested values
     * are converted recursively through the holder constructor.
     */
    private static void fillMap(Map<String, JSONDataHolder> map, JSONObject obj) throws JSONException {
        Iterator<String> it = obj.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object o = obj.get(key);
            map.put(key, new JSONDataHolder(o));
        }
    }

    public static class JSONDataHolder implements Serializable {

        private static final long serialVersionUID = 1302263940441808818L;
        private String mStrValue;
        private Double mDoubleValue;
        private int mIntValue;
        private Boolean mBoolValue;
        private List<Map<String, JSONDataHolder>> mList;
        private Map<String, JSONDataHolder> jsonObjectMap;

        /**
         * Picks one field from the value's runtime type. A value of any other type, such as Long
         * or JSONObject.NULL, leaves every field at its default.
         */
        public JSONDataHolder(Object o) throws JSONException {
            if (o instanceof String) {
                mStrValue = (String) o;
            } else if (o instanceof Double) {
                mDoubleValue = (Double) o;
            } else if (o instanceof JSONArray) {
                mList = new ArrayList<>();
                buildList((JSONArray) o);
            } else if (o instanceof JSONObject) {
                jsonObjectMap = new HashMap<>();
                fillMap(jsonObjectMap, (JSONObject) o);
            } else if (o instanceof Integer) {
                mIntValue = (Integer) o;
            } else if (o instanceof Boolean) {
                mBoolValue = (Boolean) o;
            }
        }

        /**
         * Returns 0 when the value was not an Integer, so a missing int looks the same as a real
         * zero.
         */
        public int getInt() {
            return mIntValue;
        }

        /**
         * Null unless the wrapped value was a Double.
         */
        public Double getDouble() {
            return mDoubleValue;
        }

        public Map<String, JSONDataHolder> getJsonObjectMap() {
            return jsonObjectMap;
        }

        public String getString() {
            return mStrValue;
        }

        /**
         * Returns false both for a JSON false and when the value was not a Boolean.
         */
        public boolean getbool() {
            return mBoolValue != null && mBoolValue;
        }

        public List<Map<String, JSONDataHolder>> getList() {
            return mList;
        }

        /**
         * Each array element becomes one map. Object elements keep their own keys, and any other
         * element is stored as its string form under the key "nokey". For example, [1, {"a":2}]
         * gives [{nokey:"1"}, {a:2}], where the 1 is held as the string "1".
         */
        private void buildList(JSONArray jsonArray) throws JSONException {
            int count = jsonArray.length();
            for (int i = 0; i < count; ++i) {
                JSONObject obj;
                try {
                    obj = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    // 无法转成map
                    String value = jsonArray.get(i).toString();
                    obj = new JSONObject();
                    obj.put("nokey", value);
                }
                Map<String, JSONDataHolder> map = new HashMap<>();
                fillMap(map, obj);
                mList.add(map);
            }
        }
    }
}
