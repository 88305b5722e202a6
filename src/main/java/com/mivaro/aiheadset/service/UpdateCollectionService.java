/*
 * Syncs the music and audio collections from the cloud into the local database. A start request
 * clears both finish flags. Each collection type then compares the cloud update time with its
 * stored sync time and, when the cloud is newer, clears local rows and pulls pages until the cloud
 * total is reached. Every success or failure path ends in onCollectionFinished, and once both
 * types are done the service broadcasts a finish action and stops itself. A session counter lets
 * callbacks from an earlier run see that they are stale and stop.
 */
package com.mivaro.aiheadset.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mivaro.aiheadset.collection.MediaCollectionManager;
import com.mivaro.aiheadset.collection.bean.AbstractMediaCollection;
import com.mivaro.aiheadset.collection.bean.AudioCollection;
import com.mivaro.aiheadset.collection.bean.MusicCollection;
import com.mivaro.aiheadset.utils.HeadsetPrefs;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.collection.CloudMediaCollectionManager;
import com.mivaro.cloud.collection.CollectionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新收藏服务
 *
 */
public class UpdateCollectionService extends Service {

    /**
     * Static, so it keeps counting across service instances: after stopSelf a recreated service
     * starts with updating false, yet late callbacks from the old instance still see a different
     * session and abort.
     */
    private static int sessionId = 0;

