/*
 * Writes messages to Logcat, filtered by a static level. When the save_log_to_file config flag is
 * set, it also queues formatted lines and throwables on a shared deque, which a background
 * SaveLogThread drains into log files in a logs cache directory. appendEntry is synchronized; it
 * restarts the writer thread when it is missing or has finished, and drops entries while 10 MB is
 * still pending. The writer appends to the newest file and rotates to a new timestamp-named file
 * at the same size. It deletes the oldest when five or more are listed.
 */
package com.mivaro.aiheadset.utils;

import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 统一日志管理，若需关闭所有日志可直接将 level 置为一个很大的值
 */
public class LogUtils {

    /**
     * This filters only Logcat output: a level prints when its Log constant is at least this
     * value, so the default 1 lets everything through. File logging ignores it and follows only
     * the config flag.
     */
    public static int level = 1; // 日志的打印级别，默认所有级别都会打印

    /**
     * Never thrown; it is created only so callerTag can read the current stack trace.
     */
    private static class LogException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * SimpleDateFormat is not thread-safe. timeFormat is used only inside the synchronized
     * appendEntry, and fileNameFormat only by the writer thread.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Serves two roles: the cap on bytes queued but not yet written, and the file size, 10,485,760
     * bytes, at which a log file is rotated.
     */
    private static final int maxLoggingBytes = 10 * 1024 * 1024; // 支持的日志文件最大为 10M
    /**
     * An unbounded queue of Strings and Throwables, drained in order. Each throwable prefix string
     * is queued right before its Throwable.
     */
    private static final LinkedBlockingDeque<Object> queue = new LinkedBlockingDeque<Object>();
    /**
     * Counts the bytes of queued strings that are not yet written: appendEntry adds and the writer
     * subtracts. Throwables are not counted.
     */
    private static long bytesWritten = 0;
    private static volatile SaveLogThread saveThread = null;


    private static void writeEntry(String tag, String msg, int level) {
        appendEntry(tag, msg, level, null);
    }

    private static void writeError(String tag, String msg, Throwable t) {
        appendEntry(tag, msg, Log.ERROR, t);
    }

    /**
     * Synchronized, so the writer check and restart, the queuing and the counting happen as one
     * step per entry. Any exception is swallowed, so logging never throws into the caller.
     */
    private static synchronized void appendEntry(String tag, String msg, int level, Throwable t) {
        try {
            // A thread whose run has ended is replaced, so logging resumes after an interrupt or
            // an I/O error.
            if (saveThread == null || !saveThread.running) {
                saveThread = new SaveLogThread();
                saveThread.start();
            }
            // The cap is checked before adding. For example, with 10,485,700 bytes pending a new
            // line is still queued, and later ones are dropped until the writer drains.
            if (bytesWritten < maxLoggingBytes && queue.size() < Integer.MAX_VALUE - 2) {
                StringBuilder sb = new StringBuilder();
                // Integer.MAX_VALUE marks a crash entry from logThrowable, written after a header
                // line.
                if (level == Integer.MAX_VALUE) {
                    sb.append("--------- beginning of crash\n");
                }
                // Each line holds the time, pid-tid, the level letter, then tag: message, for
                // example "1234-1240 D/Foo_bar_12: hi" after the time.
                sb.append(timeFormat.format(new Date()))
                        .append(" ")
                        .append(Process.myPid())
                        .append("-")
                        .append(Process.myTid())
                        .append(" ")
                        .append(levelLabel(level))
                        .append("/")
                        .append(tag)
                        .append(": ")
                        .append(msg)
                        .append("\n");
                String str = sb.toString();
                queue.add(str);
                // Counted with the same default-charset getBytes that the writer subtracts, so the
                // total returns to zero once the strings are drained.
                bytesWritten = bytesWritten + str.getBytes().length;
                if (t != null) {
                    // The prefix ends with " W/" and no newline, so the printed stack trace
                    // continues on the same line, starting with the exception's class name.
                    String throwStartPrefix = timeFormat.format(new Date()) + " " + Process.myPid() + "-" + Process.myTid() + " W/";
                    queue.add(throwStartPrefix);
                    bytesWritten = bytesWritten + throwStartPrefix.getBytes().length;
                    queue.add(t);
                }
            } else {
                Log.v("LogUtils_save2File", "skip message " + msg);
            }
        } catch (Exception ignore) {
        }
    }

    private static boolean isFileLoggingEnabled() {
        return ConfigManager.getInstance().getBoolean("save_log_to_file");
    }

    /*
     * verbose.
     */
    public static void verbose(String str) {
        // null becomes "null". callerTag is called directly here, which keeps the caller at stack
        // index 2; calling it from a deeper helper would tag the wrong frame.
        str = String.valueOf(str);
        if (Log.VERBOSE >= level) {
            Log.v(callerTag(), str);
        }
        if (isFileLoggingEnabled()) {
            writeEntry(callerTag(), str, Log.VERBOSE);
        }
    }

    /*
     * debug.
     */
    public static void debug(String str) {
        str = String.valueOf(str);
        if (Log.DEBUG >= level) {
            Log.d(callerTag(), str);
        }
        if (isFileLoggingEnabled()) {
            writeEntry(callerTag(), str, Log.DEBUG);
        }
    }

    /*
     * info.
     */
    public static void info(String str) {
        str = String.valueOf(str);
        if (Log.INFO >= level) {
            Log.i(callerTag(), str);
        }
        if (isFileLoggingEnabled()) {
            writeEntry(callerTag(), str, Log.INFO);
        }
    }

