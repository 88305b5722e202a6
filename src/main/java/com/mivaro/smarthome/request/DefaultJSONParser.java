/*
 * Turns an org.json object tree into nested JSONDataHolder maps, so callers can read typed values
 * by key. fillMap wraps each value of an object in a holder. The holder constructor fills the one
 * field that matches the value's runtime type. For a nested object or array it calls back into
 * fillMap or buildList, so the whole tree is converted during construction. Arrays become lists of
 * maps, and elements that are not objects are stored under the key "nokey".
 */
package com.mivaro.smarthome.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJSONParser {

    /**
     * 统一处理jsonDataHolder的填充
     * @param map
     * @param json
     * @throws JSONException
     */
    private static void fillMap(Map<String, JSONDataHolder> map, JSONObject json) throws JSONException {
        Iterator it = json.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            JSONDataHolder jdx = new JSONDataHolder(json.get(key));
            map.put(key, jdx);
        }
    }

    /**
     * 定义每个holder的情况
     */
    public static class JSONDataHolder implements Serializable {
        private static final long serialVersionUID = 1302263940441808818L;
        private String mStrValue;
        private Double mDoubleValue;
        private int mIntValue;
        private Boolean mBoolValue;
        private Map<String, JSONDataHolder> jsonObjectMap;
        private List<Map<String, JSONDataHolder>> mList;

        /**
         * Sets at most one field per holder. Any other runtime type, such as JSONObject.NULL or
         * Long, leaves every field at its default, so getInt gives 0 and the other getters give
         * null or false.
         */
        public JSONDataHolder(Object o) throws JSONException {
            if (o instanceof String) {
                mStrValue = (String) o;
            } else if (o instanceof Double) {
                mDoubleValue = (Double) o;
            } else if (o instanceof JSONArray) {
                mList = new ArrayList();
                buildList((JSONArray) o);
            } else if (o instanceof JSONObject) {
                jsonObjectMap = new HashMap<String, JSONDataHolder>();
                fillMap(jsonObjectMap, (JSONObject) o);
            } else if (o instanceof Integer) {
                mIntValue = (Integer) o;
            } else if (o instanceof Boolean) {
                mBoolValue = (Boolean) o;
            }
        }

        public int getInt() {
            return mIntValue;
        }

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
         * Returns false both for a stored false and for a holder that did not hold a Boolean.
         */
        public boolean getbool() {
            return mBoolValue != null && mBoolValue;
        }

        public List<Map<String, JSONDataHolder>> getList() {
            return mList;
        }

        /**
         * Each element becomes its own map. For the array [{"a":1}, 5] the list gets {"a": holder
         * of 1} and {"nokey": holder of the string "5"}, because a wrapped element is stored in
         * its toString form.
         */
        private void buildList(JSONArray array) throws JSONException {
            int length = array.length();
            for (int i = 0; i < length; ++i) {
                JSONObject json;
                try {
                    json = array.getJSONObject(i);
                } catch (JSONException ex) {
                    // The element is not a JSON object, so its string form is wrapped
                    String value = array.get(i).toString();
                    json = new JSONObject();
                    // Inserting 'no-key' to help map access
                    json.put("nokey", value);
                }
                Map<String, JSONDataHolder> map = new HashMap<String, JSONDataHolder>();
                fillMap(map, json);
                mList.add(map);
            }
        }
    }


}
