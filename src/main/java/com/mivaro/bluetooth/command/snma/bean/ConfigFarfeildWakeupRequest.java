/*
 * Request for CONFIG_FARFEILD_WAKEUP carrying one flag byte: 1 when enabled and 0 when disabled.
 * The no-argument constructor sets the flag to enabled.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class ConfigFarfeildWakeupRequest extends SnmaRequest {

    private boolean enabled;

    public ConfigFarfeildWakeupRequest(boolean enabled) {
        super(SnmaCommandId.CONFIG_FARFEILD_WAKEUP);
        this.enabled = enabled;
    }

    public ConfigFarfeildWakeupRequest() {
        this(true);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected int writeData(@NonNull byte[] buf, int offset) {
        // Returns -1 and leaves buf untouched when offset is already at or past the end of buf.
        if (buf.length < offset + 1) {
            return -1;
        }
        buf[offset] = (byte) (enabled ? 1 : 0);
        return 1;
    }

    @Override
    protected int getDataLen() {
        return 1;
    }
}
