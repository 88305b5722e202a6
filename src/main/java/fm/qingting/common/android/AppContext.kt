package fm.qingting.common.android

import android.content.Context

@Volatile
private lateinit var appContext : Context

/**
 * Reading this before appContext is assigned throws UninitializedPropertyAccessException.
 */
val AppContext : Context
    get () = appContext
