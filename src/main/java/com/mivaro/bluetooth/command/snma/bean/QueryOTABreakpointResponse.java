/*
 * Reply to QUERY_OTA_BREAK_POINT that holds whether a breakpoint exists, plus two positions,
 * breakpointOffset and endPosition, both starting at 0. These values live only on the object,
 * since the payload length and writer report zero. A caller that sees hasBreakpoint false still
 * reads 0 from both positions unless they were set.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

public class QueryOTABreakpointResponse extends SnmaResponse {

    /**
     * Defaults to false until setHasBreakpoint is called.
     */
    private boolean hasBreakpoint;
    private int breakpointOffset = 0;
    private int endPosition = 0;

    public QueryOTABreakpointResponse() {
        super(SnmaCommandId.QUERY_OTA_BREAK_POINT, ResponseCode.SUCCESS);
    }

    public QueryOTABreakpointResponse(int responseCode) {
        super(SnmaCommandId.QUERY_OTA_BREAK_POINT, responseCode);
    }

    public boolean isHasBreakpoint() {
        return hasBreakpoint;
    }

    public void setHasBreakpoint(boolean hasBreakpoint) {
        this.hasBreakpoint = hasBreakpoint;
    }

    public int getBreakpointOffset() {
        return breakpointOffset;
    }

    public void setBreakpointOffset(int breakpointOffset) {
        this.breakpointOffset = breakpointOffset;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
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
