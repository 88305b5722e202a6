/*
 * Enumerates the functions a key can be bound to, with value 0 meaning nothing is set. Each
 * function has a wire value and a display label.
 */
package com.mivaro.bluetooth.command.snma.bean;

public enum CustomKeyFunction {
    NOT_SET(0, "未设置"),
    WAKEUP_SYSTEM_VOICE_ASSISTANT(1, "系统语音助手"),
    WAKEUP_BIU(2, "小Biu语音助手"),
    MEDIA_PREVIOUS(3, "上一曲"),
    MEDIA_NEXT(4, "下一曲"),
    MEDIA_PLAY_PAUSE(5, "播放/暂停"),
    VOLUME_UP(6, "音量增大"),
    VOLUME_DOWN(7, "音量减小")
    ;

    private int value;
    private String showText;

    CustomKeyFunction(int value, String showText) {
        this.value = value;
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }

    public int getValue() {
        return value;
    }

    /**
     * Looks up a constant by its wire value. Anything outside 0..7 returns null rather than
     * NOT_SET, so an unknown byte stays distinct from an explicit "not set".
     */
    public static CustomKeyFunction valueOf(int value) {
        for (CustomKeyFunction function : values()) {
            if (function.value == value) {
                return function;
            }
        }
        return null;
    }
}
