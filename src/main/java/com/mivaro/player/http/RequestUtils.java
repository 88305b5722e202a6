package com.mivaro.player.http;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RequestUtils {

    /**
     * A GET of url with params as its query. The app's URL setting (SuningCaller's modifier) may
     * point the host elsewhere.
     */
    public static Request buildGetRequest(String url, Map<String, String> params) {
        // The rewrite happens before parsing, so params are added to the final URL.
        SuningCaller.HttpUrlModifier modifier = SuningCaller.getInstance().getHttpUrlModifier();
        if (modifier != null) {
            url = modifier.performModify(url);
        }
        // url must be an absolute http or https URL. For anything else HttpUrl.parse returns null
        // and this line throws.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are percent-encoded and appended after any query that url
                // already carries.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(builder.build()).get().build();
    }
}
