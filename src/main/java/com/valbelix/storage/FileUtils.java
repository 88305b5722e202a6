/*
 * Static java.io helpers for this storage layer: reading, writing, copying, deleting and listing
 * files, plus directory creation. Writers prepare their target through createFileWithParents or
 * createFileIfMissing before opening a stream. Nearly every failure is printed and turned into a
 * false, null, empty or partial result rather than thrown. saveJson ties these helpers to
 * StoragePaths by writing JSON under a type-prefixed base directory and returning the encoded
 * path.
 */
package com.valbelix.storage;

import android.content.Context;
import android.text.TextUtils;

import com.valbelix.util.CommonUtils;
import com.valbelix.util.DeviceInfo2;
import com.valbelix.util.Encoder;
import com.valbelix.util.IndexUtil;
import com.valbelix.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

public class FileUtils {
    /**
     * Counts lines by stepping a Scanner; if the file can't be opened, the exception is printed
     * and 0 is returned.
     */
    public static long countLines(File file) {
        long lineCount = 0;
        try {
            FileInputStream inputStream = new FileInputStream(file);
            Scanner sc = new Scanner(inputStream);
            while (sc.hasNextLine()) {
                lineCount++;
                sc.nextLine();
            }
            inputStream.close();
            sc.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lineCount;
    }

    public static String saveJson(Context context, String fileType, JSONObject json) {
        String path = FileUtils.getPrefixedDir(context, fileType);
        // The name joins the type, the current millis and CommonUtils.randomInt(100, 999), e.g.
        // event_<millis>_512, so two saves in the same millisecond are unlikely to share a name.
        String fileName = fileType + "_" + System.currentTimeMillis() + "_" + CommonUtils.randomInt(100, 999) + "";
        String filePath = path + "/" + fileName;
        // Appends rather than overwrites; writeText adds a trailing newline and creates missing
        // parent directories.
        FileUtils.writeText(json.toString(), filePath, true);
        Logger.log("save " + fileType + " into file : " + filePath + "\n" + json.toString());
        // Returns the file path after Encoder.encode, not the raw path.
        return Encoder.encode(filePath, true);
    }

    public static String getPrefixedDir(Context context, String ptype) {
        String value = ptype;
        if (value.equals("")) {
            value = "";
        }
        // No separator is inserted, so ptype is appended straight onto the base directory string,
        // whose computed branches in getBaseDir end with a separator.
        return StoragePaths.getBaseDir(context) + value;
    }

    public static String generateFileName(Context context, String ext) {
        // Joins ext, the device tag, the next IndexUtil index and a random number with
        // underscores; only the name is built, and no file is created.
        return ext + "_" + DeviceInfo2.getDeviceTag(context)
                + "_" + IndexUtil.nextIndex() + "_" + CommonUtils.randomInt(100, 999) + "";
    }

    // ============ 文件删除 ============

    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        try {
            // Children are deleted first because File.delete refuses a non-empty directory; if
            // listFiles returns null, as on an I/O error, the directory is left in place, and
            // delete failures are not reported.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    if (files.length > 0) {
                        for (File child : files) {
                            deleteRecursively(child);
                        }
                        file.delete();
                    } else {
                        file.delete();
                    }
                }
            } else {
                file.delete();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void deletePath(String path) {
        deleteRecursively(new File(path));
    }

    public static void deleteFiles(List<File> files) {
        if (files == null || files.size() <= 0) {
            return;
        }
        // Only existing regular files are deleted; directories in the list are skipped and failed
        // deletes are ignored.
        for (File f : files) {
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }

    // ============ 文件创建与读取 ============

    public static boolean createFileWithParents(File file) {
        boolean result = false;
        File parent = file.getParentFile();
        // The file is created only when the parent was missing and mkdirs succeeded; when the
        // parent already exists nothing is created and false is returned, and the writers that
        // follow create the file through their output stream.
        if (!parent.exists() && parent.mkdirs()) {
            try {
                result = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String readFileContent(String path) {
        return readFileContent(new File(path));
    }

    public static String readFileContent(File file) {
        if (file.exists()) {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                // Adds a newline after every line, so non-empty content always ends with one and
                // CRLF endings come back as LF; an IOException drops the partial text and the
                // method returns an empty string.
                for (; (line = reader.readLine()) != null; sb.append(line).append("\n")) {
                }
                return sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CommonUtils.closeQuietly(reader);
            }
        }
        return "";
    }

    // ============ 写入 ============

    /**
     * 写入文本到文件。
     */
    public static boolean writeText(String content, String path, boolean append) {
        // Forces a trailing newline so appended records stay on separate lines; e.g. "{}" is
        // written as "{}\n".
        if (!content.endsWith("\n")) {
            content = content + "\n";
        }
        BufferedReader br = null;
        BufferedWriter bw = null;
        try {
            File file = new File(path);
            // The return value is ignored; FileWriter creates the file itself once the parent
            // directory exists.
            createFileWithParents(file);

            br = new BufferedReader(new StringReader(content));
            bw = new BufferedWriter(new FileWriter(file, append));

            // Copies in chunks of up to 1024 chars and flushes before returning, so true means the
            // writer accepted all of the content.
            char[] buffer = new char[1024];
            int c;
            while ((c = br.read(buffer)) != -1) {
                bw.write(buffer, 0, c);
            }
            bw.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CommonUtils.closeQuietly(br);
            CommonUtils.closeQuietly(bw);
        }
    }

    /**
     * 将字符串内容转换为字节后写入指定文件。
     */
    public static File writeFile(String path, String content) {
        return writeBytes(path, CommonUtils.toBytes(content));
    }

    /**
     * 写入字节数组到指定文件。
     */
    public static File writeBytes(String path, byte[] content) {
        // Returns null for an empty path, null content, or when AppStatsUtil.getAvailableSpace()
        // is below 1, before touching the disk.
        if (CommonUtils.isEmpty(path) || content == null) {
            return null;
        }
        if (AppStatsUtil.getAvailableSpace() < 1) {
            return null;
        }

        File result = new File(path);
        createFileWithParents(result);

        FileOutputStream fos = null;
        try {
            // Opens without append, replacing any existing content; a write exception is printed
            // but the File is still returned, so a non-null result only means the preconditions
            // passed.
            fos = new FileOutputStream(path);
            fos.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(fos);
        }
        return result;
    }

    // ============ 文件查询 ============

    public static long getFileLength(File file) {
        return file.length();
    }

    public static long getFileLength(String path) {
        return getFileLength(new File(path));
    }

    public static File[] listFiles(String directory) {
        return listFiles(directory, null);
    }

    public static File[] listFiles(String directory, FileFilter filter) {
        // Starts as an empty array so a blank path or a non-directory gives zero entries;
        // dir.listFiles can still return null on an I/O error, and a null filter accepts every
        // entry.
        File[] result = new File[0];
        if (!TextUtils.isEmpty(directory)) {
            File dir = new File(directory);
            if (dir.exists() && dir.isDirectory()) {
                result = dir.listFiles(filter);
            }
        }
        return result;
    }

    // ============ 文件存在性与工具 ============

    public static boolean isPathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return isPathExists(new File(path));
    }

    public static boolean isPathExists(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }

    /**
     * 复制文件。
     */
    public static boolean copyFile(String src, String dest, boolean overwrite) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            return false;
        }
        // Identical path strings count as success without any copy.
        if (src.equals(dest)) {
            return true;
        }
        if (!isPathExists(src) || !isFile(src)) {
            return false;
        }
        // An existing destination is removed only when overwrite is true, and deletePath also
        // removes a whole directory tree at that path.
        if (isPathExists(dest)) {
            if (!overwrite) {
                return false;
            }
            deletePath(dest);
        }
        // Creates the destination and any missing parent directories first, so the copy can target
        // a new folder.
        if (!createFileIfMissing(dest)) {
            return false;
        }
        FileInputStream fis;
        FileOutputStream fos;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        try {
            // Streams in 16 KB chunks until read returns -1.
            byte[] buf = new byte[16384];
            int len;
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                fis.close();
                fos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static boolean createFileIfMissing(String path) {
        return createFileIfMissing(path, false);
    }

    public static boolean createFileIfMissing(String path, boolean forceOverwrite) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // An existing path counts as success even when it is a directory.
        if (isPathExists(path)) {
            return true;
        }
        // The parent is resolved through canonicalPath; with forceOverwrite, a plain file sitting
        // where the parent directory should be is deleted and replaced by a directory.
        ensureDir(getParentPath(path), forceOverwrite);
        try {
            return new File(path).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static final String getParentPath(File file) {
        return file == null ? null : file.getParent();
    }

    public static final String getParentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Canonicalising first resolves . and .. and makes relative paths absolute, so
        // a/b/../c.txt yields the absolute form of a.
        return getParentPath(new File(canonicalPath(path)));
    }

    public static String canonicalPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String p = path;
        try {
            File f = new File(path);
            // getCanonicalPath can throw IOException, in which case the input is returned
            // unchanged.
            p = f.getCanonicalPath();
        } catch (Exception ignored) {
        }
        return p;
    }

    public static boolean ensureDir(String path, boolean forceOverwrite) {
        File dir = new File(path);
        // Three cases: a missing path or an existing directory goes to mkdirs and the result is
        // whether it now exists; an existing non-directory is deleted and recreated as a directory
        // only with forceOverwrite; otherwise false.
        if (!isPathExists(path) || isDirectory(path)) {
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isPathExists(dir);
        }
        if (forceOverwrite) {
            deleteRecursively(dir);
            try {
                dir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isPathExists(dir);
        }
        return false;
    }

    public static final boolean isFile(String path) {
        // The existence check also rejects empty or null path strings before a File is built.
        if (!isPathExists(path)) {
            return false;
        }
        return isFile(new File(path));
    }

    public static final boolean isFile(File file) {
        if (file == null) {
            return false;
        }
        return file.isFile();
    }

    public static final boolean isDirectory(String path) {
        if (!isPathExists(path)) {
            return false;
        }
        return new File(path).isDirectory();
    }
}
