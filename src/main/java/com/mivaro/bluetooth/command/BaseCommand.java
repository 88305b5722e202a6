package com.mivaro.bluetooth.command;

/**
 * 耳机命令
 */

public interface BaseCommand {
}
