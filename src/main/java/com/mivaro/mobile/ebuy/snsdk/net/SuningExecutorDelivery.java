/*
 * Hands Volley responses and errors to the base class together with an executor that runs each
 * task inline, rather than posting it to a Handler's looper. The three overrides only forward to
 * the superclass.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.d;
import com.android.volley.i;

import java.util.concurrent.Executor;

/**
 * 在调用线程上直接执行的结果传递器 用以通知请求的响应和错误结果
 */
public class SuningExecutorDelivery extends d {
	/**
	 * 创建一个直接在调用线程上执行的结果传递实例
	 * 
	 * @param handler 未使用
	 */
	public SuningExecutorDelivery(final Handler handler) {
		super(new Executor() {
			@Override
			public void execute(Runnable command) {
				// Runs the task synchronously on the thread that called execute, before execute
				// returns.
				command.run();
			}
		});
	}

    @Override
    public void postError(Request<?> request, VolleyError error) {
        super.postError(request, error);
    }

    @Override
    public void postResponse(Request<?> request, i<?> response) {
        super.postResponse(request, response);
    }

    @Override
    public void postResponse(Request<?> request, i<?> response, Runnable runnable) {
        super.postResponse(request, response, runnable);
    }
}
