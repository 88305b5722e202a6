/*
 * Runs HTTP tasks for the SDK. enqueueGet numbers each request and hands an HttpRequestTask to a
 * ten-thread pool. getSync runs the same kind of task on the caller's thread. Both attach the map
 * set through setCommonParams as headers, so that map is only applied to requests issued after it
 * is set.
 */
package com.obdelia.letingsdk.helper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.obdelia.letingsdk.helper.http.HttpRequestTask;

public class RequestManager {
    private static RequestManager instance = null;

    private ExecutorService executor = Executors.newFixedThreadPool(10);
    private int requestCounter = 0;
    private Map<String, String> commonParams = null;

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }

        return instance;
    }

    public void setCommonParams(Map<String, String> params) {
        this.commonParams = params;
    }

    public int enqueueGet(CommonDefine.RequestParams req,
                          CommonDefine.HttpCallback callback,
                          boolean cacheable) {
        if (req == null) {
            // A null request returns -1, a value no assigned id can take.
            return -1;
        }

        LogUtil.infoWithTag("audiosdk", "requestGet:" + req.url);

        // The counter wraps after 1000, so the 1001st call gets id 1 again and ids are unique only
        // among the latest 1000 requests.
        requestCounter += 1;
        if (requestCounter > 1000) {
            requestCounter = 1;
        }

        HttpRequestTask task = new HttpRequestTask();
        task.setHeaders(this.commonParams);

        req.requestId = requestCounter;
        task.configure(req, callback);
        this.executor.execute(task);

        return requestCounter;
    }

    public void getSync(CommonDefine.RequestParams req,
                        CommonDefine.HttpCallback callback) {
        LogUtil.infoWithTag("audiosdk", "requestSyncGet:" + req.url);

        HttpRequestTask task = new HttpRequestTask();
        task.setHeaders(this.commonParams);

        task.configure(req, callback);
        // run executes inline and blocks until the task finishes; no requestId is assigned on this
        // path.
        task.run();
    }
}
