package com.mivaro.player.core;

public interface PlayModeControl extends Player {
    void playNext();

    void setMode(int mode);
}
