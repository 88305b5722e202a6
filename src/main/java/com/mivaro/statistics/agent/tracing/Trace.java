package com.mivaro.statistics.agent.tracing;

/**
 * One traced method call: class and method name, start and end time and the device key of the
 * tracing context. Sent as "key|class|method|start|end|spend".
 */
public class Trace {
    private String key;
    private String clzName;
    private String methodName;
    private long startTime;
    private long endTime;

    public void setKey(String key) {
        this.key = key;
    }

    public void setClzName(String clzName) {
        this.clzName = clzName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** true once an end time is stamped */
    public boolean isFinish() {
        // A trace that ends at time 0 counts as unfinished, because 0 is the unset value.
        return endTime != 0;
    }

    public long buildSpendTime() {
        // Meaningful only once isFinish() is true. Before that it equals -startTime.
        return endTime - startTime;
    }

    @Override
    public String toString() {
        // Example: "k|Foo|bar|100|150|50". A null method gives an empty field, but a null key or
        // class prints "null".
        return key + "|" + clzName + "|" + (methodName == null ? "" : methodName) + "|" + startTime + "|"
                + endTime + "|" + buildSpendTime();
    }
}
