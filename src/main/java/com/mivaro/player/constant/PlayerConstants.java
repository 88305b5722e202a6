/*
 * Declares no members and serves only as a named type.
 */
package com.mivaro.player.constant;

public interface PlayerConstants {
}
