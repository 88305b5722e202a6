/*
 * Saves one recording session's PCM and Opus data to two fixed cache files, then turns the PCM
 * file into WAV, doing all file work on a single worker thread. start creates the thread and its
 * handler and must come first, since the handler is null until then. startRecording, writePcm,
 * writeOpus and stopRecording only post messages, which onMessage handles in posting order on the
 * worker thread. The start message recreates both files, writes append to them, and the stop
 * message closes them and launches a WavConverter. release drops pending messages and quits the
 * thread.
 */
package com.mivaro.bluetooth;

import android.os.HandlerThread;
import android.os.Message;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.StorageUtils;
import com.mivaro.aiheadset.utils.WeakHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * PCM和OPUS录音数据缓存写入类
 */
public class PcmCacheWriter implements WeakHandler.MessageCallback {
    /**
     * 文件写入工作线程
     */
    private HandlerThread workerThread;
    /**
     * Both files live in the record cache directory and are replaced at the start of each session.
     */
    private File pcmFile;
    private OutputStream pcmStream;
    private File opusFile;
    private OutputStream opusStream;

    /**
     * The conversion launched by the last stop, kept so that a new session or release can ask it
     * to stop.
     */
    private WavConverter wavConverter;

    /**
     * Message codes for onMessage; write messages carry the array in obj and the byte count in
     * arg1.
     */
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private static final int MSG_WRITE_PCM = 2;
    private static final int MSG_WRITE_OPUS = 3;

    private WeakHandler<PcmCacheWriter> handler;

    public PcmCacheWriter() {
        final File externalDir;
        externalDir = new File(StorageUtils.getCacheFilePath("record"));
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        pcmFile = new File(externalDir, "record.pcm");
        opusFile = new File(externalDir, "record.opus");
    }

    /**
     * 开始线程并初始化消息处理程序
     */
    public void start() {
        workerThread = new HandlerThread("PcmCacheWriterThead");
        workerThread.start();
        handler = new WeakHandler<>(workerThread.getLooper(), this);
        LogUtils.debug("PcmCacheWriter init success.");
    }

    /**
     * 关闭PCM流，停止转换，清除消息并退出线程
     */
    public void release() {
        // Closes the PCM stream on the calling thread, then removes every queued message, so data
        // not yet written is dropped.
        if (pcmStream != null) {
            try {
                pcmStream.close();
                pcmStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (wavConverter != null) {
            wavConverter.stop();
        }

        handler.removeCallbacksAndMessages(null);
        workerThread.quit();
        LogUtils.debug("PcmCacheWriter released.");
    }

    /**
     * 按What处理消息
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                // Any old file is deleted first so that createNewFile succeeds; if createNewFile
                // returns false or throws, the stream stays null and later writes for that file
                // are skipped.
                if (pcmFile.exists()) {
                    pcmFile.delete();
                }

                // A conversion still reading the previous record.pcm is told to stop as that file
                // is replaced.
                if (wavConverter != null) {
                    wavConverter.stop();
                }

                try {
                    if (pcmFile.createNewFile()) {
                        pcmStream = new FileOutputStream(pcmFile);
                        LogUtils.verbose("PCM cache file created.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (opusFile.exists()) {
                    opusFile.delete();
                }

                try {
                    if (opusFile.createNewFile()) {
                        opusStream = new FileOutputStream(opusFile);
                        LogUtils.verbose("Opus cache file created.");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            // Each stream is flushed and then closed; the close sits in finally, so it is
            // attempted even when the flush fails.
            case MSG_STOP:
                if (pcmStream != null) {
                    try {
                        // 转储数据。
                        pcmStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            pcmStream.close();
                            pcmStream = null;
                            LogUtils.verbose("PCM cache file write complete.");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (opusStream != null) {
                    try {
                        opusStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            opusStream.close();
                            opusStream = null;
                            LogUtils.verbose("Opus cache file write complete.");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (wavConverter != null) {
                    wavConverter.stop();
                }

                // The converter reads record.pcm from the same cache directory and starts only
                // after the PCM stream is closed, so it sees the whole session. Only the PCM data
                // becomes WAV; the Opus file is left as written.
                wavConverter = new WavConverter("record.pcm", "record.wav");
                wavConverter.start();

                break;

            case MSG_WRITE_OPUS:
                if (opusStream != null) {
                    try {
                        // Writes the first arg1 bytes of the posted array; an error is printed and
                        // that chunk is lost.
                        byte[] data = (byte[]) msg.obj;
                        opusStream.write(data, 0, msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case MSG_WRITE_PCM:
                if (pcmStream != null) {
                    try {
                        byte[] data = (byte[]) msg.obj;
                        pcmStream.write(data, 0, msg.arg1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 开始记录会话，打开文件IO流
     */
    public void startRecording() {
        handler.sendEmptyMessage(MSG_START);
    }

    /**
     * 停止记录会话并发送消息以转换和关闭文件
     */
    public void stopRecording() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    /**
     * 创建消息，发送至异步IO线程写入
     *
     * @param data PCM原始数据
     * @param len  数据长度
     */
    public void writePcm(byte[] data, int len) {
        // The array goes into the message as is and is written later on the worker thread, so the
        // caller should not change it until then.
        handler.obtainMessage(MSG_WRITE_PCM, len, 0, data).sendToTarget();
    }

    /**
     * 创建消息，发送至异步IO线程写入
     *
     * @param data OPUS原始数据
     * @param len  数据长度
     */
    public void writeOpus(byte[] data, int len) {
        handler.obtainMessage(MSG_WRITE_OPUS, len, 0, data).sendToTarget();
    }
}