    /*
     * warn.
     */
    public static void warn(String str) {
        str = String.valueOf(str);
        if (Log.WARN >= level) {
            Log.w(callerTag(), str);
        }
        if (isFileLoggingEnabled()) {
            writeEntry(callerTag(), str, Log.WARN);
        }
    }

    /*
     * error.
     */
    public static void error(String str) {
        str = String.valueOf(str);
        if (Log.ERROR >= level) {
            Log.e(callerTag(), str);
        }
        if (isFileLoggingEnabled()) {
            writeEntry(callerTag(), str, Log.ERROR);
        }
    }

    /*
     * error with exception.
     */
    public static void errorWithStack(String str, Throwable t) {
        str = String.valueOf(str);
        if (Log.ERROR >= level) {
            // Logcat receives the message with the trace. The file receives the message line, then
            // the trace through writeError.
            Log.e(callerTag(), str, t);
        }
        if (isFileLoggingEnabled()) {
            writeError(callerTag(), str, t);
        }
    }

    /*
     * 记录堆栈中发生的异常
     */
    public static void logThrowable(Throwable throwable) {
        if (isFileLoggingEnabled()) {
            // Writes to the file only, with no Logcat output. The MAX_VALUE level adds a crash
            // header and is labeled E.
            appendEntry(callerTag(), throwable.getMessage(), Integer.MAX_VALUE, throwable);
        }
    }

    /**
     * 获得调用的方法名和调用行在tag上
     */
    private static String callerTag() {
        try {
            LogException exception = new LogException();
            if (exception.getStackTrace() != null
                    && exception.getStackTrace().length > 2) {
                StackTraceElement steTemp = exception.getStackTrace()[2];
                String className = steTemp.getClassName();
                int num = className.lastIndexOf(".");
                if (num > 0) {
                    className = className.substring(num + 1);
                }
                return className + "_" + steTemp.getMethodName() + "_" + steTemp.getLineNumber();
            }
            return "***";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "***";
    }


    private static String levelLabel(int level) {
        // The Log constants run from VERBOSE 2 to ASSERT 7. The crash level shares E, and anything
        // else gets "?".
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Integer.MAX_VALUE:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return "?";
        }
    }

    /*
     * 保存日志至文件
     */
    private static class SaveLogThread extends Thread {
        /**
         * Starts true, so appendEntry does not replace a thread that has started but not yet run.
         * It becomes false only when run exits.
         */
        private volatile boolean running = true;
        /**
         * Set only in the catch blocks, so the loop ends only on an interrupt or an I/O error.
         */
        private boolean stopped = false;
        private static final int maxFiles = 5;

        private SaveLogThread() {
            super("SaveLogTask");
            setPriority(4);
        }

        public void run() {
            try {
                running = true;
                File dir = new File(StorageUtils.getCacheFilePath("logs"));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File[] files = dir.listFiles();
                LinkedList<File> logs = new LinkedList<File>();
                if (files != null && files.length > 0) {
                    // File.compareTo orders by path name. With timestamp names that is oldest
                    // first, so getLast is the newest file and pop removes the oldest.
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File file, File file2) {
                            return file.compareTo(file2);
                        }
                    });
                    for (File file : files) {
                        logs.add(file);
                    }
                }
                File file = null;
                if (logs.size() == 0) {
                    file = new File(dir, newLogFileName());
                    file.createNewFile();
                    logs.push(file);
                } else {
                    file = logs.getLast();
                }
                // Rotates before writing. For example, with five files listed and the newest at 10
                // MB, the oldest is deleted and a new one is added, so five remain.
                if (file.length() >= maxLoggingBytes) {
                    if (logs.size() >= maxFiles) {
                        File delete = logs.pop();
                        delete.delete();
                    }
                    // If a file with this second's name already exists, createNewFile leaves it
                    // alone and writing appends to it.
                    file = new File(dir, newLogFileName());
                    file.createNewFile();
                    logs.add(file);
                }
                FileWriter fileWriter = new FileWriter(file, true);
                while (!stopped) {
                    // Blocks until an entry arrives, and an interrupt here ends the thread.
                    Object obj = queue.take();
                    if (obj instanceof Throwable) {
                        // PrintWriter writes straight through to fileWriter, so flushing
                        // fileWriter puts the trace in the file.
                        PrintWriter printWriter = new PrintWriter(fileWriter);
                        Throwable t = (Throwable) obj;
                        t.printStackTrace(printWriter);
                        Throwable cause = t.getCause();
                        while (cause != null) {
                            cause.printStackTrace(printWriter);
                            cause = cause.getCause();
                        }
                        fileWriter.flush();
                    } else {
                        String str = String.valueOf(obj);
                        // Frees room under appendEntry's pending cap.
                        bytesWritten = bytesWritten - str.getBytes().length;
                        fileWriter.write(str);
                        fileWriter.flush();
                    }
                    // The same rotation as at startup, checked after every entry; the old writer
                    // is closed first.
                    if (file.length() >= maxLoggingBytes) {
                        fileWriter.close();
                        if (logs.size() >= maxFiles) {
                            File delete = logs.pop();
                            delete.delete();
                        }
                        file = new File(dir, newLogFileName());
                        file.createNewFile();
                        logs.add(file);
                        fileWriter = new FileWriter(file, true);
                    }
                }
                fileWriter.close();
            } catch (InterruptedException e) {
                stopped = true;
            } catch (IOException ignore) {
                stopped = true;
            }
            running = false;
        }

        private String newLogFileName() {
            // The name is yyyyMMddHHmmss plus .log, so names sort by time.
            return fileNameFormat.format(new Date()) + ".log";
        }
    }
}
