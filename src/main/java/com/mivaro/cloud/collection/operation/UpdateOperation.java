/*
 * Builds the UPDATE entry of an operation list from opt UPDATE, the item's mediaId and its content
 * re-serialized through JSONObject.
 */
package com.mivaro.cloud.collection.operation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.mivaro.cloud.collection.CollectionItem;

class UpdateOperation extends CollectionOperation {
    public UpdateOperation(CollectionItem item) {
        super(item);
    }

    @Override
    public Map<String, String> toParamMap() {
        Map<String, String> map = new HashMap<>();
        map.put("opt", "UPDATE");
        map.put("mediaId", item.getMediaId());
        try {
            // If content is not a JSON object, the content key is left out and the entry is still
            // returned.
            map.put("content", new JSONObject(item.getContent()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
