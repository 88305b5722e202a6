/*
 * Converts JSON text into plain Java maps and arrays. getJsonType classifies a value by its first
 * character. parseJsonArray turns each element into a map through parseJsonObject, which keeps
 * scalars, turns arrays into String arrays and turns the "h" field into a Calendar. JSONException
 * from org.json propagates to the caller.
 */
package com.mivaro.statistics.p2p;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class P2pJsonParser {

    /**
     * String打断后返回数组 List
     */
    public static List<Map<String, Object>> parseJsonArray(String jsonStr) throws JSONException{
        List<Map<String, Object>> lstResult = new ArrayList<>();
        // A null input gives an empty list; an element that is not a JSON object makes
        // getJSONObject throw.
        if(jsonStr == null) return lstResult;
        JSONArray jsonArray = new JSONArray(jsonStr);
        for(int i = 0; i < jsonArray.length(); i ++){
            // Each element is serialized and parsed again so that parseJsonObject can be reused.
            Map<String, Object> map = parseJsonObject(jsonArray.getJSONObject(i).toString());
            lstResult.add(map);
        }
        return lstResult;
    }

    public static Map<String, Object> parseJsonObject(String jsonStr) throws JSONException{
        Map<String, Object> map = new HashMap<>();
        if(jsonStr == null) return map;
        JSONObject jsonObj = new JSONObject(jsonStr);
        Iterator<String> iterator = jsonObj.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            Object v = jsonObj.get(key);
            switch(getJsonType(v)){
                case JsonType.TYPE_ARRAY:
                    // A string value that starts with '[' is also classed as an array, and
                    // getJSONArray then throws JSONException.
                    JSONArray jsonArray = jsonObj.getJSONArray(key);
                    String[] lstV = new String[jsonArray.length()];
                    for(int i = 0; i < lstV.length; i ++){
                        // Elements become text, e.g. [1,null] gives {"1","null"}; nested
                        // containers become their JSON text.
                        lstV[i] = String.valueOf(jsonArray.opt(i));
                    }
                    map.put(key, lstV);
                    break;

                // There is no break, so nested objects fall through and are stored as JSONObject
                // unless the key is "h".
                case JsonType.TYPE_OBJECT:

                default:
                    if("h".equals(key)) {
                        Calendar calendar = new GregorianCalendar();
                        // "h" is read as epoch milliseconds, e.g. 1000 is one second after the
                        // epoch; a non-numeric value throws NumberFormatException.
                        Date date = new Date(Long.parseLong(String.valueOf(v)));
                        calendar.setTime(date);
                        map.put(key, calendar);
                        break;
                    } else {
                        map.put(key, v);
                        break;
                    }
            }
        }
        return map;
    }

    /**
     * 得到json的类型
     */
    public static int getJsonType(Object ojb) {
        // A null argument throws NullPointerException here; JSONObject.NULL prints "null" and is
        // classed as TYPE_OTHER.
        String str = ojb.toString();
        if (str == null || str.equals("")) {
            return JsonType.TYPE_OTHER;
        }
        // Only the first character decides, so numbers, booleans and plain strings are TYPE_OTHER.
        char last = str.substring(0, 1).toCharArray()[0];
        if (last == '{') {
            return JsonType.TYPE_OBJECT;
        } else if (last == '[') {
            return JsonType.TYPE_ARRAY;
        } else {
            return JsonType.TYPE_OTHER;
        }
    }

    public static final class JsonType {
        public static final int TYPE_OBJECT = 1;
        public static final int TYPE_ARRAY = 2;
        public static final int TYPE_OTHER = 3;
        private static final int[] allTypes = new int[]{
                TYPE_OBJECT,
                TYPE_ARRAY,
                TYPE_OTHER
        };

        public static int[] values() {
            // Returns a copy so that callers cannot change the shared array.
            return allTypes.clone();
        }

        protected JsonType() {}
    }
}
