package com.mivaro.player.constant;

/**
 * WARNING:请按照对应关系，顺序添加{@link LoopMode}
 */
public enum LoopMode {
    SINGLE,        /* 单曲循环 */
    LIST,          /* 列表循环 */
    RANDOM,        /* 随机播放 */
    SEQUENTIAL     /* 顺序播放,不循环 */
}
