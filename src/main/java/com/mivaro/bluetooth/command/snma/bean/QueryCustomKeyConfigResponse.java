/*
 * Reply to QUERY_CUSTOM_KEY_CONFIG holding a map from key gestures to their bound functions. The
 * map is null until setCustomKeyMap is called. getDataLen declares nine bytes, which is the same
 * count as the CustomKeyAction constants, while writeData writes none, so the map is not
 * serialized by this class.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

import java.util.Map;

public class QueryCustomKeyConfigResponse extends SnmaResponse {

    private Map<CustomKeyAction, CustomKeyFunction> customKeyMap;

    public QueryCustomKeyConfigResponse() {
        super(SnmaCommandId.QUERY_CUSTOM_KEY_CONFIG, ResponseCode.SUCCESS);
    }

    public QueryCustomKeyConfigResponse(int responseCode) {
        super(SnmaCommandId.QUERY_CUSTOM_KEY_CONFIG, responseCode);
    }

    public Map<CustomKeyAction, CustomKeyFunction> getCustomKeyMap() {
        return customKeyMap;
    }

    public void setCustomKeyMap(Map<CustomKeyAction, CustomKeyFunction> customKeyMap) {
        this.customKeyMap = customKeyMap;
    }

    @Override
    protected int writeData(@NonNull byte[] bytes, int offset) {
        return 0;
    }

    @Override
    protected int getDataLen() {
        return 9;
    }
}
