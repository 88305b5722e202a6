/*
 * Turns the given Throwable into a PlaybackException carrying it as cause.
 */
package fm.qingting.player.exception;

import kotlin.Metadata;

@Metadata
public final class PlaybackUnexpectedException extends PlaybackException {
	public PlaybackUnexpectedException(Throwable cause) {
		super("", cause);
	}
}
