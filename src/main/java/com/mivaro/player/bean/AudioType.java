/*
 * Lists the kinds of audio content and, for each, which LoopMode values playback may use;
 * constants built with no arguments support none. Each constant travels through a Parcel as its
 * ordinal.
 */
package com.mivaro.player.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.player.constant.LoopMode;

import java.util.Arrays;

public enum AudioType implements Parcelable {
    TYPE_NONE(),
    TYPE_MUSIC(new LoopMode[]{LoopMode.SINGLE, LoopMode.LIST, LoopMode.RANDOM}),
    TYPE_STORY(new LoopMode[]{LoopMode.SINGLE, LoopMode.SEQUENTIAL}),
    TYPE_RADIO(),
    TYPE_JOKE(),
    TYPE_NET_FM(new LoopMode[]{LoopMode.SINGLE, LoopMode.SEQUENTIAL}),
    TYPE_NEWS(new LoopMode[]{LoopMode.SINGLE, LoopMode.SEQUENTIAL}),
    TYPE_SOUND(new LoopMode[]{LoopMode.SINGLE, LoopMode.SEQUENTIAL}),
    TYPE_QT_FM(new LoopMode[]{LoopMode.SINGLE, LoopMode.SEQUENTIAL}),
    TYPE_QT_RADIO(),
    TYPE_LT_URL(new LoopMode[]{LoopMode.SINGLE, LoopMode.SEQUENTIAL}),
    TYPE_THIRD_URL(new LoopMode[]{LoopMode.SINGLE, LoopMode.SEQUENTIAL});


    private LoopMode[] supportedLoopModes;

    AudioType(LoopMode... supports) {
        // Sorting by ordinal keeps the modes in LoopMode order, e.g. SINGLE before SEQUENTIAL; a
        // no-argument constant gets an empty array, not null.
        Arrays.sort(supports);
        supportedLoopModes = supports;
    }

    public LoopMode[] getSupportedLoopModes() {
        return supportedLoopModes;
    }

    public boolean isSupportLoopMode(LoopMode mode) {
        // An empty array, as for TYPE_RADIO, rejects every mode.
        if (supportedLoopModes == null || supportedLoopModes.length == 0) {
            return false;
        }
        for (LoopMode m : supportedLoopModes) {
            if (m == mode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }


    public static final Parcelable.Creator<AudioType> CREATOR = new Parcelable.Creator<AudioType>() {
        @Override
        public AudioType createFromParcel(Parcel source) {
            // The ordinal is mapped back through values(), so writer and reader need the same
            // constant order; a value outside 0..11 throws ArrayIndexOutOfBoundsException.
            return AudioType.values()[source.readInt()];
        }

        @Override
        public AudioType[] newArray(int size) {
            return new AudioType[size];
        }
    };
}
