package com.mivaro.statistics.setting;

/** The process the SDK runs in. */
public final class ProcessInfo {
    /**
     * A plain holder: the names stay null and pid stays 0 until their setters run; nothing checks
     * them.
     */
    private String packageName;
    private String processName;
    private int pid;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
