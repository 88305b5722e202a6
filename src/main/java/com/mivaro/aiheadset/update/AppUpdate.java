/*
 * Serializable holder for an app update: version_name, update_url, mode, times, update_log, size,
 * md5 and the isupdate flag.
 */
package com.mivaro.aiheadset.update;

import java.io.Serializable;

public class AppUpdate implements Serializable {
    public String version_name;
    public String update_url;
    public int mode;
    public int times;
    public String update_log;
    public float size;
    public String md5;
    public boolean isupdate;
}
