/*
 * Wraps the supplied cause in a PlaybackException, giving no message text.
 */
package fm.qingting.player.exception;

import kotlin.Metadata;

@Metadata
public final class PlaybackSourceException extends PlaybackException {
	public PlaybackSourceException(Throwable cause) {
		super("", cause);
	}
}
