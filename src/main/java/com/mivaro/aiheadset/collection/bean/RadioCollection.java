package com.mivaro.aiheadset.collection.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电台收藏 (table of {@link com.mivaro.aiheadset.db.RadioCollectionDao}).
 */
public class RadioCollection extends AbstractMediaCollection {

    private String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void readJSONObject(JSONObject json) throws JSONException {
        super.readJSONObject(json);
        // An absent key leaves subtitle null. A null subtitle is then left out by writeJSONObject,
        // because org.json drops null values.
        subtitle = json.optString("subtitle", null);
    }

    @Override
    public void writeJSONObject(JSONObject json) throws JSONException {
        super.writeJSONObject(json);
        json.put("subtitle", subtitle);
    }
}
