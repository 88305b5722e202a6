package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.h;
import com.android.volley.toolbox.b;
import com.android.volley.toolbox.d;
import com.android.volley.toolbox.e;

import java.io.File;

/**
 * 通过将请求对象调度到新线程上运行网络操作，并缓存所有响应
 * 这样可以使请求的发生并不影响UI线程
 */
public class SuningVolley {
	/** 默认磁盘使用高速缓存目录。高速缓存应用程序文件内 */
	private static final String DEFAULT_CACHE_DIR = "volley";

	/**
	 * 创建一个新的请求队列，使用提供的堆栈创建一个HTTP实例
	 * 
	 * @param context 应用程序上下文
	 * 
	 * @param stack 一个 {@link d} 用于进行实际HTTP请求响应，为空时使用默认堆栈
	 * @param diskCacheSize 磁盘缓存容量，小于等于 -1 时使用默认容量
	 * 
	 * @return 一个启动时候的对象{@link h}
	 */
	public static h newRequestQueue(Context context, d stack, int diskCacheSize) {
		// Cached responses live under the app cache directory, so the system may clear them when
		// storage runs low.
		File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

		if (stack == null) {
			stack = new e();
		}

		SuningNetwork network = new SuningNetwork(stack);

		h queue;

		// Any value of -1 or below selects the cache's default capacity; 0 and above is used as
		// given.
		if (diskCacheSize <= -1) {
			// The 4 is passed as the thread-pool size, so at most four requests run at once.
			queue = new h(new b(cacheDir), network, 4, new SuningExecutorDelivery(
					new Handler(Looper.getMainLooper())));
		} else {
			queue = new h(new b(cacheDir, diskCacheSize), network, 4, new SuningExecutorDelivery(
					new Handler(Looper.getMainLooper())));
		}

		// The queue is started before returning, so callers can add requests immediately.
		queue.a();

		return queue;
	}

	/**
	 * 创建一个新的请求队列，使用默认的HTTP堆栈
	 * 
	 * @param context 应用程序上下文
	 * @param diskCacheSize 磁盘缓存容量
	 * 
	 * @return 一个启动时候的对象{@link h}
	 */
	public static h newRequestQueue(Context context, int diskCacheSize) {
		return newRequestQueue(context, null, diskCacheSize);
	}

	/**
	 * 使用默认磁盘缓存容量创建一个新的请求队列
	 * 
	 * @param context 应用程序上下文
	 * @param stack 一个 {@link d} 用于进行实际HTTP请求响应
	 * 
	 * @return 一个启动时候的对象{@link h}
	 */
	public static h newRequestQueue(Context context, d stack) {
		// Passing -1 selects the default disk cache capacity.
		return newRequestQueue(context, stack, -1);
	}

    /**
     * newRequestQueue(Context, d)
     *
     * @param context 应用程序上下文
     * @return 一个启动时候的对象{@link h}
     */
    public static h newRequestQueue(Context context) {
        // Null makes the three-argument version build the default stack.
        return newRequestQueue(context, null);
    }


}
