/*
 * Serializable holder of newIcon, appUrl, updateLog and mode.
 */
package com.mivaro.aiheadset.update;

import java.io.Serializable;

public class UpdateHaotingData implements Serializable {
    public String newIcon;
    public String appUrl;
    public String updateLog;
    public int mode;
}
