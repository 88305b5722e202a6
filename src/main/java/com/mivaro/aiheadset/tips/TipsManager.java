/*
 * Loads scene-based usage tips and picks a random subset for a scene. init reads "tips.json" from
 * the cache directory if it exists, and otherwise the bundled asset of the same name. Either way
 * the JSON is parsed on an io thread into a TipsInfo and published on the main thread, replacing
 * tipsInfo only when parsing gave a result. The JSON maps each scene to a list of tip types and
 * each type to its tip strings; pickTips pools the tips of a scene's types and draws from that
 * pool without reuse.
 */
package com.mivaro.aiheadset.tips;

import android.content.Context;

import com.mivaro.aiheadset.utils.FileUtils2;
import com.mivaro.aiheadset.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsManager {

    private Context context;

    /**
     * Package-visible so NetworkTipsObserver can replace it. It stays null until a load succeeds,
     * and until then pickTips returns an empty list.
     */
    TipsInfo tipsInfo;

    private static class Holder {
        private static TipsManager INSTANCE = new TipsManager();
    }

    public static TipsManager getInstance() {
        return TipsManager.Holder.INSTANCE;
    }

    private TipsManager() {
    }

    /**
     * Only one source is read. An existing cache file is used even if it fails to parse, with no
     * fallback to the asset.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();

        File tipsFile = new File(this.context.getCacheDir(), "tips.json");
        if (tipsFile.exists()) {
            loadTipsFromFile(tipsFile);
        } else {
            loadTipsFromAssets();
        }
    }

    /**
     * Returns an empty list for a null scene, for a scene with no listed types, or before any tips
     * have loaded.
     */
    public List<String> pickTips(String scene, int count) {
        List<String> result = new LinkedList<>();

        if (scene == null) {
            return result;
        }

        Random random = new Random();

        if (tipsInfo != null) {
            // Pools the tips of every type listed for the scene. A type listed twice, or a tip
            // shared by two types, appears twice in the pool and can be drawn twice.
            List<String> tipsPool = new ArrayList<>();
            List<String> types = tipsInfo.getTypesForScene(scene);
            if (types == null) {
                types = new ArrayList<>();
            }
            for (String type : types) {
                List<String> tips = tipsInfo.getTipsForType(type);
                if (tips != null) {
                    tipsPool.addAll(tips);
                }
            }

            int num = 7; // 最多选取7条tips
            // Draws at most 7 entries, removing each drawn entry so the same pool slot is never
            // reused. A pool of 3 gives all 3 tips in random order; a pool of 20 gives 7.
            for (int i = 0; i < num && tipsPool.size() > 0; i++) {
                random.setSeed(System.currentTimeMillis());
                int idx = random.nextInt(tipsPool.size());
                result.add(tipsPool.get(idx));
                tipsPool.remove(idx);
            }
        }

        LogUtils.debug("Tips result: " + result);
        return result;
    }

    /**
     * Reads and parses the cached file off the main thread. A null parse result reaches onError in
     * RxJava 2 rather than onNext.
     */
    private void loadTipsFromFile(File tipsFile) {
        LogUtils.debug("Reading tips from file. " + tipsFile.getAbsolutePath());
        Observable
                .just(tipsFile)
                .map(new Function<File, TipsInfo>() {
                    @Override
                    public TipsInfo apply(File o) throws Exception {
                        return readTipsFile(o);
                    }

                    public TipsInfo readTipsFile(File tipsFile) {
                        String bizString = FileUtils2.readFile(tipsFile.getAbsolutePath());
                        return parseTipsInfo(bizString);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        applyTipsInfo((TipsInfo) o);
                    }

                    public void applyTipsInfo(TipsInfo tipsInfo) {
                        if (tipsInfo != null) {
                            TipsManager.this.tipsInfo = tipsInfo;
                        } else {
                            LogUtils.warn("Read tips from file failed. tipsInfo is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.warn("Read tips from file failed.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug("Read tips from file complete.");
                    }
                });
    }

    /**
     * Same pipeline as loadTipsFromFile, except the source is the bundled asset, read with the
     * application context stored by init.
     */
    private void loadTipsFromAssets() {
        LogUtils.debug("Reading tips from assets.");
        Observable
                .just("tips.json")
                .map(new Function<String, TipsInfo>() {
                    @Override
                    public TipsInfo apply(String o) throws Exception {
                        return readTipsAsset(o);
                    }

                    public TipsInfo readTipsAsset(String fileName) {
                        String bizString = FileUtils2.readAssetFile(context, fileName);
                        return parseTipsInfo(bizString);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        applyTipsInfo((TipsInfo) o);
                    }

                    public void applyTipsInfo(TipsInfo tipsInfo) {
                        if (tipsInfo != null) {
                            TipsManager.this.tipsInfo = tipsInfo;
                        } else {
                            LogUtils.warn("Read tips from assets failed. tipsInfo is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.warn("Read tips from assets failed.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug("Read tips from assets complete.");
                    }
                });
    }

    /**
     * Expected shape: {"scenes":[{"scene":..,"types":[..]}],"types":[{"type":..,"tips":[..]}]}.
     * Any missing key or wrong value type aborts the whole parse and returns null, so a partly
     * valid document yields no tips at all.
     */
    private TipsInfo parseTipsInfo(String bizString) {
        if (bizString == null) {
            return null;
        }

        try {
            TipsInfo tipsInfo = new TipsInfo();
            JSONObject mainJson = new JSONObject(bizString);
            JSONArray scenesJoson = mainJson.getJSONArray("scenes");
            for (int i = 0; i < scenesJoson.length(); i++) {
                JSONObject sceneJson = scenesJoson.getJSONObject(i);
                String scene = sceneJson.getString("scene");
                if (scene != null) {
                    JSONArray typesJson = sceneJson.getJSONArray("types");
                    List<String> types = parseStringArray(typesJson);
                    tipsInfo.putTypesForScene(scene, types);
                }
            }

            JSONArray typesJson = mainJson.getJSONArray("types");
            for (int i = 0; i < typesJson.length(); i++) {
                JSONObject tipsForTypeJson = typesJson.getJSONObject(i);
                String type = tipsForTypeJson.getString("type");
                JSONArray tipsJson = tipsForTypeJson.getJSONArray("tips");
                List<String> tips = parseStringArray(tipsJson);
                tipsInfo.putTipsForType(type, tips);
            }
            return tipsInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each element is converted with toString, so non-string entries become their text form; for
     * example, 3 becomes "3".
     */
    private List<String> parseStringArray(JSONArray typesJson) throws JSONException {
        List<String> types = new ArrayList<>();
        for (int k = 0; k < typesJson.length(); k++) {
            types.add(typesJson.get(k).toString());
        }
        return types;
    }

    /**
     * In-memory index of the parsed JSON. A scene or type that appears twice keeps its last list.
     */
    class TipsInfo {

        private Map<String, List<String>> tipsByType = new HashMap<>();
        private Map<String, List<String>> typesByScene = new HashMap<>();

        private TipsInfo() {
        }

        public List<String> getTypesForScene(String scene) {
            return typesByScene.get(scene);
        }

        public List<String> getTipsForType(String type) {
            return tipsByType.get(type);
        }

        public void putTipsForType(String type, List<String> tips) {
            tipsByType.put(type, tips);
        }

        public void putTypesForScene(String scene, List<String> types) {
            typesByScene.put(scene, types);
        }

    }

}
