package com.mivaro.aiheadset.collection.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐收藏 (table of {@link com.mivaro.aiheadset.db.MusicCollectionDao}); sortValue orders the list.
 */
public class MusicCollection extends AbstractMediaCollection {

    private String album;
    private String artist;
    private int sortValue;

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getSortValue() {
        return sortValue;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    @Override
    public void readJSONObject(JSONObject json) throws JSONException {
        super.readJSONObject(json);
        // An absent key leaves album or artist null rather than an empty string.
        album = json.optString("album", null);
        artist = json.optString("artist", null);
        // An absent or non-numeric sortValue reads as 0, so such a song sorts as if it had value
        // 0.
        sortValue = json.optInt("sortValue");
    }

    @Override
    public void writeJSONObject(JSONObject json) throws JSONException {
        super.writeJSONObject(json);
        json.put("album", album);
        json.put("artist", artist);
        // sortValue is an int and is always written. The string fields above drop out of the JSON
        // when null.
        json.put("sortValue", sortValue);
    }
}
