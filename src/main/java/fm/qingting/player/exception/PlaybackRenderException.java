/*
 * Wraps any given cause as a PlaybackException with an empty message.
 */
package fm.qingting.player.exception;

import kotlin.Metadata;

@Metadata
public final class PlaybackRenderException extends PlaybackException {
	public PlaybackRenderException(Throwable cause) {
		super("", cause);
	}
}
