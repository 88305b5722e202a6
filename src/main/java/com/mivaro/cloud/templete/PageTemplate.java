/*
 * Holds the modules of one page, the time it was last updated, and whether it came from bundled
 * assets, the cache or the network. The copy constructor shares the module list with its source.
 * toString is final and hands the whole object to ToStringUtils.
 */
package com.mivaro.cloud.templete;

import com.mivaro.aiheadset.tostring.ToStringUtils;

import java.util.List;

public class PageTemplate {
    public enum DataFrom {
        ASSETS, CACHE, NETWORK;
    }
    private List<Module> modules;
    private long timestamp;
    private DataFrom dataFrom;

    public PageTemplate() {}

    /**
     * Copies the fields but shares the module list with other instead of copying it.
     */
    public PageTemplate(PageTemplate other) {
        modules = other.modules;
        timestamp = other.timestamp;
        dataFrom = other.dataFrom;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    /**
     * getVersion returns this same value.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The pages compare templates by this: the update time.
     */
    public long getVersion() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public DataFrom getDataFrom() {
        return dataFrom;
    }

    public void setDataFrom(DataFrom dataFrom) {
        this.dataFrom = dataFrom;
    }

    @Override
    public final String toString() {
        return ToStringUtils.describe(this);
    }
}