    /**
     * Per collection class, whether its sync has ended in this session; checkAllFinished waits for
     * every entry to be true.
     */
    private Map<Class, Boolean> finishedFlags = new HashMap<>();
    /**
     * Running count of items written this session per class, compared against the cloud's total to
     * decide when paging stops.
     */
    private Map<Class, Integer> itemCounts = new HashMap<>();
    private boolean updating = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Must run before the checks start, because checkAllFinished counts an empty or partly filled
     * map as finished.
     */
    private void resetState() {
        finishedFlags.put(MusicCollection.class, false);
        finishedFlags.put(AudioCollection.class, false);
        itemCounts.put(MusicCollection.class, 0);
        itemCounts.put(AudioCollection.class, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION".equals(intent.getAction())) {
            // A request arriving mid-sync is dropped, including its customer number, rather than
            // queued.
            if (updating) {
                return super.onStartCommand(intent, flags, startId);
            }
            updating = true;
            sessionId++;
            resetState();

            String custNumber = intent.getStringExtra("custNum");

            // On a change of customer, both stored sync times drop to 0, so any positive cloud
            // time compares as newer and forces a full clear and reload for the new user.
            if (!HeadsetPrefs.getLastCollectionCustNum(this).equals(custNumber)) {
                LogUtils.info("Clear old user collections data.");
                resetSyncTime(MusicCollection.class);
                resetSyncTime(AudioCollection.class);
            }

            HeadsetPrefs.setLastCollectionCustNum(this, custNumber);

            LogUtils.info("Start update collections. ");

            // Both checks are started back to back, and each completes on its own through its
            // callbacks.
            checkUpdate(MusicCollection.class);
            checkUpdate(AudioCollection.class);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private <T extends AbstractMediaCollection> void resetSyncTime(Class<T> clazz) {
        int type = MediaCollectionManager.getCollectionType(clazz);
        HeadsetPrefs.setUpdateTime(getApplicationContext(), type, 0L);
    }

    private <T extends AbstractMediaCollection> void checkUpdate(final Class<T> clazz) {
        LogUtils.debug("Checking " + clazz.getSimpleName() + "s update...");
        final int collectionType = MediaCollectionManager.getCollectionType(clazz);

        // Captured now so each callback can tell whether a newer session has started since this
        // request was sent.
        final int session = sessionId;

        // 检查云端修改时间，本地最后一次同步时间，如果云端较新，则更新云端数据到本地数据库
        CloudMediaCollectionManager.getInstance().getUpdateTime(new CloudMediaCollectionManager.UpdateTimeCallback() {
            @Override
            public void onSuccess(final long updateTime) {
                if (session != sessionId) {
                    abortUpdate(session, clazz);
                    return;
                }
                // Syncs only when the stored time is strictly older: stored 1000 with cloud 2000
                // updates, while equal times go straight to finished.
                if (HeadsetPrefs.getUpdateTime(getApplicationContext(), collectionType) < updateTime) {
                    LogUtils.debug("Check " + clazz.getSimpleName() + "s update success, need update.");
                    LogUtils.debug("Clearing " + clazz.getSimpleName() + "s in database...");
                    MediaCollectionManager.getInstance().clearCollections(new MediaCollectionManager.OperationCallback() {
                        @Override
                        public void onComplete2() {
                            if (session != sessionId) {
                                abortUpdate(session, clazz);
                                return;
                            }
                            LogUtils.debug("Clear " + clazz.getSimpleName() + "s in database success.");
                            // Paging begins with a null token, and the cloud time is carried along
                            // and saved only after the last page is written.
                            syncFromId(null, updateTime, clazz);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorString) {
                            logError("Clear " + clazz.getSimpleName() + "s in database failed.", errorCode, errorString);
                            // A failure still marks this class finished, so the other type's
                            // completion can end the service.
                            onCollectionFinished(clazz);
                        }
                    }, clazz);
                } else {
                    LogUtils.debug("Check " + clazz.getSimpleName() + "s update success, not need update.");
                    onCollectionFinished(clazz);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                if (session != sessionId) {
                    abortUpdate(session, clazz);
                    return;
                }
                logError("Check music collection update time failed.", errorCode, errorString);
                onCollectionFinished(clazz);
            }
        }, collectionType);
    }

    /**
     * Loads one page of up to 500 items, writes it to the database, then recurses from the last
     * item's id until the running count reaches the cloud's total. The stored sync time is updated
     * only at the end, so a failure part-way keeps the old time and the next request sees the
     * cloud as newer again.
     */
    private <T extends AbstractMediaCollection> void syncFromId(
            final Integer pageToken, final long updateTime, final Class<T> clazz) {
        LogUtils.debug("Updating " + clazz.getSimpleName() + "s start from id(" + pageToken + ")...");

        final int session = sessionId;
        final int collectionType = MediaCollectionManager.getCollectionType(clazz);


        // 分页加载云端数据
        CloudMediaCollectionManager.getInstance().loadItems(
                pageToken, 500, new CloudMediaCollectionManager.LoadCallback() {
                    @Override
                    public void onSuccess(@NonNull final List<CollectionItem> items, final Integer nextPageToken, final int totalCount) {
                        if (session != sessionId) {
                            abortUpdate(session, clazz);
                            return;
                        }

                        LogUtils.debug("Load " + clazz.getSimpleName() + "s success, obtain " + items.size() + " item(s) this time, total is " + totalCount);
                        // An empty page or a zero total ends the sync at once and records the
                        // cloud time as synced.
                        if (totalCount != 0 && items.size() != 0) {
                            // 保存分页加载的数据到数据库中
                            LogUtils.debug("Writing " + clazz.getSimpleName() + "s to database...");
                            MediaCollectionManager.getInstance().insertCloudCollections(items, new MediaCollectionManager.OperationCallback() {
                                @Override
                                public void onComplete2() {
                                    if (session != sessionId) {
                                        abortUpdate(session, clazz);
                                        return;
                                    }
                                    // A missing count is taken as 0. With a total of 1200, pages
                                    // of 500, 500 and 200 give counts of 500, 1000 and 1200, and
                                    // only the third stops paging.
                                    Integer count = itemCounts.get(clazz);
                                    if (count == null) {
                                        count = 0;
                                    }
                                    count += items.size();
                                    itemCounts.put(clazz, count);

                                    LogUtils.debug("Writing " + clazz.getSimpleName() + "s to database success. Already have " + count + " item(s) in database.");

                                    // 继续加载，直到全部加载完毕
                                    if (count < totalCount && items.size() != 0) {
                                        // The next page starts after the id of the last item
                                        // written, not from nextPageToken.
                                        int lastId = items.get(items.size() - 1).getId();
                                        syncFromId(lastId, updateTime, clazz);
                                    } else {
                                        HeadsetPrefs.setUpdateTime(getApplicationContext(), collectionType, updateTime);
                                        onCollectionFinished(clazz);
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String errorString) {
                                    logError("Write " + clazz.getSimpleName() + "s to database failed.", errorCode, errorString);
                                    onCollectionFinished(clazz);
                                }
                            }, clazz);
                        } else {
                            HeadsetPrefs.setUpdateTime(getApplicationContext(), collectionType, updateTime);
                            onCollectionFinished(clazz);
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String errorString) {
                        if (session != sessionId) {
                            abortUpdate(session, clazz);
                            return;
                        }
                        logError("Load " + clazz.getSimpleName() + "s failed.", errorCode, errorString);
                        onCollectionFinished(clazz);
                    }
                }, collectionType);
    }

    /**
     * Only logs; a stale session's flags are left alone because the current session has already
     * reset them and owns them.
     */
    private void abortUpdate(int session, Class clazz) {
        LogUtils.warn("[" + session + "] Abort update " + clazz.getSimpleName() + "s");
    }

    private void logError(String message, int errorCode, String errorString) {
        LogUtils.error(message + " [" + errorCode + "]: " + errorString);
    }

    private <T extends AbstractMediaCollection> void onCollectionFinished(Class<T> clazz) {
        LogUtils.debug("Update " + clazz.getSimpleName() + " finish, total update " + itemCounts.get(clazz) + " data.");
        finishedFlags.put(clazz, true);
        checkAllFinished();
    }

    /**
     * ANDs every flag, so one unfinished class keeps the service running.
     */
    private void checkAllFinished() {
        boolean allFinished = true;
        for (boolean flag : finishedFlags.values()) {
            allFinished = allFinished && flag;
        }
        if (allFinished) {
            LogUtils.info("Update collections finish.");
            updating = false;

            MediaCollectionManager.getInstance().setDbSyncing(false);

            Intent intent = new Intent("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION_FINISH");
            intent.setPackage(getPackageName());
            sendBroadcast(intent);

            stopSelf();
        }
    }

    /**
     * 请求更新收藏
     *
     * @param context    上下文
     * @param custNumber 用户ID
     */
    public static void requestUpdate(Context context, String custNumber) {
        // Uses the same action that onStartCommand checks and the custNum key it reads, and keeps
        // the intent inside this app's package.
        Intent intent = new Intent("com.mivaro.aiheadset.action.UPDATE_MEDIA_COLLECTION");
        intent.setPackage(context.getPackageName());
        intent.putExtra("custNum", custNumber);
        context.startService(intent);
    }

}
