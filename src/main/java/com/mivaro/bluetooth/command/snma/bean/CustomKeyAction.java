/*
 * Enumerates key gestures: plain click, double click and long press, then the same three for the
 * left and for the right earbud. Each gesture has the wire value that ConfigCustomKeyRequest
 * writes and a display label.
 */
package com.mivaro.bluetooth.command.snma.bean;

public enum CustomKeyAction {
    NORMAL_CLICK(1, "单击"),
    NORMAL_DOUBLE_CLICK(2, "双击"),
    NORMAL_LONG_CLICK(3, "长按"),
    TWS_LEFT_CLICK(4, "左耳单击"),
    TWS_LEFT_DOUBLE_CLICK(5, "左耳双击"),
    TWS_LEFT_LONG_CLICK(6, "左耳长按"),
    TWS_RIGHT_CLICK(7, "右耳单击"),
    TWS_RIGHT_DOUBLE_CLICK(8, "右耳双击"),
    TWS_RIGHT_LONG_CLICK(9, "右耳长按"),
    ;

    private int value;
    private String showText;

    CustomKeyAction(int value, String showText) {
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
     * Maps a wire value back to its constant by scanning values() in order. An unknown value such
     * as 0 or 10 yields null, so callers must check the result. This method overloads the built-in
     * valueOf(String) rather than replacing it.
     */
    public static CustomKeyAction valueOf(int value) {
        for (CustomKeyAction customKeyAction : values()) {
            if (customKeyAction.value == value) {
                return customKeyAction;
            }
        }
        return null;
    }
}
