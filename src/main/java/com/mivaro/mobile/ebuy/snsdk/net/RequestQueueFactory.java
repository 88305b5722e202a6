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
  public static RequestQueue newRequestQueue(Context paramContext)
  {
    return newRequestQueue(paramContext, null);
  }

  /**
   * -1 selects the default disk cache size.
   */
  public static RequestQueue newRequestQueue(Context paramContext, HttpStack paramHttpStack)
  {
    return newRequestQueue(paramContext, paramHttpStack, -1);
  }

  /**
   * Builds and starts a queue with a "volley" disk cache in the app cache dir and four network
   * threads. Results are delivered on the main thread. A null stack means HurlStack.
   */
  public static RequestQueue newRequestQueue(Context paramContext, HttpStack paramHttpStack, int maxDiskCacheBytes)
  {
    File localFile = new File(paramContext.getCacheDir(), "volley");
    if (paramHttpStack == null)
      paramHttpStack = new HurlStack();
    StackNetwork localStackNetwork = new StackNetwork(paramHttpStack);
    RequestQueue queue;
    // Any value of -1 or less uses the cache's default size. Otherwise the value is the cache size
    // limit.
    if (maxDiskCacheBytes <= -1)
      queue = new RequestQueue(new DiskBasedCache(localFile), localStackNetwork, 4, new HandlerResponseDelivery(new Handler(Looper.getMainLooper())));
    else
      queue = new RequestQueue(new DiskBasedCache(localFile, maxDiskCacheBytes), localStackNetwork, 4, new HandlerResponseDelivery(new Handler(Looper.getMainLooper())));
    queue.start();
    return queue;
  }
}
