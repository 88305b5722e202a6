package com.tencent.ai.sdk.config;

/**
 * User data of one offline recognition: the session mode, the grammar id and the request id. It
 * goes to the engine as a key (toKey) and comes back with each callback (parse).
 */
public class VoiceResultData {
    private static final String SEP = "|";

    public int mode;
    public int id;
    public String requestId;

    public VoiceResultData(int mode, int id, String requestId) {
        this.mode = mode;
        this.id = id;
        this.requestId = requestId;
    }

    public String toKey() {
        // A null requestId is written as the text "null" and is parsed back as that text, not as
        // null.
        return mode + SEP + id + SEP + requestId;
    }

    /**
     * Returns null for a key not made by toKey.
     */
    public static VoiceResultData parse(String key) {
        if (key == null) {
            return null;
        }
        // The limit of 3 lets requestId contain '|' and still come back whole. For example,
        // "1|7|a|b" gives mode 1, id 7 and requestId "a|b".
        String[] parts = key.split("\\|", 3);
        if (parts.length != 3) {
            return null;
        }
        try {
            return new VoiceResultData(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2]);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
