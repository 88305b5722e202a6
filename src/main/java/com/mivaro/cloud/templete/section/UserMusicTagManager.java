/*
 * Single shared holder for the user's chosen music tags: it loads them through
 * PageTemplateManager, caches them by resource id, and sends edits back as add, delete and reorder
 * lists. loadUserTags answers from the cache when it holds any entry and otherwise fetches, and a
 * successful fetch replaces the cache. updateTags compares the edited list with the cache, sends
 * the difference, and on success fetches again so the caller gets the reloaded list. loadAllTags
 * reads the full tag list and leaves the cache alone.
 */
package com.mivaro.cloud.templete.section;

import android.content.Context;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.templete.BaseElement;
import com.mivaro.cloud.templete.Module;
import com.mivaro.cloud.templete.PageTemplateManager;
import com.mivaro.cloud.templete.SingleElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserMusicTagManager {

    private Context context;
    /**
     * Keyed by getResId, so two tags with the same id leave only the last one put; an empty map is
     * read as not loaded, so a user with no tags causes a fetch on every loadUserTags call.
     */
    private Map<Integer, MusicTag> tagCache = new ConcurrentHashMap<>();

    private UserMusicTagManager() {
    }

    /**
     * The instance is created when getInstance first touches this holder class, and the JVM's
     * class initialization makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        static UserMusicTagManager instance = new UserMusicTagManager();
    }

    public static UserMusicTagManager getInstance() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        // Stores the application context instead of the given one so the singleton does not hold
        // on to a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
    }

    public void release() {
        this.context = null;
        tagCache.clear();
    }

    public void loadUserTags(MusicTagCallback callback) {
        // Map values come out in no set order, so they are sorted with the tags' natural ordering
        // before delivery; with a null callback the cached path does nothing and still skips the
        // fetch.
        if (tagCache.size() > 0) {
            if (callback != null) {
                List<MusicTag> tagList = new ArrayList<>(tagCache.values());
                Collections.sort(tagList);
                callback.onSuccess(tagList);
            }
            return;
        }
        fetchUserTags(callback);
    }

    private void fetchUserTags(final MusicTagCallback callback) {
        PageTemplateManager.getInstance().loadUserModules(1, new PageTemplateManager.ElementListCallback() {
            @Override
            public void onSuccess(List<BaseElement> result) {
                // The cache is cleared only inside the success path, so a failed fetch keeps the
                // previous entries.
                tagCache.clear();
                List<MusicTag> tagList = new ArrayList<>();
                BaseElement baseElement;
                for (int i = 0; i < result.size(); i++) {
                    baseElement = result.get(i);
                    if (baseElement instanceof SingleElement) {
                        MusicTag musicTag = new MusicTag((SingleElement) baseElement);
                        tagCache.put(musicTag.getResId(), musicTag);
                        tagList.add(musicTag);
                    }
                }
                // The cache is filled even when callback is null; sorting is done only for
                // delivery.
                if (callback != null) {
                    Collections.sort(tagList);
                    callback.onSuccess(tagList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.warn("Failed loading user music tag data, " + code + ": " + msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Tags are delivered in the order the module lists them, unsorted, and the cache is not read
     * or written.
     */
    public void loadAllTags(final MusicTagCallback callback) {
        PageTemplateManager.getInstance().loadModuleData(1, new PageTemplateManager.ModuleCallback() {
            @Override
            public void onSuccess(Module module) {
                List<BaseElement> result = module.getItems();
                List<MusicTag> tagList = new ArrayList<>();
                BaseElement baseElement;
                for (int i = 0; i < result.size(); i++) {
                    baseElement = result.get(i);
                    if (baseElement instanceof SingleElement) {
                        tagList.add(new MusicTag((SingleElement) baseElement));
                    }
                }
                if (callback != null) {
                    callback.onSuccess(tagList);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.warn("Failed loading all music tag data, " + code + ": " + msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Worked example: cache {1:sort0, 2:sort1, 3:sort2}, input [3, 1, 4] gives sorts 3:0, 1:1,
     * 4:2; tag 3 (was 2) and tag 1 (was 0) go to sortList, tag 4 is absent so it goes to addList,
     * and tag 2 is left over so it goes to deleteList.
     */
    public void updateTags(List<MusicTag> tagList, final MusicTagCallback callback) {
        List<MusicTag> newTags = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            // setSort is called on new MusicTag instances built from the inputs, not on the
            // caller's objects, and each tag's sort becomes its index in tagList.
            MusicTag tag = new MusicTag(tagList.get(i));
            tag.setSort(i);
            newTags.add(tag);
        }
        // Works on a copy so tagCache is unchanged until the server confirms; each matched id is
        // removed from the copy, and whatever remains is the set to delete.
        Map<Integer, MusicTag> newTagCache = new HashMap<>(tagCache);
        List<BaseElement> addList = new ArrayList<>();
        List<BaseElement> sortList = new ArrayList<>();
        MusicTag newTag;
        MusicTag oldTag;
        for (int i = 0; i < newTags.size(); i++) {
            newTag = newTags.get(i);
            // A repeated id in tagList finds nothing on its second pass, because the first match
            // removed it from the copy, so the repeat is treated as an add; with an empty cache
            // every tag is an add.
            oldTag = newTagCache.get(newTag.getResId());
            if (oldTag != null) {
                if (oldTag.getSort() != newTag.getSort()) {
                    sortList.add(newTag);
                }
                newTagCache.remove(oldTag.getResId());
            } else {
                addList.add(newTag);
            }
        }
        // 删除
        List<BaseElement> deleteList = new ArrayList<>(newTagCache.values());

        // On success the list is fetched again, which replaces the cache; a failure in that
        // refetch reaches the caller through onError like an update failure does.
        PageTemplateManager.getInstance().updateUserModules(1, addList, deleteList, sortList, new PageTemplateManager.UpdateCallback() {
            @Override
            public void onSuccess(int code) {
                LogUtils.debug("Update user music tag data success, reload list.");
                fetchUserTags(new MusicTagCallback() {
                    @Override
                    public void onSuccess(List<MusicTag> tagList) {
                        if (callback != null) {
                            callback.onSuccess(tagList);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.warn("Failed update user music tag data, " + code + ": " + msg);
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    public interface MusicTagCallback {
        void onSuccess(List<MusicTag> tagList);

        void onError(int code, String msg);
    }

}
