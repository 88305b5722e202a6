package com.tencent.ai.sdk.tr;

/**
 * The chat bot that answers open questions, sent to the engine as "type|id".
 */
public class ChatBot {
    /**
     * Both fields default to empty, not null. The two-arg constructor stores its arguments as
     * given, including null.
     */
    public String sBotType = "";
    public String sBotID = "";

    public ChatBot() {
    }

    public ChatBot(String botType, String botId) {
        this.sBotType = botType;
        this.sBotID = botId;
    }
}
