package com.mivaro.bluetooth.bean;

/**
 * 唤醒方式
 */

public enum WakeupType {
    /**
     * The parser maps wakeup byte 1 to WAKEUP_KEY and every other value to this.
     */
    WAKEUP_WORD,    // 语音唤醒
    WAKEUP_KEY,     // 按键唤醒
}
