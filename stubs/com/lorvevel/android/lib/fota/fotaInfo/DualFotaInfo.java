/*
 * Stand-in for the earbud vendor SDK's firmware update (FOTA) API (not served here): the firmware
 * of both buds (audio channel 1 left, 2 right).
 */
package com.lorvevel.android.lib.fota.fotaInfo;

public class DualFotaInfo {
    public String agentVersion;
    public String partnerVersion;
    public String agentReleaseDate;
    public String partnerReleaseDate;
    public int agentAudioChannelSetting;
    public int partnerAudioChannelSetting;
}
