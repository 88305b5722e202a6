package com.galvedor.lib.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A failed push-backend call: its code (-1 where no answer came) and text, shown as JSON.
 */
public class YxNetResult {
    private final int code;
    private final String desc;

    public YxNetResult(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        try {
            // Where desc is null, the JSON leaves out the "desc" key.
            return new JSONObject().put("code", code).put("desc", desc).toString();
        } catch (JSONException e) {
            // The fallback keeps the code only.
            return "{\"code\":" + code + "}";
        }
    }
}
