package com.mivaro.cloud.collection.operation;

import java.util.HashMap;
import java.util.Map;

import com.mivaro.cloud.collection.CollectionItem;

/**
 * Serializes an item as a DELETE entry of the "opts" list: the media id is enough.
 */
class RemoveOperation extends CollectionOperation {
    public RemoveOperation(CollectionItem item) {
        super(item);
    }

    @Override
    public Map<String, String> toParamMap() {
        // A new map on each call; only opt and mediaId are sent, and no other field of the item.
        Map<String, String> map = new HashMap<>();
        map.put("opt", "DELETE");
        map.put("mediaId", item.getMediaId());
        return map;
    }
}
