/*
 * Writes zip archives with java.util.zip. zipFile archives one file or directory tree into a named
 * zip through zipEntry, which recurses into directories and stores empty ones as directory
 * entries; zipFiles packs a list of files into a new zip in a given folder through
 * zipEntryWithCharset, which converts each entry name between character sets before writing. Both
 * copy file data through fixed-size buffers.
 */
package com.mivaro.statistics.files;

import com.mivaro.statistics.tools.StatisticsLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 将文件压缩成ZIP
 * 
 */
public final class ZipUtils {

    /**
     * 文件压缩，已存在的压缩文件会先被删除
     * 
     * @param srcFileName
     * @param zipFileName
     * @throws IOException
     */
    public static void zipFile(String srcFileName, String zipFileName) throws IOException {
        ZipOutputStream out = null;
        try {
            File zipFileTarget = new File(zipFileName);
            if (zipFileTarget.exists()) {
                StatisticsLog.logDebugMessage("UploadLogFile:压缩文件已存在，删除压缩文件");
                zipFileTarget.delete();
            }
            out = new ZipOutputStream(new FileOutputStream(zipFileName));
            File fileTarget = new File(srcFileName);
            zipEntry(fileTarget, null, out);
        } finally {
            if (out != null) {
                out.finish();
                out.close();
            }
        }
    }

    /**
     * 文件压缩
     * 
     * @param file
     * @param parentName
     * @param out
     * @throws IOException
     */
    private static void zipEntry(File file, String parentName, ZipOutputStream out) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                // A null parentName becomes an empty prefix, so zipping folder logs holding a.txt
                // and sub/b.txt gives entries a.txt and sub/b.txt, without logs itself.
                parentName = parentName == null ? "" : parentName + file.getName() + File.separator;
                File[] subFiles = file.listFiles();
                // An empty subdirectory still gets an entry whose name ends in a separator, so it
                // survives extraction; a failure to add it is logged, not thrown.
                if (subFiles.length == 0) {
                    try {
                        out.putNextEntry(new ZipEntry(parentName));
                    } catch (IOException e) {
                        StatisticsLog.logErrorWithStack("创建ZIP文件失败", e);
                    }
                    return;
                }
                for (File subFile : subFiles) {
                    zipEntry(subFile, parentName, out);
                }
            } else {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);
                    ZipEntry zipEntry = new ZipEntry(parentName + file.getName());
                    out.putNextEntry(zipEntry);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // Copies in 1 KB chunks; the entry is left open here, since ZipOutputStream
                    // closes it at the next putNextEntry or at finish.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * 压缩文件（支持中文文件名）
     * <p>
     * 注意：转化编码格式，可以支持中文
     * 
     * @param file
     * @param out
     * @param base
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void zipEntryWithCharset(File file, ZipOutputStream out, String base) throws FileNotFoundException, IOException {
        // A blank base adds no separator: base "" with a.txt gives a.txt, while base dir gives
        // dir/a.txt.
        String entryName = base + (base.trim().length() == 0 ? "" : File.separator) + file.getName();
        // The joined name is encoded as ISO-8859-1 bytes and read back as GB2312 text, and this
        // converted name is also the base passed to children.
        String zipname = new String(entryName.getBytes("8859_1"), "GB2312");
        // Directories get no entry of their own, so an empty directory leaves nothing in the
        // archive.
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            for (File f : listFile) {
                zipEntryWithCharset(f, out, zipname);
            }
        } else {
            BufferedInputStream bi = null;
            try {
                // The 1 MB array serves both as the BufferedInputStream size and as the read
                // chunk.
                byte[] bzipsc = new byte[1024 * 1024];
                bi = new BufferedInputStream(new FileInputStream(file), bzipsc.length);
                ZipEntry zipEntry = new ZipEntry(zipname);
                out.putNextEntry(zipEntry);
                int len = -1;
                while ((len = bi.read(bzipsc)) != -1) {
                    out.write(bzipsc, 0, len);
                }
            } finally {
                if (bi != null) {
                    bi.close();
                }
                // closeEntry in finally ends the file's entry even when reading throws, before the
                // next file is added.
                if (out != null) {
                    out.flush();
                    out.closeEntry();
                }
            }
        }
    }

    /**
     * 将多个文件压缩到一个文件中
     * 
     * @param filePath
     *            存放zip包的路径，/xx
     * @param files
     *            需要压缩的文件列表
     * @param zipFileName
     *            压缩包名字 xx.zip
     * @throws IOException
     */
    public static File zipFiles(String filePath, List<File> files, String zipFileName) throws IOException {
        // 要打包的文件新建
        File zipFile = new File(filePath, zipFileName);
        // FileOutputStream creates or truncates the zip, but the folder must already exist since
        // nothing here creates it.
        FileOutputStream foutput = new FileOutputStream(zipFile);
        ZipOutputStream zipOutputStream = new ZipOutputStream(foutput);
        int size = files.size();
        // Each listed file lands at the archive root through the empty base; a listed directory
        // contributes its files under its own name.
        for (int i = 0; i < size; i++) {
            // 对提供的文件列表进行写入
            zipEntryWithCharset(files.get(i), zipOutputStream, "");
        }
        // Closing the ZipOutputStream finishes the archive and closes foutput as well, so the
        // second close has no further effect.
        zipOutputStream.close();
        foutput.close();
        return zipFile;
    }

}
