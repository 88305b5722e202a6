/*
 * Process-wide holder of the cached discovery navigation response, kept in HeadsetPrefs under one
 * fixed group and key. init must supply a Context before the getter or setter is used;
 * AudioService.init does this.
 */
package com.mivaro.cloud.audio;

import android.content.Context;

import com.mivaro.aiheadset.utils.HeadsetPrefs;

public class AudioPreference {

    private Context context;
    private AudioPreference() {
    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is created when getInstance first loads this class, and class
         * loading makes that thread-safe.
         */
        private final static AudioPreference INSTANCE = new AudioPreference();
    }

    public static AudioPreference getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    //发现页面
    public String getDiscoveryAudio(){
        return HeadsetPrefs.getString2(context,"AUDIO_PREFERENCE", "DISCOVERY_AUDIO",null);
    }

    public void setDiscoveryAudio(String audio){
        HeadsetPrefs.putString(context,"AUDIO_PREFERENCE","DISCOVERY_AUDIO",audio);
    }

}
