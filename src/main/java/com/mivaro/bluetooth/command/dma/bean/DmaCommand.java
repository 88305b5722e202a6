package com.mivaro.bluetooth.command.dma.bean;

import android.support.annotation.NonNull;

import com.mivaro.bluetooth.command.BaseCommand;

/**
 * DMA指令
 */

public abstract class DmaCommand implements BaseCommand {

    /**
     * 将指令写入数组
     *
     * @param array array of bytes
     * @return 写入的长度，默认为0
     */
    public int toByteArray(@NonNull byte[] array) {

        // The default writes nothing into array and returns 0 for no bytes written.
        return 0;
    }
}
