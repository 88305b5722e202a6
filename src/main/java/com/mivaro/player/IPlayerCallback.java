package com.mivaro.player;

/**
 * The player's status callback under the name some clients use; the same calls as
 * {@link MediaStatusListener}.
 */
public interface IPlayerCallback extends MediaStatusListener {

    /**
     * Adds no behaviour. Subclasses override the same MediaStatusListener.Stub methods.
     */
    abstract class Stub extends MediaStatusListener.Stub implements IPlayerCallback {
    }
}
