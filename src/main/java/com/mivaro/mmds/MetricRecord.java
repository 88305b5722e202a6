package com.mivaro.mmds;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次用户操作：距上次操作的时间(ms)、类型(1 触摸 2 点击 3 列表点击 4 长按)、
 * 触摸动作、控件 id、屏幕坐标、列表位置
 */
public class MetricRecord {
    /**
     * Milliseconds held in an int. The value is whatever the caller passed.
     */
    private final int time;
    private final int type;
    private final int action;
    private final int viewId;
    private final int x;
    private final int y;
    private final int position;

    public MetricRecord(int time, int type, int action, int viewId, int x, int y, int position) {
        this.time = time;
        this.type = type;
        this.action = action;
        this.viewId = viewId;
        this.x = x;
        this.y = y;
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public int getViewId() {
        return viewId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // The short keys are the report's field names. Renaming one changes the report format.
        json.put("t", time);
        json.put("tp", type);
        json.put("ac", action);
        json.put("id", viewId);
        json.put("x", x);
        json.put("y", y);
        json.put("p", position);
        return json;
    }
}
