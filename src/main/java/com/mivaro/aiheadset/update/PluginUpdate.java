/*
 * Serializable holder of a single isupdate flag, nested in Data.
 */
package com.mivaro.aiheadset.update;

import java.io.Serializable;

public class PluginUpdate implements Serializable {
    public boolean isupdate;

}
