/*
 * Supplies random voice tips for a scene from a two-level table: a scene names tip types, and each
 * type lists tip strings. init loads the table from a cached download if one exists and from the
 * bundled asset otherwise; updateTipsInfo downloads a new table and caches it for the next init.
 * Every load parses on an RxJava io thread and swaps tipsInfo on the main thread. getTips returns
 * an empty list until a load succeeds.
 */
package com.mivaro.aiheadset.manager;

import android.content.Context;

import com.mivaro.aiheadset.utils.HttpUtil;
import com.mivaro.aiheadset.utils.IOUtils;
import com.mivaro.aiheadset.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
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

    private static final String TIPS_FILE_NAME = "tips.json";

    private Context context;
    /**
     * Null until a load succeeds; each successful load replaces the whole table rather than
     * merging into it.
     */
    private TipsInfo tipsInfo;

    private TipsManager() {
    }

    public static TipsManager getInstance() {
        return InstanceHoler.INSTANCE;
    }

    private static class InstanceHoler {
        private static TipsManager INSTANCE = new TipsManager();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The cache file exists only after a download was parsed successfully, so a downloaded
        // table takes precedence over the asset on later starts.
        File cacheFile = new File(this.context.getCacheDir(), TIPS_FILE_NAME);
        if (cacheFile.exists()) {
            readFromFile(cacheFile);
        } else {
            readFromAssets();
        }
    }

    @SuppressWarnings({"ConstantConditions", "Range"})
    public List<String> getTips(String scene, int count) {
        List<String> list = new LinkedList<>();
        if (scene == null) {
            return list;
        }
        Random random = new Random();
        if (tipsInfo != null) {
            // 根据场景获取Tips类型
            List<String> types = tipsInfo.getTypes(scene);
            // 根据Tips包含的类型获取对应的Tips
            List<String> tips = new ArrayList<>();
            for (String type : types != null ? types : new ArrayList<String>()) {
                List<String> typeTips = tipsInfo.getTips(type);
                if (typeTips != null) {
                    tips.addAll(typeTips);
                }
            }
            // 随机获取Tips
            for (int i = 0; i < count && tips.size() > 0; i++) {
                random.setSeed(System.currentTimeMillis());
                int index = random.nextInt(tips.size());
                list.add(tips.get(index));
                // Removing the chosen entry is what stops it from being drawn again and makes the
                // loop end once the pool is empty.
                tips.remove(index);
            }
        }
        LogUtils.debug("Tips result: " + list);
        return list;
    }

    /**
     * Asynchronous; returns at once and replaces tipsInfo later on the main thread only if the
     * download parses.
     */
    public void updateTipsInfo(String url) {
        LogUtils.debug("Reading tips from network. " + url);

        Observable.just(url).map(new Function<String, TipsInfo>() {
            @Override
            public TipsInfo apply(String url) throws Exception {
                String json;
                try {
                    json = HttpUtil.queryUrl(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    // This null, like a null from readFromJson, reaches onError rather than
                    // onNext, since RxJava 2 rejects null values from map.
                    return null;
                }

                TipsInfo tipsInfo = readFromJson(json);
                // Only text that parsed is cached, so a failed or malformed download never
                // replaces the cache that init prefers.
                if (tipsInfo != null) {
                    IOUtils.saveCache(context, json, TIPS_FILE_NAME);
                }

                return tipsInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TipsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TipsInfo tipsInfo) {
                        if (tipsInfo != null) {
                            TipsManager.this.tipsInfo = tipsInfo;
                        } else {
                            LogUtils.warn("Read tips from network failed. tipsInfo is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.warn("Read tips from network failed.");
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.debug("Read tips from network complete.");
                    }
                });
    }

    /**
     * Reads the cached download on an io thread; a missing or malformed file leaves tipsInfo
     * unset.
     */
    private void readFromFile(File file) {
        LogUtils.debug("Reading tips from file. " + file.getAbsolutePath());

        Observable.just(file).map(new Function<File, TipsInfo>() {
            @Override
            public TipsInfo apply(File file) throws Exception {
                String json = IOUtils.readFileData(file.getAbsolutePath());

                return readFromJson(json);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TipsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TipsInfo tipsInfo) {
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
     * Reads the bundled tips.json when no cached download exists.
     */
    private void readFromAssets() {
        LogUtils.debug("Reading tips from assets.");

        Observable.just(TIPS_FILE_NAME).map(new Function<String, TipsInfo>() {
            @Override
            public TipsInfo apply(String fileName) throws Exception {
                String json = IOUtils.readAssets(context, fileName);

                return readFromJson(json);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TipsInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(TipsInfo tipsInfo) {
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
     * Expects a top-level "scenes" array of objects with "scene" and "types", and a top-level
     * "types" array of objects with "type" and "tips". A missing key or a wrong value type throws,
     * and the whole parse then gives null. A repeated scene or type name keeps only the last
     * entry.
     */
    private TipsInfo readFromJson(String json) {
        if (json == null) {
            return null;
        }

        try {
            TipsInfo tipsInfo = new TipsInfo();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray sceneArray = jsonObject.getJSONArray("scenes");
            for (int i = 0; i < sceneArray.length(); i++) {
                JSONObject object = sceneArray.getJSONObject(i);
                String scene = object.getString("scene");
                if (scene != null) {
                    JSONArray typeArray = object.getJSONArray("types");
                    List<String> list = jsonArrayToList(typeArray);
                    tipsInfo.putTypes(scene, list);
                }
            }

            JSONArray typeArray = jsonObject.getJSONArray("types");
            for (int i = 0; i < typeArray.length(); i++) {
                JSONObject object = typeArray.getJSONObject(i);
                String type = object.getString("type");
                JSONArray tipsArray = object.getJSONArray("tips");
                List<String> list = jsonArrayToList(tipsArray);
                tipsInfo.putTips(type, list);
            }

            return tipsInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each element is converted with toString, so numbers and other non-string values become their
     * JSON text.
     */
    private List<String> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object object = jsonArray.get(i);
            list.add(object.toString());
        }
        return list;
    }

    /**
     * Both lookups return null for an unknown key; getTips treats that as no types or no tips.
     */
    private class TipsInfo {
        // key: 场景名称，value: 场景对应的规则类型
        private Map<String, List<String>> typesMap = new HashMap<>();
        // key: 类型名称，value: 类型对应的Tips
        private Map<String, List<String>> tipsMap = new HashMap<>();

        public List<String> getTypes(String scene) {
            return typesMap.get(scene);
        }

        public List<String> getTips(String type) {
            return tipsMap.get(type);
        }

        public void putTips(String type, List<String> list) {
            tipsMap.put(type, list);
        }

        public void putTypes(String scene, List<String> list) {
            typesMap.put(scene, list);
        }
    }

    public void release() {

    }
}
