/*
 * Runs HttpTask downloads off the caller's thread. post queues a task on a dedicated
 * HandlerThread. There RequestHandler performs a blocking OkHttp GET and sends the task back to
 * the callback handler supplied at construction. The worker has one looper, so tasks run one at a
 * time in the order they were posted.
 */
package com.mivaro.aiheadset.biushop.weex.dispatch;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义weex网络处理调度器
 */
public class HttpDispatcher {
    private static class RequestHandler extends Handler{
        private OkHttpClient client;
        private Handler callback;
        public RequestHandler(Looper looper, OkHttpClient client, Handler callback) {
            super(looper);
            this.client = client;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            // Code 1 is the only code post sends; the finished task goes back to the callback
            // handler under code 1 as well.
            if (msg.what == 1) {
                HttpTask task = (HttpTask) msg.obj;
                // Only the task's URL is used, so every request is a GET carrying this fixed
                // User-Agent header.
                Request.Builder builder= new Request.Builder().header("User-Agent", "WeAppPlusPlayground/1.0")
                        .url(task.url);
                HttpResponse2 response = new HttpResponse2();
                try {
                    // execute blocks this worker thread, bounded by the timeouts set in
                    // createClient.
                    Response result = client.newCall(builder.build()).execute();
                    response.statusCode = result.code();
                    response.body = result.body().bytes();
                    task.response = response;
                    callback.sendMessage(callback.obtainMessage(1, task));
                } catch (Throwable e) {
                    // The task is still sent back so its callback runs. task.response is not
                    // assigned on this path, so HttpManager decides from whatever response the
                    // task already held.
                    e.printStackTrace();
                    response.statusCode = 1000;
                    callback.sendMessage(callback.obtainMessage(1, task));
                }
            }
        }
    }

    private final OkHttpClient client;
    private RequestHandler workerHandler;
    private Handler callbackHandler;
    private final HandlerThread thread;

    public HttpDispatcher(Handler callback) {
        this.callbackHandler = callback;
        this.client = createClient();

        // The thread must be started before getLooper is read, since getLooper returns null for a
        // thread that has not started.
        this.thread = new HandlerThread("dispatcherThread");
        thread.start();
        workerHandler = new RequestHandler(this.thread.getLooper(), this.client, this.callbackHandler);
    }

    private static OkHttpClient createClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        return client;
    }
    public void post(HttpTask task) {
        workerHandler.sendMessage(workerHandler.obtainMessage(1, task));
    }
}
