package com.mivaro.newstatistics.network;

import com.mivaro.newstatistics.volley.Response2;
import com.mivaro.newstatistics.volley.toolbox.AbstractRequest;

import java.util.Map;

final class MapRequest extends AbstractRequest {
    final Requester requester;
    final Map params;

    MapRequest(Requester requester, String url, Response2.Listener listener, Response2.ErrorListener errorListener, Map map) {
        super(url, listener, errorListener);
        this.requester = requester;
        this.params = map;

    }

    @Override
    protected final Map getParams() {

        return this.params;
    }
}
