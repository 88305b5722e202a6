/*
 * Gets a GUID string by copying an apk kept in the app's assets into its files directory, loading
 * that apk with a DexClassLoader and reading the GUID through reflection. getGuid must call
 * prepareGuidApk first because the class loader reads the copied file, and every call replaces any
 * earlier copy. Any failure, or a GUID that the loaded code reports as invalid, gives an empty
 * string, never null or an exception.
 */
package com.tencent.ai.sdk.utils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class QbGuidUtil {

    private static final String TAG = "QBGuidUtil";

    /**
     * Each call copies the apk again and builds a new class loader, so calling it repeatedly
     * repeats the disk and class-loading work.
     */
    public static String getGuid(Context context) {
        try {
            prepareGuidApk(context);
            String path = context.getFilesDir().getPath();
            String filePath = path + "/" + "qb_guidutil_impl.apk";
            LogUtils.d(TAG, "filePath:" + filePath);

            // 加载指定的APK文件
            DexClassLoader dCL = new DexClassLoader(filePath, context.getFilesDir().getPath(),
                    null, context.getClassLoader());
            Class c = dCL.loadClass("com.tencent.mtt.guid.GuidReaderFactory");
            Method createMethod = c.getDeclaredMethod("create", new Class[]{Context.class});
            // create is invoked statically and its returned object is discarded. The instance
            // actually used is built below from create's declared return type.
            createMethod.invoke(null, context);
            // 获取create方法返回的类
            Class guidReaderImpl = createMethod.getReturnType();
            // 获取该类的构造函数
            Constructor[] constructors = guidReaderImpl.getDeclaredConstructors();
            // 使构造方法可见
            constructors[0].setAccessible(true);
            // Takes the first declared constructor and calls it with no arguments. If that
            // constructor needs parameters, or none is declared, the exception is caught below and
            // "" is returned.
            Object impl = constructors[0].newInstance();
            Method getStrGuid = guidReaderImpl.getDeclaredMethod("getStrGuid");
            Method isGuidValid = guidReaderImpl.getDeclaredMethod("isGuidValid");
            String str = (String) getStrGuid.invoke(impl);
            // Unboxing the reflective result throws if it returns null, and that too ends in "".
            boolean valid = (boolean) isGuidValid.invoke(impl);
            LogUtils.v(TAG, "str = " + str + ", valid = " + valid);
            // A string the loaded code marks invalid is never returned, even when it is non-empty.
            if (!valid) return "";
            return str;
        } catch (Exception ex) {
            LogUtils.e(TAG, "loadDexFile", ex);
        }
        return "";
    }

    /**
     * Copies the GUID reader apk from assets into the files directory and marks it
     * executable so that DexClassLoader can load it.
     */
    private static void prepareGuidApk(Context context) {

        // The trailing slash is harmless here, because File normalises it away when the plugin
        // directory is built.
        String filePath = context.getFilesDir().getPath() + "/";
        File pluginDir = new File(filePath);
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }

        File pluginFile = new File(pluginDir, "qb_guidutil_impl.apk");
        // 先删除旧包再重新拷贝
        if (pluginFile.exists()) {
            // The delete result is ignored. FileOutputStream in copyAsset truncates an existing
            // file anyway.
            pluginFile.delete();
        }
        copyAsset(context, "qb_guidutil_impl.data", pluginFile);
        // Passing false for ownerOnly sets the execute permission for all users, not only the
        // owner.
        pluginFile.setExecutable(true, false);

    }


    /**
     * Copies an asset stream into destFile in 1024-byte chunks. Errors are logged and both streams
     * closed, but nothing is thrown, so prepareGuidApk and getGuid carry on without knowing
     * whether the copy finished.
     */
    private static void copyAsset(Context context, String srcFile, File destFile) {

        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(srcFile);
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.close();
        } catch (Exception e) {
            LogUtils.e(TAG, "copyFile", e);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
