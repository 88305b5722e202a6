/*
 * Helpers for plugin files: check external storage state, compute and compare MD5 hex digests,
 * copy a file or stream to a destination file, and match paths against a character whitelist.
 * Every method is static and keeps no state. Failures are logged and reported as false or null
 * instead of thrown, so callers must check the return values.
 */
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.os.Environment;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class DLFileUtil {
    /** 文件名正则表达式 */
    private static final Pattern SAFE_FILENAME_PATTERN = Pattern.compile("[\\w%+,./=_-]+");

    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Checks only that the string is non-null and 32 characters long, which is the length of the
     * hex text getMD5 returns; the characters themselves are not checked.
     */
    public static boolean checkIfMd5Valid(String givenMD5) {
        return null != givenMD5 && givenMD5.length() == 32;
    }

    /**
     * Compares with equals, so case matters: getMD5 yields lowercase hex, and an uppercase
     * expected value never matches.
     */
    public static boolean verifyFileMd5(File file, String md5) {
        if (md5 == null) {
            return false;
        }
        String fileMD5 = getMD5(file);
        if (fileMD5 == null) {
            return false;
        }
        if (md5.equals(fileMD5)) {
            return true;
        }
        return false;
    }

    public static final String getMD5(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            BufferedInputStream in = new BufferedInputStream(inputStream);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder md5 = new StringBuilder(32);
            byte[] dataBytes = new byte[1024 * 100];
            int byteCount = -1;
            while (-1 != (byteCount = in.read(dataBytes))) {
                digest.update(dataBytes, 0, byteCount);
            }
            byte[] hashBytes = digest.digest();

            for (int i = 0; i < hashBytes.length; i++) {
                // Adding 0x100 forces three hex digits so that substring(1) keeps a leading zero,
                // e.g. byte 0x0a gives 10+256=266, "10a", then "0a". Sixteen bytes give 32
                // characters.
                md5.append(Integer.toString((hashBytes[i] & 0xff) + 0x100, 16)
                        .substring(1));
            }
            return md5.toString();
        } catch (Exception e) {
            SuningLog.w("FileUtil:getMD5", e);
        }

        return null;
    }

    /**
     * Returns null for a null or missing file or on any read error; otherwise it returns the
     * digest of the whole file.
     */
    public static String getMD5(File file) {
        if (file != null && file.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                String md5 = getMD5(in);
                in.close();
                return md5;
            } catch (Exception e) {
                SuningLog.w("FileUtil:getMD5", e);
                return null;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    SuningLog.w("FileUtil:getMD5", e);
                }
            }
        }
        return null;
    }

    /**
     * Returns false for a null, missing or unreadable source. Opening or closing the source can
     * also make it false.
     */
    public static boolean copy(File src, File dst) {
        if (null == src) {
            return false;
        }
        if (!src.exists()) {
            SuningLog.w("FileUtil copy", "src file do not exists : "
                    + src.getPath());
            return false;
        }
        if (!src.canRead()) {
            SuningLog.w("FileUtil copy", "src file can not read : "
                    + src.getPath());
            return false;
        }
        boolean copied;
        try {
            InputStream in = new FileInputStream(src);
            try {
                // The stream overload closes in itself, so the close in the finally block below is
                // a second close.
                copied = copy(in, dst);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            copied = false;
        }
        return copied;
    }

    /**
     * copy file from input stream to out file.
     *
     * @param in           src input stream
     * @param outFile      dst out file
     * @return If any exception occurs such as IO exception, return false
     * else, return true
     */
    public static boolean copy(InputStream in, File outFile) {
        if ((null == in) || (null == outFile)) {
            return false;
        }
        // Any existing destination is deleted before writing, and the result of the delete is
        // ignored.
        if (outFile.exists()) {
            outFile.delete();
        }

        BufferedInputStream inBuff = null;
        FileOutputStream outFileStream = null;
        BufferedOutputStream outBuff = null;
        try {
            inBuff = new BufferedInputStream(in);
            outFileStream = new FileOutputStream(outFile);
            outBuff = new BufferedOutputStream(outFileStream);

            byte[] buffer = new byte[8192];
            int len = 0;

            while (-1 != (len = inBuff.read(buffer))) {
                outBuff.write(buffer, 0, len);
            }

            // Returns true only after the whole input has been read and flushed; any IO error
            // falls through to return false.
            outFileStream.flush();
            outBuff.flush();
            return true;
        } catch (FileNotFoundException e) {
            SuningLog.w("FileUtil:copy", e);
        } catch (IOException e) {
            SuningLog.w("FileUtil:copy", e);
        } finally {
            // The caller's input stream is closed here as well, so it cannot be read again after
            // this call.
            closeStream(in);
            closeStream(inBuff);
            closeStream(outFileStream);
            closeStream(outBuff);
        }
        return false;
    }

    public static void closeStream(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            SuningLog.w("FileUtil:closeStream", e);
        }
    }

    /**
     * The file must be non-null, and the whole path, not just the name, must match the pattern.
     */
    public static boolean isFilenameSafe(File file) {
        return SAFE_FILENAME_PATTERN.matcher(file.getPath()).matches();
    }

}
