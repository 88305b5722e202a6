/*
 * Sends collection requests to the favorites endpoints and turns their JSON replies into callback
 * results. Callers first call init on the shared instance. Each of loadItems, addItem, operate and
 * getUpdateTime then checks the stored context, builds query params carrying the media type,
 * optionally adds a body with serialized operations under "opts", and runs a PostApiTask with a
 * 3000 ms timeout whose listener maps the reply. Failures arrive as -3 when not initialised, -2
 * when the reply lacks success, data or an expected field, and as the network error's errorType
 * otherwise. release clears the context, so later requests fail with -3 until init runs again.
 */
package com.mivaro.cloud.collection;

import android.content.Context;
import android.support.annotation.NonNull;

import com.mivaro.aiheadset.net.PostApiTask;
import com.mivaro.aiheadset.net.ResponseListener;
import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.collection.operation.CloudCollectionOperationList;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudMediaCollectionManager {

    /**
     * Application context shared by all requests; null means not initialised, and each request
     * method checks it before building a task.
     */
    private Context context;

    /**
     * The holder class is loaded only on the first call here, so the instance is created lazily,
     * and the JVM's class initialisation makes that creation happen once even across threads.
     */
    public static CloudMediaCollectionManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static CloudMediaCollectionManager INSTANCE = new CloudMediaCollectionManager();
    }

    /**
     * Only the first call takes effect; later calls are ignored until release clears the context,
     * so a different context never replaces the stored one.
     */
    public void init(Context context) {
        if (this.context != null) {
            return;
        }
        // Keeping the application context rather than the given one avoids holding an Activity
        // alive through this long-lived singleton.
        this.context = context.getApplicationContext();
    }

    public void release() {
        if (context == null) {
            return;
        }
        context = null;
    }

    /**
     * Requests num items of the given type after startId. For example, startId 20, num 10 and type
     * 1 send type=1, numbers=10 and start=20, while a null startId leaves start out. The callback
     * is required, since every path calls it.
     */
    public void loadItems(final Integer startId, int num, @NonNull final LoadCallback callback, final int type) {
        LogUtils.debug("Load " + num + " type_" + type + " after id " + startId);

        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            callback.onFailure(-3, "CloudMediaCollectionManager not init yet.");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", Integer.toString(type));
        params.put("numbers", Integer.toString(num));

        if (startId != null) {
            params.put("start", Integer.toString(startId));
        }

        PostApiTask task = new PostApiTask(context, ApiUrls.favoritesDataUrl);
        task.setMethod("get");
        task.setTimeoutMs(3000);
        task.setParams(params);
        task.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // A reply counts as usable only when success is true and data is present;
                    // otherwise its code field decides between an empty page and a failure.
                    if (!response.optBoolean("success") || !response.has("data")) {
                        // Code 4009 is reported as a success with an empty list and total 0,
                        // echoing startId; any other code falls through to the -2 failure below.
                        if (response.optInt("code") == 4009) {
                            callback.onSuccess(new ArrayList<CollectionItem>(), startId, 0);
                            return;
                        }
                    } else {
                        // A missing list or totalCount, or a list element that is not an object,
                        // throws here and also ends in the -2 failure, so onSuccess fires only
                        // after both values are read.
                        try {
                            JSONObject data = response.getJSONObject("data");
                            List<CollectionItem> items = CollectionJsonParser.parseItems(data.getJSONArray("list"), type);
                            int totalCount = data.getInt("totalCount");
                            callback.onSuccess(items, startId, totalCount);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached on a null reply, an unsuccessful reply whose code is not 4009, or a
                // parse error; the reply's text, or "null", is appended to the message.
                callback.onFailure(-2, "response error：" + response);
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                // Transport errors keep the SuningNetError's own errorType and message instead of
                // the -2 or -3 codes used above.
                callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
            }
        });
        task.execute();
    }

    /**
     * Uploads one item as a single ADD operation. The callback may be null, in which case results
     * are dropped. The same item object is handed back on success and on failure, so callers can
     * match results to their requests.
     */
    public void addItem(@NonNull final CollectionItem item, final AddCallback callback) {
        LogUtils.debug("Add " + item);
        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailure(item, -3, "CloudMediaCollectionManager not init yet.");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The query type comes from the item itself, whereas loadItems and operate take it as an
        // argument.
        params.put("type", Integer.toString(item.getType()));

        Map<String, Object> body = new HashMap<>();
        // The body becomes {"opts": [ {opt: ADD, mediaId, content} ]}, a one-element list built
        // through the operation list builder.
        body.put("opts", new CloudCollectionOperationList.Builder().addAddOperation(item).build().toParamMap());

        PostApiTask task = new PostApiTask(context, ApiUrls.favoritesAddUrl);
        task.setMethod("post");
        task.setTimeoutMs(3000);
        task.setParams(params);
        task.setBody(body);
        task.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success requires data.updateTime readable as a long; that value is passed on,
                // and any missing piece falls through to the -2 failure.
                if (response != null && response.optBoolean("success") && response.has("data")) {
                    try {
                        long updateTime = response.getJSONObject("data").getLong("updateTime");
                        if (callback != null) {
                            callback.onSuccess(item, updateTime);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure(item, -2, "response error：" + response);
                }
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                if (callback != null) {
                    callback.onFailure(item, suningNetError.errorType, suningNetError.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Sends a batch of operations for one type in a single request. operations must be non-null
     * because it is serialized before the task is created; callback may be null.
     */
    public void operate(CloudCollectionOperationList operations, final OperateCallback callback, int type) {
        LogUtils.debug("Operate type_" + type + ": " + operations);

        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailure(-3, "CloudMediaCollectionManager not init yet.");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", Integer.toString(type));

        Map<String, Object> body = new HashMap<>();
        // Maps are produced in list order, so the request carries the operations in the order they
        // were added to the builder.
        body.put("opts", operations.toParamMap());

        PostApiTask task = new PostApiTask(context, ApiUrls.favoritesEditUrl);
        task.setMethod("post");
        task.setTimeoutMs(3000);
        task.setParams(params);
        task.setBody(body);
        task.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Same rule as addItem: only a successful reply with a readable data.updateTime
                // reaches onSuccess.
                if (response != null && response.optBoolean("success") && response.has("data")) {
                    try {
                        long updateTime = response.getJSONObject("data").getLong("updateTime");
                        if (callback != null) {
                            callback.onSuccess(updateTime);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure(-2, "response error：" + response);
                }
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                if (callback != null) {
                    callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Reads data.updateTime for the given type under the same reply rules as operate; unlike the
     * other requests it logs nothing before the init check.
     */
    public void getUpdateTime(final UpdateTimeCallback callback, int type) {
        if (context == null) {
            LogUtils.warn("CloudMediaCollectionManager not init yet.");
            if (callback != null) {
                callback.onFailure(-3, "CloudMediaCollectionManager not init yet.");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("type", Integer.toString(type));

        PostApiTask task = new PostApiTask(context, ApiUrls.favoritesUpdateTimeUrl);
        task.setMethod("get");
        task.setTimeoutMs(3000);
        task.setParams(params);
        task.setListener(new ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null && response.optBoolean("success") && response.has("data")) {
                    try {
                        long updateTime = response.getJSONObject("data").getLong("updateTime");
                        if (callback != null) {
                            callback.onSuccess(updateTime);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (callback != null) {
                    callback.onFailure(-2, "response error：" + response);
                }
            }

            @Override
            public void onError(SuningNetError suningNetError) {
                if (callback != null) {
                    callback.onFailure(suningNetError.errorType, suningNetError.getMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * startId is the value passed to loadItems, possibly null, and totalCount comes from the
     * reply's data, or is 0 for code 4009.
     */
    public interface LoadCallback {
        void onSuccess(@NonNull List<CollectionItem> items, Integer startId, int totalCount);

        void onFailure(int errorCode, String errMsg);
    }

    /**
     * The item given to either method is the same object passed to addItem.
     */
    public interface AddCallback {
        void onSuccess(CollectionItem item, long updateTime);

        void onFailure(CollectionItem item, int errorCode, String errMsg);
    }

    public interface OperateCallback {
        void onSuccess(long updateTime);

        void onFailure(int errorCode, String errMsg);
    }

    public interface UpdateTimeCallback {
        void onSuccess(long updateTime);

        void onFailure(int errorCode, String errMsg);
    }
}
