/*
 * Stand-in for the earbud vendor SDK's firmware update (FOTA) API (not served here): the firmware
 * of one bud.
 */
package com.lorvevel.android.lib.fota.fotaInfo;

public class SingleFotaInfo {
    public String version;
    public String releaseDate;
    public int audioChannelSetting;
}
