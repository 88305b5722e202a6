/*
 * Request for QUERY_CUSTOM_KEY_CONFIG with an empty payload, so the command id alone identifies
 * it.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class QueryCustomKeyConfigRequest extends SnmaRequest {

    public QueryCustomKeyConfigRequest() {
        super(SnmaCommandId.QUERY_CUSTOM_KEY_CONFIG);
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        return 0;
    }

    @Override
    protected int getDataLen() {
        return 0;
    }
}
