/*
 * Builds one DexClassLoader per dex path and keeps it in a static map, so later requests for the
 * same path get the same loader. Native library lookup first searches the loader's own library
 * path. If that finds nothing, it calls the parent loader's protected findLibrary through
 * reflection, so plugin code can load native libraries that the host application ships.
 */
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DLClassLoader extends DexClassLoader {

    private static final String TAG = "DLClassLoader";

    /**
     * Keyed by dexPath and held for the life of the process; entries are never removed.
     */
    private static final HashMap<String, DLClassLoader> mPluginClassLoaders = new HashMap<>();

    protected DLClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    /**
     * On a cache hit the context, librarySearchPath and parent arguments are ignored, so the first
     * call for a dex path fixes them for that path.
     */
    public static DLClassLoader getClassLoader(String dexPath, Context context, String librarySearchPath, ClassLoader parent) {
        DLClassLoader classLoader = mPluginClassLoaders.get(dexPath);
        if (null != classLoader) {
            return classLoader;
        }
        // Optimized dex output goes to the app's private "dex" directory, which getDir creates if
        // it is missing.
        String dexopt = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
        classLoader = new DLClassLoader(dexPath, dexopt, librarySearchPath, parent);
        mPluginClassLoaders.put(dexPath, classLoader);

        return classLoader;
    }

    @Override
    public String findLibrary(String name) {
        SuningLog.i("Morgan", "--classLoader--findLibrary---name-:" + name);
        String libpath = super.findLibrary(name);// 此处查找的是自己apk
        SuningLog.i("Morgan", "--classLoader--findLibrary---library-:" + libpath);
        // The fallback runs only when this loader's own search found nothing and a parent exists.
        if (TextUtils.isEmpty(libpath) && null != getParent()) {
            Class<?>[] classes = {String.class};
            try {
                // findLibrary is protected on ClassLoader, so it is looked up and made accessible
                // by reflection before it can be called on the parent.
                Method method = ClassLoader.class.getDeclaredMethod("findLibrary", classes);
                if (method != null) {
                    method.setAccessible(true);
                    Object result = method.invoke(getParent(), name);
                    SuningLog.i("Morgan", "--classLoader1--findLibrary--result--:" + result);
                    // A null from the parent, or any reflection failure, falls through and returns
                    // this loader's own (empty) result.
                    if (result != null) {
                        libpath = (String) result;
                        return libpath;
                    }
                }
            } catch (Exception e) {
                SuningLog.e("findLibrary", e);
            }
        }
        SuningLog.i("Morgan", "--classLoader--findLibrary--2222-library-:" + libpath);
        return libpath;
    }
}
