/*
 * Singleton wrapper over the private SharedPreferences file "EbuyPreferences". Typed put/get
 * overloads store primitives and strings, and two pairs of methods store Serializable objects as
 * Base64 text. putPreferencesObj/getPreferencesObj use the project Base64 helper, while
 * putObject/getObject use android.util.Base64, so each getter should only read keys written by its
 * own setter. init must run before any other method, because every accessor dereferences the
 * preferences field. Every write uses apply(): the in-memory value changes at once, the disk write
 * happens later and no failure is reported.
 */
package com.mivaro.mobile.ebuy.snsdk.database;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Base64;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * SP辅助类
 */
public class SuningSP {

    /**
     * Stays null until init, so any get or put before init throws NullPointerException.
     */
    private SharedPreferences mPreferences;
    private static SuningSP mInstance;

    public static SuningSP getInstance() {
        if (mInstance == null) {
            synchronized (SuningSP.class) {
                if (mInstance == null) {
                    mInstance = new SuningSP();
                }
            }
        }
        return mInstance;
    }

    public static void init(Application application) {
        // Calling init again reassigns the field but opens the same named file, so stored values
        // stay the same.
        getInstance().mPreferences = application.getSharedPreferences("EbuyPreferences", Context.MODE_PRIVATE);
    }

    private SuningSP() {
    }

    /**
     * 提交参数到SharedPreferences中（轻量级的存储）
     *
     * @param keyStr key值
     * @param value  value值
     */
    public void putPreferencesVal(String keyStr, boolean value) {
        // Because apply() updates memory at once, a get right after this put already returns the
        // new value.
        SharedPreferences.Editor spfsEditor = mPreferences.edit();
        spfsEditor.putBoolean(keyStr, value);
        spfsEditor.apply();
    }

    /**
     * 从SharedPreferences中读取参数
     *
     * @param keyStr       key值
     * @param defaultValue 默认值
     * @return 存储的值，不存在时返回默认值
     */
    public boolean getPreferencesVal(String keyStr, boolean defaultValue) {
        // A key stored under another type makes getBoolean throw ClassCastException, so each key
        // must be read with the type it was written with.
        return mPreferences.getBoolean(keyStr, defaultValue);
    }

    /**
     * 提交参数到SharedPreferences中（轻量级的存储）
     *
     * @param keyStr key值
     * @param value  value值
     */
    public void putPreferencesVal(String keyStr, int value) {
        SharedPreferences.Editor spfsEditor = mPreferences.edit();
        spfsEditor.putInt(keyStr, value);
        spfsEditor.apply();
    }

    /**
     * 从SharedPreferences中读取参数
     *
     * @param keyStr       key值
     * @param defaultValue 默认值
     * @return 存储的值，不存在时返回默认值
     */
    public int getPreferencesVal(String keyStr, int defaultValue) {
        return mPreferences.getInt(keyStr, defaultValue);
    }

    /**
     * 提交参数到SharedPreferences中（轻量级的存储）
     *
     * @param keyStr key值
     * @param value  value值
     */
    public void putPreferencesVal(String keyStr, long value) {
        SharedPreferences.Editor spfsEditor = mPreferences.edit();
        spfsEditor.putLong(keyStr, value);
        spfsEditor.apply();
    }

    /**
     * 从SharedPreferences中读取参数
     *
     * @param keyStr       key值
     * @param defaultValue 默认值
     * @return 存储的值，不存在时返回默认值
     */
    public long getPreferencesVal(String keyStr, long defaultValue) {
        return mPreferences.getLong(keyStr, defaultValue);
    }

    /**
     * 提交参数到SharedPreferences中（轻量级的存储）
     *
     * @param keyStr key值
     * @param value  value值
     */
    public void putPreferencesVal(String keyStr, float value) {
        SharedPreferences.Editor spfsEditor = mPreferences.edit();
        spfsEditor.putFloat(keyStr, value);
        spfsEditor.apply();
    }

    /**
     * 从SharedPreferences中读取参数
     *
     * @param keyStr       key值
     * @param defaultValue 默认值
     * @return 存储的值，不存在时返回默认值
     */
    public float getPreferencesVal(String keyStr, float defaultValue) {
        return mPreferences.getFloat(keyStr, defaultValue);
    }

    /**
     * 提交参数到SharedPreferences中（轻量级的存储）
     *
     * @param keyStr key值
     * @param value  value值
     */
    public void putPreferencesVal(String keyStr, String value) {
        SharedPreferences.Editor spfsEditor = mPreferences.edit();
        spfsEditor.putString(keyStr, value);
        spfsEditor.apply();
    }

