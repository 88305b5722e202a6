/*
 * Converts the "list" array of a load reply into CollectionItem objects, stamping each with the
 * type that was requested.
 */
package com.mivaro.cloud.collection;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CollectionJsonParser {

    @Nullable
    static CollectionItem parseItem(JSONObject jsonObject, int type) throws JSONException {
        CollectionItem item = new CollectionItem();
        item.setId(jsonObject.optInt("id"));
        item.setMediaId(jsonObject.optString("mediaId"));

        // A missing createTime gives an empty string, which fails to parse, so the item keeps
        // createTime 0 instead of failing the whole page.
        String createTime = jsonObject.optString("createTime");
        try {
            item.setCreateTime(DATE_FORMAT.parse(createTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        item.setContent(jsonObject.optString("content"));
        item.setType(type);
        return item;
    }

    @NonNull
    static List<CollectionItem> parseItems(JSONArray jsonArr, int type) throws JSONException {
        List<CollectionItem> list = new ArrayList<>();
        // A null array yields an empty list rather than an error.
        if(jsonArr == null)
            return list;

        for (int i = 0; i < jsonArr.length(); i++) {
            // A non-object element throws and aborts the whole list, which loadItems reports as
            // -2.
            JSONObject jo = jsonArr.getJSONObject(i);
            CollectionItem item = CollectionJsonParser.parseItem(jo, type);
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The pattern carries no zone, so strings are read in the device's default time zone.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
