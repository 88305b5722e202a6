/*
 * Contract for a service: three application lifecycle hooks that each take the application object,
 * plus two serve overloads that handle a named action with a reply bundle, one of them also taking
 * a ServeCallback.
 */
package com.mivaro.mobile.service;

import android.content.Context;
import android.os.Bundle;

import com.mivaro.service.ebuy.SNApplication;

/** 服务接口 */
public interface Server {

  public void onApplicationCreate(SNApplication pSNApplication);

  public void onApplicationExit(SNApplication pSNApplication);

  public void onApplicationDestroy(SNApplication pSNApplication);

  public boolean serve(Context pContext, String action, Bundle pReplyTo);

  public boolean serve(
      Context pContext, String action, Bundle pReplyTo, ServeCallback pServeCallback);
}
