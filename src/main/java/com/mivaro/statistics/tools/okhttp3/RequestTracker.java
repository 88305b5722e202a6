/*
 * Keeps one request's timing entry and completion state per thread through a ThreadLocal. The
 * constructor registers the instance, getInstance() returns or creates the current thread's
 * tracker, and submit() removes it once the request is done. The state changes only in
 * markEnded(), which moves it to DONE and stamps the end time once. Because submit drops the
 * tracker, a later getInstance() on the same thread starts a new IDLE tracker with a fresh entry.
 */
package com.mivaro.statistics.tools.okhttp3;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils;

/**
 * 保存HttpInformationEntry数据、check加载完成情况
 */
public final class RequestTracker {

    protected static final ThreadLocal<RequestTracker> current = new ThreadLocal<RequestTracker>();
    static final class State {
        public static final int IDLE =1;
        public static final int ACTIVE =2;
        public static final int DONE =3;
    }

    private int state = State.IDLE;
    private HttpInformationEntry entry;

    protected RequestTracker(){
        current.set(this);
    }

    public static void clear(){
        current.remove();
    }

    /**
     * 当前线程没创建，则不活跃
     */
    public static boolean isInactive(){
        return current.get() == null;
    }

    public static RequestTracker getInstance() {
        RequestTracker instance = current.get();
        // The constructor registers the new tracker in the thread-local, so isInactive() turns
        // false from here on.
        if(instance == null){
            instance = new RequestTracker();
        }
        return instance;
    }

    /**
     * Does nothing until the state is DONE; then the entry is synced only when needCheck
     * returns false, and the thread's tracker is dropped so the next request starts fresh.
     */
    public final synchronized void  submit() {
        if (isFinished()) {
            if(!StatisticsUtils.needCheck(getEntry())){
                SNInstrumentation.SyncHttpList(getEntry());
            }
            current.remove();
        }
    }

    public final void recordResponse(long responseLength, int statusCode, String responseHead) {
        if (isFinished()) {
            return;
        }
        // A negative length, such as -1 for unknown, leaves the stored length untouched.
        if (responseLength >= 0) {
            getEntry().setResponseLength(Long.toString(responseLength));
        }
        getEntry().setStatusCode(Integer.toString(statusCode));
        // For example, "a|b\nc" is stored as "a b;c".
        getEntry().setResponseHead(responseHead.replace("|", " ").replace("\n", ";"));
        markEnded();
        // 0 means not yet stamped, so an earlier remaining-data start is kept.
        if(getEntry().remainingPkgStart == 0){
            getEntry().remainingPkgStart = StatisticsUtils.getSystemTime();
        }
    }

    public final HttpInformationEntry getEntry() {
        if (entry == null) {
            entry = new HttpInformationEntry();
        }
        return entry;
    }

    public final void markEnded(){
        if (!isFinished()) {
            state = State.DONE;
            getEntry().setEndTime(StatisticsUtils.getSystemTime());
        }
    }

    public final boolean isFinished() {
        // This is equivalent to state >= DONE: true only for DONE (3), and false for IDLE (1) and
        // ACTIVE (2).
        return state-1 >= State.DONE-1;
    }

}
