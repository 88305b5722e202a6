/*
 * Times methods per thread and keeps only those slower than the configured slowPerfLatency, and
 * buffers AdrData reports for the service handler. startTracing must run first on a thread: it
 * stores an ActivityTrace in a ThreadLocal, and enter and exit calls on that thread return early
 * without one. enterMethod builds a Trace stamped with the context key. exitMethod stamps the end
 * time and appends the trace to mTraceList only when its spend time exceeds the latency.
 */
package com.mivaro.statistics.agent.tracing;

import android.text.TextUtils;

import com.mivaro.statistics.beans.AdrData;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class TraceMachine {

    /**
     * Appended only inside the class-locked exitMethod variants, so every stored trace took longer
     * than slowPerfLatency.
     */
    public static List<Trace> mTraceList = new ArrayList<>();
    /**
     * Appended by syncAdrData under the list's own monitor; its size decides when handler message
     * 13 is sent.
     */
    public static List<AdrData> mAdrList = new ArrayList<>();

    /**
     * Holds one tracing context per thread, so a context started on one thread is invisible to
     * enterMethod or exitMethod on another.
     */
    private static ThreadLocal<ActivityTrace> traceThreadLocal = new ThreadLocal<ActivityTrace>();

    protected TraceMachine(final Trace trace) {
    }

    public static void startTracing(final String name) {
        startTracing(name, false);
    }

    public static void startTracing(final String name, final boolean naivePerformanceDataSamp) {
        startTracing(name, false, false);
    }

    /**
     * 开始追踪，仅在采样范围内时记录当前线程的追踪上下文
     *
     * @param name String
     */
    public static void startTracing(final String name, final boolean naivePerformanceDataSamp, final boolean call) {
        // Any exception from the sampling check, the clock or the device id is logged and
        // swallowed.
        try {
            // When sampling declines, no new context is stored, though a context left by an
            // earlier call on this thread stays in place.
            if (StatisticsUtils.needSlowPerfData()) {
                StatisticsLog.logVerbose(
                        "[startTracing] " + "name " + name + "可以采集");
            } else {
                StatisticsLog.logVerbose("[startTracing] 采样设置为空或者不在采集范围内，不采集");
                return;
            }

            ActivityTrace traceData = new ActivityTrace();
            traceData.enterTime = StatisticsUtils.getSystemTime();
            traceData.key = StatisticsUtils.getDeviceId();
            traceData.name = name;
            traceThreadLocal.set(traceData);
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("[startTracing] occur exception, " + e);
        }
    }

    /**
     * 代码性能采样所对应的监控开始埋点
     *
     * @param methodName String
     * @return Trace
     */
    public static Trace enterMethod(final String methodName) {
        return enterMethod(methodName, null);
    }

    /**
     * 方法开始执行埋点
     */
    public static synchronized void enterMethod(Trace newTrace, String methodName,
                                                final ArrayList<String> parametersAndExceptions) {
        // The new Trace is attached to the thread's context so the no-argument exitMethod can find
        // it; a null result leaves the context untouched.
        newTrace = enterMethod(methodName, parametersAndExceptions);
        if (newTrace != null) {
            ActivityTrace activityTrace = traceThreadLocal.get();
            if (activityTrace != null) {
                activityTrace.trace = newTrace;
            }
        }
    }

    /**
     * 返回值用于exitMethod参数
     *
     * @param methodName String
     * @return Trace
     */
    @Deprecated
    public static Trace enterMethod(final String methodName, final ArrayList<String> parametersAndExceptions) {
        StatisticsLog.logDebugMessage("[enterMethod] method = " + methodName);
        ActivityTrace activtyTrace = traceThreadLocal.get();
        if (activtyTrace == null) {
            StatisticsLog.logInfo("[enterMethod] activtyTrace is null");
            return null;
        }

        // methodName is split on '#': "com.app.Foo#bar" gives class com.app.Foo and method bar,
        // "a#b#c" keeps a and b, and a name without '#' becomes the class name with no method set;
        // methodName must be non-null once a context exists.
        Trace trace = new Trace();
        String[] infos = methodName.split("#");
        trace.setStartTime(StatisticsUtils.getSystemTime());
        if (infos != null && infos.length >= 2) {
            trace.setClzName(infos[0]);
            trace.setMethodName(infos[1]);
        } else {
            trace.setClzName(methodName);
        }

        // The key copied here is the device id captured when startTracing ran.
        trace.setKey(activtyTrace.key);
        return trace;
    }

    /**
     * 方法退出代码性能采样对应的监控点
     */
    @Deprecated
    public static synchronized void exitMethod(Trace trace) {
        ActivityTrace activtyTrace = traceThreadLocal.get();
        if (activtyTrace == null) {
            StatisticsLog.logInfo("[exitMethod] activtyTrace is null");
            return;
        }

        if (trace == null) {
            StatisticsLog.logInfo("[exitMethod] trace is null");
            return;
        }
        // A zero start time leaves no duration to measure, so the trace is dropped.
        if (trace.getStartTime() == 0) {
            StatisticsLog.logInfo("[exitMethod] loss start time, no need to trace");
            return;
        }
        // Without settings there is no latency threshold, so the trace is dropped without logging.
        if (StatisticsService.getInstance().getSettings() == null) {
            return;
        }
        trace.setEndTime(StatisticsUtils.getSystemTime());

        // Only strictly slower traces are kept: with slowPerfLatency 300, a spend time of 301 is
        // added and 300 is discarded.
        if (trace.buildSpendTime() > StatisticsService.getInstance().getSettings().getSlowPerfLatency()) {
            StatisticsLog.logInfo(" add trace -> " + trace);
            mTraceList.add(trace);
        } else {
            StatisticsLog.logInfo("[exitMethod] invalid spend time");
        }
    }

    /**
     * 方法退出埋点
     */
    public static synchronized void exitMethod() {
        ActivityTrace activtyTrace = traceThreadLocal.get();

        if (activtyTrace == null) {
            StatisticsLog.logInfo("[exitMethod] activtyTrace is null");
            return;
        }
        Trace trace = activtyTrace.trace;
        if (trace == null) {
            StatisticsLog.logInfo("[exitMethod] trace is null");
            return;
        }
        if (StatisticsService.getInstance().getSettings() == null) {
            return;
        }
        if (trace.isFinish()) {
            StatisticsLog.logInfo("trace 数据已脏，忽略后续处理");
            return;
        }
        trace.setEndTime(StatisticsUtils.getSystemTime());

        // 获取响应时间
        if (trace.buildSpendTime() > StatisticsService.getInstance().getSettings().getSlowPerfLatency()) {
            StatisticsLog.logInfo(" add trace -> " + trace);
            mTraceList.add(trace);
        } else {
            StatisticsLog.logInfo("[exitMethod] invalid spend time");
        }
    }

    /**
     * 彻底清除trace上下文信息
     */
    public static void unloadTraceContext(Object traceUtilContext) {
        if (traceThreadLocal.get() != null) {
            StatisticsLog.logDebugMessage("[unloadTraceContext] ..." + traceUtilContext);
            // After this, enterMethod on this thread returns null until startTracing runs again;
            // the argument is used only in the log line.
            traceThreadLocal.set(null);
        }
    }

    public static synchronized void syncAdrData(long checkSpendTime, String stackTrace, String pageName, long spendTime) {
        try {
            AdrData adrData = new AdrData();
            adrData.setCheckSpendTime(checkSpendTime);
            adrData.setStackInfo(StatisticsUtils.getAllThreadStacks());
            adrData.setPageTrace(stackTrace);
            // Keeps the part after the first '@': "Main@Home" and "@Home" both become Home, while
            // "Main@" splits to one element and stays as is.
            if (!TextUtils.isEmpty(pageName) && pageName.indexOf("@") != -1) {
                String[] page = pageName.split("@");
                if (page.length > 1) {
                    pageName = page[1];
                }
            }
            adrData.setTopPageName(pageName);
            adrData.setSpendTime(spendTime);
            // count is the size before this add, so after ++count the message fires once the list
            // already held 10 entries, that is on the 11th entry and every later one until the
            // list shrinks.
            int count = mAdrList.size();
            synchronized (mAdrList) {
                mAdrList.add(adrData);
            }
            if (++count > 10) {
                StatisticsService.getInstance().getHandler().sendEmptyMessage(13);
            }
        } catch (Exception e) {
            StatisticsLog.logErrorMessage("[syncAdrData] occur exception, " + e);
        }
    }
}
