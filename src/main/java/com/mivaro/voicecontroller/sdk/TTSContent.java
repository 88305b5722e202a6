/*
 * Holds one piece of text to be spoken, with an id, a TTSType, and optionally the Command it
 * answers, a dialog id and an extra string. Identity rests on the id alone: equals compares ids,
 * and the convenience constructors take the id from the current time in milliseconds. Content
 * built with a Command is always typed COMMAND_FEEDBACK, while the other constructors take the
 * type from the caller.
 */
package com.mivaro.voicecontroller.sdk;

import android.support.annotation.NonNull;

import com.mivaro.aiheadset.utils.StringUtils;
import com.mivaro.voicecontroller.command.Command;

/**
 * Text to speech content.
 */
public class TTSContent {

    private String id;
    private String text;
    private String extra;
    private TTSType type = TTSType.DEFAULT;//default type
    private Command command;
    private String dialogId;

    public TTSContent(@NonNull String id, String text, Command command) {
        this.id = id;
        this.text = text;
        this.command = command;
        // This overrides the DEFAULT initializer, so any content created with a command counts as
        // command feedback.
        type = TTSType.COMMAND_FEEDBACK;
    }

    public TTSContent(@NonNull String id, String text, @NonNull TTSType type) {
        this.id = id;
        this.text = text;
        this.type = type;
    }

    public TTSContent(String text, Command command) {
        // Two contents created within the same millisecond get the same id and therefore equal
        // each other.
        this(Long.toString(System.currentTimeMillis()), text, command);
    }

    public TTSContent(String text, @NonNull TTSType type) {
        this(Long.toString(System.currentTimeMillis()), text, type);
    }

    public String getText() {
        return this.text;
    }

    public Command getCommand() {
        return this.command;
    }

    public String getId() {
        return this.id;
    }

    public TTSType getTtsType() {
        return type;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TTSContent) {
            TTSContent content = (TTSContent) obj;
            // A null id on the other object gives false, even when this id is also null.
            return content.id != null && content.id.equals(id);
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

    /**
     * text to speech content type.
     */
    public enum TTSType {
        WAKEUP_FEEDBACK(3),//唤醒反馈语
        COMMAND_FEEDBACK(2),
        PAGE_CONTENT(1), //页面播报
        DEFAULT(0);

        private int level;

        TTSType(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }
}
