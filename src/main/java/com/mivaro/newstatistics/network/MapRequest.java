/*
 * Volley string request that is always sent as POST to the given URL, and gives the stored map to
 * Volley as its form parameters when getParams is called.
 */
package com.mivaro.newstatistics.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

final class MapRequest extends StringRequest {
    final Requester requester;
    final Map params;

    MapRequest(Requester requester, String url, Response.Listener listener, Response.ErrorListener errorListener, Map map) {
        super(Method.POST, url, listener, errorListener);
        this.requester = requester;
        this.params = map;

    }

    @Override
    protected final Map getParams() {

        return this.params;
    }
}
