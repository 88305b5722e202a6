package com.mivaro.statistics.beans;

/** The page trace recorded when a screen (by class name) resumed. */
public final class PageTrace {
    /**
     * A plain holder: both fields stay null until their setters run, and nothing checks them.
     */
    private String pageName;
    private String trace;

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
