/*
 * Serializable pair of an AppUpdate and a PluginUpdate, held by UpdateApkInfo.
 */
package com.mivaro.aiheadset.update;

import java.io.Serializable;

public class Data implements Serializable {
    public AppUpdate app_update;
    public PluginUpdate plugin_update;
}
