/*
 * Stand-in for the Umeng push SDK (not served here): a push message with the fields the app reads.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String message_id;
    public String msg_id;
    public String display_type;
    public String after_open;
    public String task_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public Map<String, String> extra;
}
