/*
 * Builds and starts a Volley request queue. Responses are cached on disk in a "volley" folder
 * under the app cache directory, and requests go through StackNetwork over the given HttpStack, or
 * a HurlStack when none is given. Four network threads run the requests, and results go to
 * HandlerResponseDelivery through a Handler on the main looper.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueFactory
{
  public static RequestQueue newRequestQueue(Context context)
  {
    return newRequestQueue(context, null);
  }

  public static RequestQueue newRequestQueue(Context context, HttpStack stack)
  {
    return newRequestQueue(context, stack, -1);
  }

  public static RequestQueue newRequestQueue(Context context, HttpStack stack, int maxDiskCacheBytes)
  {
    File cacheDir = new File(context.getCacheDir(), "volley");
    if (stack == null)
      stack = new HurlStack();
    StackNetwork network = new StackNetwork(stack);
    RequestQueue queue;
    // Any negative size, such as the -1 passed by the shorter overloads, keeps the cache's own
    // default limit; zero or more becomes the byte limit.
    if (maxDiskCacheBytes <= -1)
      queue = new RequestQueue(new DiskBasedCache(cacheDir), network, 4, new HandlerResponseDelivery(new Handler(Looper.getMainLooper())));
    else
      queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheBytes), network, 4, new HandlerResponseDelivery(new Handler(Looper.getMainLooper())));
    // The queue is started before it is returned, so callers can add requests right away.
    queue.start();
    return queue;
  }
}
