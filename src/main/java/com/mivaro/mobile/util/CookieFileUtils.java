/*
 * Persists the current login cookies to a hidden file in the app's external files directory.
 * saveCookie reads each cookie from the live network caller, falls back to a stored preference,
 * and builds a CookieBean. writeCookieFile replaces the file with encodeCookie's output: the bean
 * is Java-serialized, AES-encrypted through AesCipherHelper, has its first and last bytes swapped,
 * and is Base64-encoded. deleteCookieFile removes the same file, or blanks it if it cannot be
 * deleted. Neither public entry point does anything when the package name is the msd one.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.mivaro.mobile.bean.common.CookieBean;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.utils.PBECoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Cookie时逻辑处理
 */
public class CookieFileUtils {

    /**
     * 保存CookieBean类
     */
    public static void saveCookie(Context context, String saveNick, String u_idrme, String msgFlag) {
        String idrmeCookie;
        String tradeMACookie;
        String rolloutLdcCookie;

        // Nothing is saved when the app runs under this package name.
        if ("com.mivaro.mobile.msd".equals(context.getPackageName())) {
            return;
        }
        String idsRmeEn = SuningCaller.getInstance().getCookieValue("ids_r_me");
        if (!TextUtils.isEmpty(idsRmeEn)) {
            // The ids_r_me value is PBE-encoded with the constant string prefixed to it. If
            // encoding throws, the whole save is abandoned instead of falling back to the
            // preference.
            try {
                idrmeCookie = PBECoder.encode("PBE_KEY_PLACEHOLDER", "PBE_KEY_PLACEHOLDER" + idsRmeEn);
            } catch (Exception e) {
                return;
            }
        } else {
            idrmeCookie = SuningSP.getInstance().getPreferencesVal("idrmeNewCookie", "");
        }
        // tradeMA and rolloutLdc prefer the live cookie and fall back to their preference entries,
        // which default to an empty string.
        tradeMACookie = !TextUtils.isEmpty(SuningCaller.getInstance().getCookieValue("tradeMA")) ? SuningCaller.getInstance()
                .getCookieValue("tradeMA") : SuningSP.getInstance().getPreferencesVal("tradeMACookie", "");
        rolloutLdcCookie = !TextUtils.isEmpty(SuningCaller.getInstance().getCookieValue("rolloutLdc")) ? SuningCaller.getInstance()
                .getCookieValue("rolloutLdc") : SuningSP.getInstance().getPreferencesVal("rolloutLdcCookie", "");


        // Only the ids_r_me value, tradeMA and the nickname are required; rolloutLdc, u_idrme and
        // msgFlag may be empty.
        if (!TextUtils.isEmpty(idrmeCookie) && !TextUtils.isEmpty(tradeMACookie) && !TextUtils.isEmpty(saveNick)) {

            CookieBean cookieBean = new CookieBean(idrmeCookie, tradeMACookie, rolloutLdcCookie, saveNick, u_idrme, msgFlag);
            writeCookieFile(context, cookieBean);
        }

    }


    /**
     * 存储CookieBean对象
     */
    private static void writeCookieFile(Context context, Serializable cookieBean) {
        FileOutputStream fileOutputStream = null;
        try {
            // Nothing is written without mounted external storage.
            if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                return;
            }
            String fileDir = "";
            fileDir = context.getExternalFilesDir("").getAbsolutePath();
            File file = new File(fileDir, "." + "ksjdjda" + "." + "do");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // An existing file is deleted and recreated. If deletion fails, the old file stays,
            // but the FileOutputStream below truncates it before writing.
            if (!file.exists()) {
                file.createNewFile();
            } else if (file.delete()) {
                file.createNewFile();
            }
            final String encodStr = encodeCookie(cookieBean);
            // If encoding returned null, no bytes are written and the file stays as it was
            // prepared above.
            if (!TextUtils.isEmpty(encodStr)) {
                fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(encodStr.getBytes("utf-8"));
                fileOutputStream.close();
            }
        } catch (Exception e) {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e2) {
            }
        }
    }

    /**
     * Encryption happens before the byte swap, so a reader must swap the first and last bytes back
     * before decrypting. Any failure returns null, which writeCookieFile treats as nothing to
     * write.
     */
    private static String encodeCookie(Serializable cookie) {
        try {
            byte[] orignData = serialize(cookie);
            byte[] encodBytes = AesCipherHelper.getInstance(Build.SERIAL).encrypt(orignData);
            swapFirstAndLast(encodBytes);
            return Base64.encodeToString(encodBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when writing fails, for example when an object in the graph is not Serializable
     * and NotSerializableException, an IOException, is thrown.
     */
    public static byte[] serialize(Object obj) {
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            return byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (IOException e) {
            }
        }
    }


    private static void swapFirstAndLast(byte[] buf) {
        // Arrays of length 0 or 1 are left unchanged; {1,2,3} becomes {3,2,1}.
        if (buf != null && buf.length > 1) {
            byte tmp = buf[0];
            buf[0] = buf[buf.length - 1];
            buf[buf.length - 1] = tmp;
        }
    }


    /**
     * 删除存储CookieBean对象文件
     */
    public static void deleteCookieFile(Context context) {
        if ("com.mivaro.mobile.msd".equals(context.getPackageName())) {
            return;
        }
        FileOutputStream fileOutputStream = null;
        try {
            if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                return;
            }
            File file;
            String fileDir = "";
            fileDir = context.getExternalFilesDir("").getAbsolutePath();
            file = new File(fileDir, "." + "ksjdjda" + "." + "do");
            // A missing directory or file means there is nothing to remove.
            if (!file.getParentFile().exists()) {
                return;
            }
            if (!file.exists()) {
                return;
            }

            if (file.delete()) {
            } else {
                // 删除失败时清空文件内容
                fileOutputStream = new FileOutputStream(file);
                // FileOutputStream opens in truncate mode, so writing nothing leaves a zero-length
                // file.
                fileOutputStream.write("".getBytes("utf-8"));
                fileOutputStream.close();
            }
        } catch (Exception e) {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e2) {
            }
        }
    }

}
