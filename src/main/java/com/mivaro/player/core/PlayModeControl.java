/*
 * Extends the Player contract with disconnect and an integer mode setter.
 */
package com.mivaro.player.core;

public interface PlayModeControl extends Player {
    void disconnect();

    void setMode(int mode);
}
