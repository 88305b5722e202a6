/*
 * Collects contact, music title, singer and keyword name lists, either given to a constructor or
 * parsed from JSON arrays by setUserInfo, and is handed to the native offline dictionary and
 * keyword calls in VoiceOfflineInterface. Each parse merges into the existing list for its
 * category instead of replacing it, so repeated setUserInfo calls pile up entries.
 */
package com.tencent.ai.sdk.jni;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {
    private List<String> contacts;
    private List<String> musics;
    private List<String> singers;
    private List<String> keywords;

    public UserInfo() {
    }

    /**
     * Constructor lists are stored by reference, so later merges append to the caller's own list
     * objects.
     */
    public UserInfo(List<String> keywords) {
        this.keywords = keywords;
    }

    public UserInfo(List<String> contacts, List<String> musics, List<String> singers, List<String> keywords) {
        this.contacts = contacts;
        this.musics = musics;
        this.singers = singers;
        this.keywords = keywords;
    }


    /**
     * Null or empty input changes nothing. The first non-empty list is adopted as is, and later
     * ones are appended without checking for entries already present. The other three private
     * setters follow the same rule.
     */
    private void setContacts(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (contacts == null) {
            this.contacts = list;
        } else {
            contacts.addAll(list);
        }
    }

    public List<String> getContacts() {
        return contacts;
    }

    private void setMusics(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (musics == null) {
            this.musics = list;
        } else {
            musics.addAll(list);
        }

    }

    public List<String> getMusics() {
        return musics;
    }

    private void setSingers(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (singers == null) {
            this.singers = list;
        } else {
            singers.addAll(list);
        }
    }

    public List<String> getSingers() {
        return singers;
    }

    private void setKeywords(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (keywords == null) {
            this.keywords = list;
        } else {
            keywords.addAll(list);
        }
    }

    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * Only "contact", "music" and "keyword" are recognised and any other key is ignored, so
     * singers can only arrive through music entries.
     */
    public void setUserInfo(String key, JSONArray value) {
        if ("contact".equals(key)) {
            setContacts(parseString(value));
        } else if ("music".equals(key)) {
            parseStringMusic(value);
        } else if ("keyword".equals(key)) {
            setKeywords(parseString(value));
        }
    }

    /**
     * Each element should be an object with a "name" string and an optional "singer" array, and
     * non-object elements are skipped. Example: [{"name":" A ","singer":["X","X "]},{"name":"A"}]
     * gives musics ["A","A"] and singers ["X"], because titles are trimmed but not deduplicated
     * while singers are trimmed and deduplicated.
     */
    private void parseStringMusic(JSONArray value) {
        final ArrayList<String> name_list = new ArrayList<String>();
        final ArrayList<String> singer_list = new ArrayList<String>();
        for (int i = 0; i < value.length(); i++) {
            JSONObject entry = value.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            String model_name = entry.optString("name");
            String singerName = null;
            if (!TextUtils.isEmpty(model_name)) {
                name_list.add(model_name.trim());
            }

            JSONArray text_singer = entry.optJSONArray("singer");
            // An entry without a singer array keeps its title, which was already added above.
            if (text_singer == null) {
                continue;
            }
            for (int j = 0; j < text_singer.length(); j++) {
                singerName = text_singer.optString(j);
                if (!TextUtils.isEmpty(singerName) && !singer_list.contains(singerName.trim())) {
                    singer_list.add(singerName.trim());
                }
            }
        }

        setMusics(name_list);
        setSingers(singer_list);
    }

    private ArrayList<String> parseString(JSONArray value) {
        // An empty array yields null, not an empty list, and the private setters treat null as no
        // input; the loop never touches data in that case.
        final ArrayList<String> data = (value.length() > 0) ? new ArrayList<String>() : null;

        for (int i = 0; i < value.length(); i++) {
            final JSONObject entry = value.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            String text = entry.optString("name");
            // Names are trimmed and kept once each within this array, so " Bob" and "Bob "
            // collapse into one "Bob".
            if (!TextUtils.isEmpty(text) && !data.contains(text.trim())) {
                data.add(text.trim());
            }
        }
        return data;
    }
}
