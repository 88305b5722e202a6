package com.obdelia.letingsdk.helper.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

class IdsHolder {

    /**
     * The "logid" header value: the id text in URL-safe Base64 on one line.
     */
    static String encode(String id) {
        // NO_WRAP keeps the value on one line for the header, and URL_SAFE uses '-' and '_' in
        // place of '+' and '/'.
        return Base64.encodeToString(id.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
