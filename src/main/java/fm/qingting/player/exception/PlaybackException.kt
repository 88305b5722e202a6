package fm.qingting.player.exception

/**
 * Extended by the source, render and unexpected exceptions, each of which must supply a cause.
 */
abstract class PlaybackException protected constructor(message: String, cause: Throwable) : Exception(
    message,
    cause
)
