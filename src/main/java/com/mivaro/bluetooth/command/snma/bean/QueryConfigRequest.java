/*
 * Request for QUERY_CONFIG with a fixed ten-byte payload.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class QueryConfigRequest extends SnmaRequest {

    public QueryConfigRequest() {
        super(SnmaCommandId.QUERY_CONFIG);
    }

    @Override
    protected int writeData(@NonNull byte[] buf, int offset) {
        if (buf.length < offset + 10) {
            return -1;
        }
        // Clears all ten bytes so stale contents of a reused buffer cannot end up in the payload.
        // Only the second byte is then set to 2.
        for (int i = offset; i < offset + 10; i++) {
            buf[i] = 0;
        }
        buf[offset+1] = 2;
        return 10;
    }

    @Override
    protected int getDataLen() {
        return 10;
    }
}
