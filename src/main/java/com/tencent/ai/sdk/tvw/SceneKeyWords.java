/*
 * Keeps the keyword tables for a fixed set of scenes: it loads them from an encoded JSON file in
 * the config directory, matches recognised text against them and writes them back. Each Scene2
 * holds two maps keyed by keyword text, one for scene keywords and one for user keywords, and each
 * KeyWord carries an id and two thresholds. The edit calls take the scene out of the map, build
 * the replacement, work out the flat list of all keyword names and pass both to the SceneListener.
 * After setSceneKeyWords or coverSceneKeyWords succeeds, the scene is back in the map only once
 * saveScene or putScene stores it, and saveScene rewrites the file on a background thread. The
 * scenes map and the flat name list each have their own lock.
 */
package com.tencent.ai.sdk.tvw;

import android.text.TextUtils;

import com.tencent.ai.sdk.utils.EncodedFileUtils;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneKeyWords {
    /**
     * Flat list of keyword names across all scenes. It is seeded from the file and replaced as a
     * whole by saveScene; the edit methods copy it under its lock before deriving the list they
     * report.
     */
    private final ArrayList<String> keyWordList = new ArrayList<>();
    /**
     * Maps scene id to scene. The ids are the TvwSession constants 1, 2, 4 and 8, plus any id read
     * from the file. Every access locks this map.
     */
    private final HashMap<Integer, Scene2> scenes = new HashMap<>();
    /**
     * Stored by setMode and returned by getMode; matching in this class does not read it.
     */
    private int mode = TvwSession.ISS_TVW_SCENE_GLOBAL;
    private final SceneListener listener;
    /**
     * Directory that holds scence.info; loadScenes reads that file and saveTask writes it.
     */
    private String configDir;

    /**
     * Gets the proposed new scene, the old one and the recomputed name list; save is false from
     * resetScene and true from the keyword edits.
     */
    interface SceneListener {
        /**
         * Scene change callback.
         */
        void onSceneChanged(int sceneId, List<String> keyWordList, Scene2 newScene, Scene2 oldScene, boolean save);
    }

    /**
     * Holds the map key that matched; matchKeyWord only ever builds one with matched true and
     * returns null on a miss.
     */
    class MatchResult {
        public final String word;
        public final boolean matched;

        public MatchResult(String word, boolean matched) {
            this.word = word;
            this.matched = matched;
        }
    }

    /**
     * The four default scenes are built before the file is read, so a file entry with the same id
     * replaces the empty default.
     */
    SceneKeyWords(String configDir, SceneListener _listener) {
        this.configDir = configDir;
        listener = _listener;
        initScenes();
    }

    int setMode(int mode) {
        this.mode = mode;
        return 0;
    }

    /**
     * Returns {} for an unknown id; otherwise the id under the key ScenceId and id/text pairs from
     * both keyword maps, without thresholds. Errors are swallowed and the partly filled object is
     * returned.
     */
    String sceneToJson(int scene) {
        JSONObject jo = new JSONObject();
        try {
            Scene2 s;
            synchronized (scenes) {
                s = scenes.get(scene);
            }

            if (s != null) {
                jo.put("ScenceId", scene);
                jo.put("KeyList", s.toJsonArray());
            }
        } catch (Exception e) {

        }

        return jo.toString();
    }

    int getMode() {
        return mode;
    }

    /**
     * Always returns 0, because loadScenes swallows file and parse errors.
     */
    private int initScenes() {
        Scene2 global = createScene(TvwSession.ISS_TVW_SCENE_GLOBAL);
        Scene2 confirm = createScene(TvwSession.ISS_TVW_SCENE_CONFIRM);
        Scene2 select = createScene(TvwSession.ISS_TVW_SCENE_SELECT);
        Scene2 ac = createScene(TvwSession.ISS_TVW_SCENE_ANSWER_CALL);
        synchronized (scenes) {
            scenes.put(TvwSession.ISS_TVW_SCENE_GLOBAL, global);
            scenes.put(TvwSession.ISS_TVW_SCENE_CONFIRM, confirm);
            scenes.put(TvwSession.ISS_TVW_SCENE_SELECT, select);
            scenes.put(TvwSession.ISS_TVW_SCENE_ANSWER_CALL, ac);
        }
        loadScenes();
        return 0;
    }

    /**
     * Each array element is the string form of one scene as saveTask writes it. keyWordList is
     * appended to, not cleared, so a name used by two scenes is listed twice. A parse error ends
     * the loop, and the scenes already read stay in place.
     */
    private void loadScenes() {
        String keys = EncodedFileUtils.readEncodedString(configDir + "/scence.info");
        if (!TextUtils.isEmpty(keys)) {
            try {
                JSONArray ja = new JSONArray(keys);
                for (int i = 0; i < ja.length(); i++) {
                    String item = ja.optString(i);
                    Scene2 s = new Scene2();
                    s.parseJson(item);
                    synchronized (scenes) {
                        scenes.put(s.sceneId, s);
                    }
                    synchronized (keyWordList) {
                        keyWordList.addAll(s.getKeyWordNames());
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns -1 when the id has no entry or maps to null, otherwise 0.
     */
    int validateScene(int scene, int action, int threshold) {
        Scene2 s;
        synchronized (scenes) {
            if (!scenes.containsKey(scene)) {
                return -1;
            }
            s = scenes.get(scene);
        }
        if (s == null) {
            return -1;
        }
        return 0;
    }

    /**
     * Puts an empty named scene in place of the old one and reports the global name list minus the
     * old scene's names, with save false. Returns 10000 when there is no listener or the id is
     * unknown; the id check runs under the lock, so an unknown id leaves the map untouched.
     */
    int resetScene(int scene) {
        if (listener == null) {
            return 10000;
        }
        Scene2 newScene = createScene(scene);
        Scene2 old;
        List<String> keys;
        synchronized (scenes) {
            if (!scenes.containsKey(scene)) {
                return 10000;
            }
            old = scenes.remove(scene);
            keys = new ArrayList<>(old.getKeyWordNames());
            scenes.put(scene, newScene);
        }
        ArrayList<String> allKeys = new ArrayList<>();
        synchronized (keyWordList) {
            allKeys.addAll(keyWordList);
        }
        // removeAll drops every occurrence of a name, so a name that another scene also uses
        // vanishes from the list too. Example: list [a, b, c] and old scene names [b] give [a, c].
        allKeys.removeAll(keys);
        if (listener != null) {
            listener.onSceneChanged(scene, allKeys, newScene, old, false);
            return 0;
        } else {
            synchronized (scenes) {
                scenes.put(scene, old);
            }
            return -2;
        }
    }

    /**
     * Merges user keywords from JSON of the form {"Keywords": [...]} into the existing scene; an
     * entry with the same text replaces the earlier one.
     */
    int setSceneKeyWords(int sceneId, String value) {
        Scene2 s;
        synchronized (scenes) {
            if (!scenes.containsKey(sceneId)) {
                return -1;
            }
            // The scene stays out of the map while it is being edited; on success this method does
            // not put it back.
            s = scenes.remove(sceneId);
        }
        if (s == null) {
            return -1;
        }
        // Copy taken before parsing so the pre-edit maps can be restored. The maps are new but the
        // KeyWord objects are shared.
        Scene2 old = new Scene2(s);
        int ret = s.parseKeyWords(value);
        boolean success = false;
        if (ret == 0) {
            ArrayList<String> allKeys = new ArrayList<>();
            synchronized (keyWordList) {
                allKeys.addAll(keyWordList);
            }
            List<String> sceneKeys = s.getKeyWordNames();
            // Removing and then adding the scene's names leaves each once, at the end. Example:
            // [a, b] with scene names [b, d] becomes [a, b, d].
            allKeys.removeAll(sceneKeys);
            allKeys.addAll(sceneKeys);
            success = notifyListener(sceneId, allKeys, s, old);
        }
        // A parse failure or a missing listener puts the pre-edit copy back and returns -2.
        if (!success) {
            synchronized (scenes) {
                scenes.put(sceneId, old);
            }
            ret = -2;
        }
        return ret;
    }

    /**
     * Replaces the scene with a fresh one that holds only the given user keywords, and creates the
     * scene if the id was not present.
     */
    int coverSceneKeyWords(int scene, String keys) {
        Scene2 s = createScene(scene);
        if (s == null) {
            return -1;
        }
        Scene2 old = null;
        List<String> oldKeys = null;
        synchronized (scenes) {
            if (scenes.containsKey(scene)) {
                old = scenes.remove(scene);
                oldKeys = new ArrayList<>(old.getKeyWordNames());
            }
        }
        int ret = s.parseKeyWords(keys);
        boolean success = false;
        if (ret == 0) {
            ArrayList<String> allKeys = new ArrayList<>();
            synchronized (keyWordList) {
                allKeys.addAll(keyWordList);
            }
            // Old names are removed first, so keywords dropped by the replacement leave the list.
            // Example: list [a, b, c], old [b, c] and new [c, d] give [a, c, d].
            if (oldKeys != null) {
                allKeys.removeAll(oldKeys);
            }
            List<String> newKeys = s.getKeyWordNames();
            allKeys.removeAll(newKeys);
            allKeys.addAll(newKeys);
            success = notifyListener(scene, allKeys, s, old);
        }
        // Rollback and the -2 code apply only when a previous scene existed; for a new id the
        // parse result is returned as it is.
        if (!success && old != null) {
            synchronized (scenes) {
                scenes.put(scene, old);
            }
            ret = -2;
        }
        return ret;
    }

    /**
     * Scans the scenes in HashMap order and returns the first hit, so when keywords overlap, the
     * winning scene depends on that order. Returns null for empty text. The elapsed time is logged
     * only on a miss, because a hit returns from inside the loop.
     */
    SceneKeyWordHit findKeyWord(String word) {
        long t = System.currentTimeMillis();
        if (!TextUtils.isEmpty(word)) {
            if (!isBlocked(word)) {
                synchronized (scenes) {
                    Collection<Scene2> list = scenes.values();
                    Iterator<Scene2> iterable = list.iterator();
                    while (iterable.hasNext()) {
                        Scene2 s = iterable.next();
                        if (s != null) {
                            KeyWord k = s.findKeyWord(word);
                            if (k != null) {
                                return new SceneKeyWordHit(s.sceneId, k);
                            }
                        }
                    }
                }
            }
        }
        t = System.currentTimeMillis() - t;
        LogUtils.d("TvwScenceKeyWords", "time = " + t);
        return null;
    }

    /**
     * An id other than the four constants gets its id set but no name.
     */
    private Scene2 createScene(int sceneId) {
        Scene2 s = new Scene2();
        s.setSceneId(sceneId);
        switch (sceneId) {
            case TvwSession.ISS_TVW_SCENE_GLOBAL:
                s.setSceneName("Global");
                break;
            case TvwSession.ISS_TVW_SCENE_CONFIRM:
                s.setSceneName("Confirm");
                break;
            case TvwSession.ISS_TVW_SCENE_SELECT:
                s.setSceneName("Select");
                break;
            case TvwSession.ISS_TVW_SCENE_ANSWER_CALL:
                s.setSceneName("AnswerCall");
                break;
        }
        return s;
    }

    /**
     * Returns false only when there is no listener; whatever the callback does is not checked.
     */
    private boolean notifyListener(final int scene, final ArrayList<String> allKeys, final Scene2 newScene, final Scene2 oldScene) {
        if (listener != null) {
            listener.onSceneChanged(scene, allKeys, newScene, oldScene, true);
            return true;
        }
        return false;
    }

    /**
     * Stores the scene without changing keyWordList or writing the file.
     */
    void putScene(int scene, Scene2 scene1) {
        synchronized (scenes) {
            scenes.put(scene, scene1);
        }
    }

    /**
     * Replaces the flat name list with the one given, then starts a new thread that rewrites the
     * file from the whole map.
     */
    void saveScene(int scene, List<String> keys, Scene2 scene1) {
        synchronized (scenes) {
            scenes.put(scene, scene1);
        }
        synchronized (keyWordList) {
            keyWordList.clear();
            keyWordList.addAll(keys);
        }
        new Thread(saveTask, "WriteScenceConfig").start();
    }

    /**
     * Writes one JSON array holding each scene's toJson string, the shape that loadScenes reads
     * back. Write errors are swallowed.
     */
    Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            Iterator<Scene2> list;
            synchronized (scenes) {
                Collection<Scene2> keys = scenes.values();
                list = keys.iterator();
            }
            try {
                JSONArray ja = new JSONArray();
                while (list.hasNext()) {
                    Scene2 s = list.next();
                    ja.put(s.toJson());
                }
                String result = ja.toString();
                EncodedFileUtils.writeEncodedString(result, configDir + "/scence.info");
            } catch (Exception e) {

            }
        }
    };

    /**
     * Holds a keyword's id, text and two default thresholds; toString emits the JSON object that
     * parseJson and fillFromJson read.
     */
    class KeyWord {
        private int keyWordId;
        private String keyWord;
        private int threshold36;
        private int threshold40;

        public KeyWord() {
        }

        public int getKeyWordId() {
            return keyWordId;
        }

        public void setKeyWordId(int keyWordId) {
            this.keyWordId = keyWordId;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public void setThreshold36(int threshold) {
            threshold36 = threshold;
        }

        public void setThreshold40(int threshold) {
            threshold40 = threshold;
        }

        /**
         * A missing field falls back to 0 or the empty string through optInt and optString; only
         * JSON that cannot be parsed returns -1.
         */
        public int parseJson(String value) {
            try {
                JSONObject jo = new JSONObject(value);
                int id = jo.optInt("KeyWordId");
                String key = jo.optString("KeyWord");
                int threshold36 = jo.optInt("DefaultThreshold36");
                int threshold40 = jo.optInt("DefaultThreshold40");
                setKeyWord(key);
                setKeyWordId(id);
                setThreshold36(threshold36);
                setThreshold40(threshold40);
                return 0;
            } catch (Exception e) {

            }
            return -1;
        }

        @Override
        public String toString() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("KeyWordId", keyWordId);
                jo.put("KeyWord", keyWord);
                jo.put("DefaultThreshold36", threshold36);
                jo.put("DefaultThreshold40", threshold40);
            } catch (Exception e) {
            }
            return jo.toString();
        }

        /**
         * Uses the same field mapping as parseJson, but assigns the fields directly and leaves the
         * object unchanged when the JSON is bad.
         */
        public void fillFromJson(String item) {
            try {
                JSONObject jo = new JSONObject(item);
                int id = jo.optInt("KeyWordId");
                String key = jo.optString("KeyWord");
                int threshold36 = jo.optInt("DefaultThreshold36");
                int threshold40 = jo.optInt("DefaultThreshold40");
                keyWordId = id;
                keyWord = key;
                this.threshold36 = threshold36;
                this.threshold40 = threshold40;
            } catch (Exception e) {

            }
        }
    }

    /**
     * The scene map is filled from the file's kArr; the user map is filled from uArr and from
     * parseKeyWords. Lookups try scene keywords before user keywords.
     */
    class Scene2 {
        private HashMap<String, KeyWord> sceneKeyWords = new HashMap<>();
        private HashMap<String, KeyWord> userKeyWords = new HashMap<>();
        private int sceneId;
        private String sceneName;
        private String keyWordType;

        public Scene2() {

        }

        /**
         * Builds new maps that share the source's KeyWord values.
         */
        public Scene2(Scene2 s) {
            if (s != null) {
                sceneId = s.sceneId;
                sceneName = s.sceneName;
                keyWordType = s.keyWordType;
                synchronized (sceneKeyWords) {
                    sceneKeyWords.putAll(s.sceneKeyWords);
                }
                synchronized (userKeyWords) {
                    userKeyWords.putAll(s.userKeyWords);
                }
            }
        }

        public void setSceneId(int id) {
            sceneId = id;
        }

        public void setSceneName(String name) {
            sceneName = name;
        }

        /**
         * Locks the argument map, not this scene's map.
         */
        public void addKeyWords(HashMap<String, KeyWord> keys) {
            synchronized (keys) {
                sceneKeyWords.putAll(keys);
            }
        }

        public void addUserKeyWords(HashMap<String, KeyWord> keys) {
            synchronized (keys) {
                userKeyWords.putAll(keys);
            }
        }

        /**
         * Returns the first keyword whose text occurs inside the input. Example: the input "please
         * answer now" matches the key "answer".
         */
        public KeyWord findKeyWord(String keyWord) {
            MatchResult res = matchKeyWord(keyWord, sceneKeyWords);
            if (res != null && res.matched) {
                synchronized (sceneKeyWords) {
                    return sceneKeyWords.get(res.word);
                }
            }
            res = matchKeyWord(keyWord, userKeyWords);
            if (res != null && res.matched) {
                synchronized (userKeyWords) {
                    return userKeyWords.get(res.word);
                }
            }
            return null;
        }

        /**
         * Runs a substring test in key-set order. A key that is the empty string, which
         * fillFromJson stores when KeyWord is absent, matches every non-empty input.
         */
        private MatchResult matchKeyWord(String keyWord, HashMap<String, KeyWord> keys) {
            if (keys == null || TextUtils.isEmpty(keyWord)) {
                return null;
            }
            synchronized (keys) {
                Iterator<String> it = keys.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (keyWord.contains(key)) {
                        return new MatchResult(key, true);
                    }
                }
                return null;
            }
        }

        /**
         * Reads the id, name and type, then the kArr and uArr arrays of KeyWord strings; entries
         * with the same text collapse to the last one. If either array is missing, the call throws
         * inside the try and no keywords are added, although the id and name are already set.
         */
        public void parseJson(String value) {
            try {
                JSONObject jo = new JSONObject(value);
                sceneId = jo.optInt("SceneId");
                sceneName = jo.optString("SceneName");
                keyWordType = jo.optString("keyWordType");
                JSONArray ja = jo.optJSONArray("kArr");
                HashMap<String, KeyWord> maps = new HashMap<>();
                for (int i = 0; i < ja.length(); i++) {
                    String item = ja.optString(i);
                    KeyWord k = new KeyWord();
                    k.fillFromJson(item);
                    maps.put(k.keyWord, k);
                }
                JSONArray uArr = jo.optJSONArray("uArr");
                HashMap<String, KeyWord> uKeys = new HashMap<>();
                for (int i = 0; i < uArr.length(); i++) {
                    String item = uArr.optString(i);
                    KeyWord k = new KeyWord();
                    k.fillFromJson(item);
                    uKeys.put(k.keyWord, k);
                }
                addKeyWords(maps);
                addUserKeyWords(uKeys);
            } catch (Exception e) {

            }
        }

        /**
         * Entries that fail KeyWord.parseJson are skipped. A missing Keywords array ends in -1
         * with nothing added, because the map is merged only after the loop.
         */
        public int parseKeyWords(String keys) {
            try {
                HashMap<String, KeyWord> userKeys = new HashMap<>();
                JSONObject jo = new JSONObject(keys);
                JSONArray ja = jo.optJSONArray("Keywords");
                for (int i = 0; i < ja.length(); i++) {
                    KeyWord k = new KeyWord();
                    int ret = k.parseJson(ja.getString(i));
                    if (ret == 0) {
                        userKeys.put(k.keyWord, k);
                    }
                }
                addUserKeyWords(userKeys);
                return 0;
            } catch (Exception e) {

            }
            return -1;
        }

        /**
         * Scene names come first, then user names; text present in both maps appears twice.
         */
        public ArrayList<String> getKeyWordNames() {
            ArrayList<String> list = new ArrayList<>();
            Collection<String> keys = sceneKeyWords.keySet();
            list.addAll(keys);
            keys = userKeyWords.keySet();
            list.addAll(keys);
            return list;
        }

        /**
         * Emits id and text only, for sceneToJson; thresholds are left out.
         */
        public JSONArray toJsonArray() {
            JSONArray ja = new JSONArray();
            try {
                Collection<KeyWord> koList = sceneKeyWords.values();
                Iterator<KeyWord> koit = koList.iterator();
                while (koit.hasNext()) {
                    KeyWord ko = koit.next();
                    if (ko != null) {
                        JSONObject jo = new JSONObject();
                        jo.put("KeyWordId", ko.getKeyWordId());
                        jo.put("KeyWord", ko.getKeyWord());
                        ja.put(jo);
                    }
                }

                koList = userKeyWords.values();
                koit = koList.iterator();
                while (koit.hasNext()) {
                    KeyWord ko = koit.next();
                    if (ko != null) {
                        JSONObject jo = new JSONObject();
                        jo.put("KeyWordId", ko.getKeyWordId());
                        jo.put("KeyWord", ko.getKeyWord());
                        ja.put(jo);
                    }
                }
            } catch (Exception e) {

            }
            return ja;
        }

        /**
         * Stores each keyword as its JSON string rather than a nested object, which matches the
         * optString reads in parseJson.
         */
        public String toJson() {
            JSONObject jo = new JSONObject();
            try {
                JSONArray ja = new JSONArray();
                Collection<KeyWord> koList = sceneKeyWords.values();
                Iterator<KeyWord> koit = koList.iterator();
                while (koit.hasNext()) {
                    KeyWord ko = koit.next();
                    String it = ko.toString();
                    ja.put(it);
                }
                jo.put("kArr", ja);

                ja = new JSONArray();
                koList = userKeyWords.values();
                koit = koList.iterator();
                while (koit.hasNext()) {
                    KeyWord ko = koit.next();
                    String it = ko.toString();
                    ja.put(it);
                }
                jo.put("uArr", ja);
                jo.put("SceneId", sceneId);
                jo.put("SceneName", sceneName);
                jo.put("keyWordType", keyWordType);
            } catch (Exception e) {

            }
            return jo.toString();
        }
    }

    private boolean isBlocked(String text) {
        return false;
    }

    /**
     * Result of findKeyWord: the scene id and the KeyWord object itself, which is shared with the
     * scene's map.
     */
    class SceneKeyWordHit {
        public final int sceneId;
        public final KeyWord keyWord;

        public SceneKeyWordHit(int sceneId, KeyWord keyWord) {
            this.sceneId = sceneId;
            this.keyWord = keyWord;
        }
    }
}
