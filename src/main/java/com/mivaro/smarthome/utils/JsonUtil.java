/*
 * Turns a JSON object string into a map from top-level keys to DefaultJSONParser.JSONDataHolder
 * values and reads string fields back, defaulting to empty strings.
 */
package com.mivaro.smarthome.utils;

import com.mivaro.smarthome.request.DefaultJSONParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Only the top level is split; a nested object or array stays whole inside its holder.
     * Malformed text throws JSONException to the caller.
     */
    public static Map<String, DefaultJSONParser.JSONDataHolder> buildJSONMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, DefaultJSONParser.JSONDataHolder> dataMap = new HashMap<>();
        Iterator it = object.keys();
        while(it.hasNext()){
            String key = (String) it.next();
            DefaultJSONParser.JSONDataHolder dataHolder = new DefaultJSONParser.JSONDataHolder(object.get(key));
            dataMap.put(key, dataHolder);
        }
        return dataMap;
    }

    public static String getJSONValue(Map<String, DefaultJSONParser.JSONDataHolder> dataMap, String key){
        // An absent key gives an empty string, never null.
        String value = "";
        if(dataMap.containsKey(key)){
            DefaultJSONParser.JSONDataHolder dataHolder = dataMap.get(key);
            value = dataHolder.getString();
        }
        return value;
    }

    public static String getJsonByKey(JSONObject jsonObject, String key) {
        // A null object, a missing key or a value that getString rejects all give an empty string.
        String result = "";
        try {
            if (null != jsonObject && jsonObject.has(key)) {
                result = jsonObject.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
