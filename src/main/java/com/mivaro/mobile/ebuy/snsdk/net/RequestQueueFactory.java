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
  public static RequestQueue newRequestQueue(Context paramContext, HttpStack paramHttpStack, int paramInt)
  {
    File localFile = new File(paramContext.getCacheDir(), "volley");
    if (paramHttpStack == null)
      paramHttpStack = new HurlStack();
    StackNetwork localStackNetwork = new StackNetwork(paramHttpStack);
    RequestQueue localObject;
    // Any value of -1 or less uses the cache's default size. Otherwise the value is the cache size
    // limit.
    if (paramInt <= -1)
      localObject = new RequestQueue(new DiskBasedCache(localFile), localStackNetwork, 4, new HandlerResponseDelivery(new Handler(Looper.getMainLooper())));
    else
      localObject = new RequestQueue(new DiskBasedCache(localFile, paramInt), localStackNetwork, 4, new HandlerResponseDelivery(new Handler(Looper.getMainLooper())));
    localObject.start();
    return localObject;
  }
}