    /**
     * 从SharedPreferences中读取参数
     *
     * @param keyStr       key值
     * @param defaultValue 默认值
     * @return 存储的值，不存在时返回默认值
     */
    public String getPreferencesVal(String keyStr, String defaultValue) {
        // For keys written by the object methods this returns the stored Base64 text, not the
        // object.
        return mPreferences.getString(keyStr, defaultValue);
    }

    /**
     * 提交一个对象到SharedPreferences中
     *
     * @param keyStr key值
     * @param obj    要存储的对象
     */
    @Deprecated
    public void putPreferencesObj(String keyStr, Object obj) {
        // A null object is ignored, so any value already stored under the key stays in place.
        if (obj == null){
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Stored through the String overload, which is why getPreferencesObj reads it back
            // with getPreferencesVal(key, "").
            putPreferencesVal(keyStr, new String(Base64.encode(baos.toByteArray())));
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("putPreferencesObj", e);
            }
        } finally {

            // Both streams are closed independently, so a close failure on one does not stop the
            // other from closing.
            try {
                baos.close();
            } catch (IOException e) {
                if (SuningLog.logEnabled) {
                    SuningLog.e("putPreferencesObj", e);
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    if (SuningLog.logEnabled) {
                        SuningLog.e("putPreferencesObj", e);
                    }
                }
            }
        }
    }

    /**
     * 通过key拿到存储在SharedPreferences中的Object
     *
     * @param keyStr key值
     * @return 返回存储的obj
     */
    @SuppressWarnings("unused")
    @Deprecated
    public Object getPreferencesObj(String keyStr) {
        // The empty default makes a missing key and an empty stored string both return null.
        String value = getPreferencesVal(keyStr, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        byte[] base64Bytes;
        try {
            // Any decoding failure returns null without logging.
            base64Bytes = Base64.decode(value);
        } catch (Exception e) {
            return null;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois;
        Object readObject = null;
        try {
            ois = new ObjectInputStream(bais);
            try {
                // A class that cannot be found is logged and leaves readObject null, but the
                // streams below are still closed.
                readObject = ois.readObject();
            } catch (ClassNotFoundException e) {
                if (SuningLog.logEnabled) {
                    SuningLog.e("getPreferencesObj", e);
                }
            }
            ois.close();
            bais.close();
        } catch (StreamCorruptedException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("getPreferencesObj", e);
            }
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("getPreferencesObj", e);
            }
        }
        return readObject;
    }

    /**
     * 将对象序列化后Base64编码存储到sp
     *
     * @param keyStr key值
     * @param obj    要存储的对象
     */
    public void putObject(String keyStr, Object obj) {
        // Empty keys and null objects are ignored, and nothing is written.
        if (TextUtils.isEmpty(keyStr) || obj == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);

            // DEFAULT encoding inserts line breaks into long output, and getObject decodes with
            // the same flag.
            String objStr = new String(android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT));

            SharedPreferences.Editor spfsEditor = mPreferences.edit();
            spfsEditor.putString(keyStr, objStr);
            spfsEditor.apply();
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("putObject", e);
            }
        } finally {
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                if (SuningLog.logEnabled) {
                    SuningLog.e("putObject", e);
                }
            }
        }
    }

    /**
     * 从sp中读取由putObject存储的对象
     *
     * @param keyStr key值
     * @return 存储的对象，不存在或读取失败时返回null
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String keyStr) {
        // A null default plus the isEmpty check returns null both for a missing key and for an
        // empty value.
        String value = mPreferences.getString(keyStr, null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // Text that is not valid Base64 makes this throw IllegalArgumentException to the caller,
        // unlike the stream errors below, which return null.
        byte[] base64Bytes = android.util.Base64.decode(value, android.util.Base64.DEFAULT);

        ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // Because of erasure the cast is not checked here, so a wrong T shows up as a
            // ClassCastException where the caller assigns the result.
            T result = (T) ois.readObject();
            return result;
        } catch (StreamCorruptedException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("getObject", e);
            }
            return null;
        } catch (IOException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("getObject", e);
            }
            return null;
        } catch (ClassNotFoundException e) {
            if (SuningLog.logEnabled) {
                SuningLog.e("getObject", e);
            }
            return null;
        } finally {
            // Runs after the result or null has been chosen, so a close error is only logged and
            // does not change the return value.
            try {
                bais.close();
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                if (SuningLog.logEnabled) {
                    SuningLog.e("getObject", e);
                }
            }
        }
    }

    /**
     * Removes every key in this file, including values stored by the object methods.
     */
    public void clearAll() {
        SharedPreferences.Editor spfsEditor = mPreferences.edit();
        spfsEditor.clear();
        spfsEditor.apply();
    }

    /**
     * A key that is not present leaves the file unchanged.
     */
    public void removeSP(String keyStr) {
        SharedPreferences.Editor spfsEditor = mPreferences.edit();
        spfsEditor.remove(keyStr);
        spfsEditor.apply();
    }
}
