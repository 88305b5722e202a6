package fm.qingting.common.android

import android.content.Context

/**
 * Set by QTSdk.init (AppContextKt.setAppContext); its getter takes another JVM name so that it
 * does not clash with the one of AppContext.
 */
@Volatile
@get:JvmName("appContextValue")
lateinit var appContext : Context

/**
 * Reading this before appContext is assigned throws UninitializedPropertyAccessException.
 */
val AppContext : Context
    get () = appContext
