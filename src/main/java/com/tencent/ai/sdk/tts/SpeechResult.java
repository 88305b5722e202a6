package com.tencent.ai.sdk.tts;

import org.json.JSONObject;

/**
 * Identifies one TTS request. It travels to the engine as the JSON user data (toJson) and comes
 * back as the callback key (SpeechResult(String)).
 */
public class SpeechResult {
    public int sessionId = -1;
    public int taskId = -1;
    public int segmentIndex = -1;
    public String text = "";
    public boolean isEnd = false;

    public SpeechResult(int sessionId, int segmentIndex, String text, boolean isEnd) {
        this.sessionId = sessionId;
        // This constructor always makes taskId equal to sessionId.
        this.taskId = sessionId;
        this.segmentIndex = segmentIndex;
        this.text = text;
        this.isEnd = isEnd;
    }

    /**
     * A key that is not such JSON leaves the defaults (sessionId -1).
     */
    public SpeechResult(String key) {
        // Only the JSONObject constructor can throw, so a bad key leaves every field at its
        // default, none half-set.
        try {
            JSONObject json = new JSONObject(key);
            sessionId = json.optInt("sessionId", -1);
            // A missing taskId falls back to the parsed sessionId. For example,
            // {"sessionId":3,"segmentIndex":0} gives taskId 3, text "" and isEnd false.
            taskId = json.optInt("taskId", sessionId);
            segmentIndex = json.optInt("segmentIndex", -1);
            text = json.optString("text");
            isEnd = json.optBoolean("isEnd");
        } catch (Exception e) {
            // not a request key
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("sessionId", sessionId);
            json.put("taskId", taskId);
            json.put("segmentIndex", segmentIndex);
            json.put("text", text);
            json.put("isEnd", isEnd);
        } catch (Exception e) {
            // put never fails for these values
        }
        return json.toString();
    }
}
