/*
 * Stores a string in a file as Base64 text of its Java-serialized form, and reads it back.
 * Deserialization accepts only String. A failure on either side is swallowed: a write may leave
 * the file missing or partly written, and a read returns null. The class also finds the external
 * storage root, with two fixed fallback paths.
 */
package com.tencent.ai.sdk.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class EncodedFileUtils {

    // 序列化没有解析的content,目的防止字符串中包含特殊字符
    public static void writeEncodedString(String content, String file) {
        // The file is deleted first so that the append-mode writer below starts from an empty
        // file.
        File f = new File(file);
        if (f.exists())
            f.delete();

        ObjectOutputStream objectOutStream = null;
        ByteArrayOutputStream outStream = null;
        FileWriter outWriter = null;
        BufferedWriter bufWriter = null;
        try {

            outStream = new ByteArrayOutputStream();
            objectOutStream = new ObjectOutputStream(outStream);

            objectOutStream.writeObject(content);
            objectOutStream.flush();

            // Base64.DEFAULT wraps its output into lines. readEncodedString joins the lines back
            // with "\n" before decoding.
            String strBuf = Base64.encodeToString(outStream.toByteArray(), Base64.DEFAULT);

            outWriter = new FileWriter(file, true);
            bufWriter = new BufferedWriter(outWriter);
            bufWriter.append(strBuf);

        } catch (Exception e) {

        } finally {
            try {
                if (bufWriter != null)
                    bufWriter.close();
                if (outWriter != null)
                    outWriter.close();
                if (outStream != null)
                    outStream.close();
                if (objectOutStream != null)
                    objectOutStream.close();
            } catch (Exception e) {
            }
        }

    }

    // 解析序列化的字符串
    public static String readEncodedString(String file) {

        BufferedReader reader = null;
        ObjectInputStream objectInpuStream = null;
        ByteArrayInputStream inStream = null;
        String content = null;
        try {
            StringBuffer resultBuff = new StringBuffer();

            reader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = reader.readLine()) != null) {
                resultBuff.append(line + "\n");
            }

            String strBuf = resultBuff.toString();

            inStream = new ByteArrayInputStream(Base64.decode(strBuf, Base64.DEFAULT));
            objectInpuStream = new ObjectInputStream(inStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("proxy", "unexpected class");
                }
            };
            content = (String) objectInpuStream.readObject();
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (inStream != null)
                    inStream.close();
                if (objectInpuStream != null)
                    objectInpuStream.close();
            } catch (IOException e) {
            }
        }

        return content;
    }

    /**
     * 获取SD卡根目录路径
     */
    public static File getSdcardDir() {
        try {
            return Environment.getExternalStorageDirectory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        File file = new File("/mnt/sdcard");
        if (file.exists() == true) {
            return file;
        }
        file = new File("/storage/sdcard0");
        if (file.exists() == true) {
            return file;
        }

        return null;
    }
}
