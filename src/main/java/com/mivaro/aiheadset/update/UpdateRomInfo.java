/*
 * Serializable result holding a code, message, oldVersion, deviceModel, mac and a RomData payload.
 * toString delegates to StringUtils2.objectToString.
 */
package com.mivaro.aiheadset.update;

import com.mivaro.aiheadset.utils.StringUtils2;

import java.io.Serializable;

public class UpdateRomInfo implements Serializable {
    public int code;
    public String oldVersion;
    public String message;
    public RomData data;
    public String deviceModel;
    public String mac;

    @Override
    public String toString() {
        return StringUtils2.objectToString(this);
    }
}
