package com.obdelia.letingsdk.helper.play;

/**
 * Held by ObdeliaSdk; the app plays the resolved URLs with its own player.
 */
public class PlayController {
}
