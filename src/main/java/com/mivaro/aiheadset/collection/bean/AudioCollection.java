package com.mivaro.aiheadset.collection.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有声节目收藏 (table of {@link com.mivaro.aiheadset.db.AudioCollectionDao}).
 */
public class AudioCollection extends AbstractMediaCollection {

    private String subtitle;
    private String audioType;
    private String provider;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    @Override
    public void readJSONObject(JSONObject json) throws JSONException {
        // Base fields are read first so the three fields below sit on top of a fully read
        // collection.
        super.readJSONObject(json);
        // An absent key leaves the field null rather than an empty string, which matches what
        // writeJSONObject leaves out.
        subtitle = json.optString("subtitle", null);
        audioType = json.optString("audioType", null);
        provider = json.optString("provider", null);
    }

    @Override
    public void writeJSONObject(JSONObject json) throws JSONException {
        super.writeJSONObject(json);
        // org.json drops a key whose value is null, so null fields are left out of the JSON and
        // read back as null.
        json.put("subtitle", subtitle);
        json.put("audioType", audioType);
        json.put("provider", provider);
    }
}
