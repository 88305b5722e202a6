package com.mivaro.mobile.yunxin.common.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * multipart/form-data 上传实体: 图片按屏幕尺寸压缩后上传, 语音/视频原样上传; 写出时报告进度(0-100)。
 */
public class MultipartEntity implements HttpEntity {

    /**
     * One random boundary per instance. getContentType must report the same one that writePart
     * puts between parts.
     */
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    /**
     * The whole body is built in memory before sending. Length, content and writeTo all read this
     * buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private boolean closed;
    private MultipartProgressListener listener;

    public interface MultipartProgressListener {
        void onProgress(int progress);
    }

    public void setListener(MultipartProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 图片: 按屏幕宽高缩小后以 JPEG 上传
     */
    public void addPart(String name, File file, boolean isLast, int screenWidth, int screenHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        // The loop runs only when both screen sizes are positive; otherwise sample stays 1. It
        // doubles while half the current size still reaches the screen in either dimension.
        // Example: 4000x3000 on a 1080x1920 screen gives sample 2 (2000x1500), since 1000 < 1080
        // and 750 < 1920.
        while (screenWidth > 0 && screenHeight > 0
                && (options.outWidth / (sample * 2) >= screenWidth || options.outHeight / (sample * 2) >= screenHeight)) {
            sample *= 2;
        }
        // The first decode only read the bounds. This second one decodes pixels at the chosen
        // power-of-two sample.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        byte[] data;
        if (bitmap == null) {
            // If the file can't be decoded as a bitmap, its raw bytes are sent unchanged but still
            // labelled image/jpeg.
            data = readFile(file);
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            data = bos.toByteArray();
        }
        writePart(name, file.getName(), "image/jpeg", data, isLast);
    }

    /**
     * 语音/视频: 原文件上传
     */
    public void addMediaPart(String name, File file, boolean isLast) throws IOException {
        // Case-sensitive suffix check: only names ending exactly in ".mp4" are video; every other
        // name, even ".MP4", is sent as audio/amr.
        String type = file.getName().endsWith(".mp4") ? "video/mp4" : "audio/amr";
        writePart(name, file.getName(), type, readFile(file), isLast);
    }

    private void writePart(String name, String fileName, String type, byte[] data, boolean isLast) throws IOException {
        out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
        out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n").getBytes("UTF-8"));
        out.write(("Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        out.write(data);
        out.write("\r\n".getBytes("UTF-8"));
        // The closing delimiter is written at most once. The final part must pass isLast = true,
        // or the body ends without a terminator.
        if (isLast && !closed) {
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            closed = true;
        }
    }

    private static byte[] readFile(File file) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
        }
        return bos.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        // Each call reads the same buffer again, so the body can be sent more than once.
        return true;
    }

    @Override
    public boolean isChunked() {
        return false;
    }

    @Override
    public long getContentLength() {
        // Reflects only the parts added so far. Add every part before the entity is handed off for
        // sending.
        return out.size();
    }

    @Override
    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    @Override
    public Header getContentEncoding() {
        return null;
    }

    @Override
    public InputStream getContent() {
        // A fresh stream over a copy of the buffer on every call.
        return new java.io.ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        byte[] data = out.toByteArray();
        int written = 0;
        // Writes in 8192-byte chunks and reports progress after each one. Example: for 20000 bytes
        // the listener gets 40, 81, then 100.
        int step = 8192;
        // An empty body skips the loop, so there is no callback and no division by zero.
        while (written < data.length) {
            int len = Math.min(step, data.length - written);
            outstream.write(data, written, len);
            written += len;
            if (listener != null) {
                // The 100L keeps the product in long. In int, written * 100 would overflow once
                // written passes about 21 MB.
                listener.onProgress((int) (written * 100L / data.length));
            }
        }
        outstream.flush();
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public void consumeContent() {
    }
}
