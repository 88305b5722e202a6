/*
 * Holds the single HttpDispatcher and turns each finished task into a success or failure callback.
 * enqueue hands a task to the dispatcher, which posts it back to the handler created here.
 */
package com.mivaro.aiheadset.biushop.weex.dispatch;

import android.os.Handler;
import android.os.Message;

public class HttpManager {
    private Handler handler;
    private HttpDispatcher dispatcher;
    private static HttpManager instance;

    private HttpManager() {
        // This Handler binds to the looper of the thread that first calls getInstance, so
        // callbacks run on that thread, and that thread must already have a looper.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                HttpTask task = (HttpTask) msg.obj;
                if (task != null) {
                    HttpCallback callback = task.callback;
                    if (callback != null) {
                        HttpResponse2 response = task.response;
                        // Success needs a response with a status below 300, such as 200 or 204; a
                        // missing response or a 404 goes to onFailure.
                        if (response != null && response.statusCode < 300) {
                            callback.onSuccess(task);
                        } else {
                            callback.onFailure(task);
                        }
                    }
                }
                return true;
            }
        });
        dispatcher = new HttpDispatcher(handler);
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void enqueue(HttpTask task) {
        dispatcher.post(task);
    }
}
