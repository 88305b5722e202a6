/*
 * Request for QUERY_STATUS. Its payload is empty, so getDataLen and writeData both return 0.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class QueryStatusRequest extends SnmaRequest {

    public QueryStatusRequest() {
        super(SnmaCommandId.QUERY_STATUS);
    }

    @Override
    protected int getDataLen() {
        return 0;
    }

    @Override
    protected int writeData(@NonNull byte[] buf, int offset) {
        return 0;
    }
}
