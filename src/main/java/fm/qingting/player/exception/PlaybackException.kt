package fm.qingting.player.exception

/**
 * Only nested subclasses can extend this, and each must supply a cause.
 */
sealed class PlaybackException private constructor(message: String, cause: Throwable) : Exception(
    message,
    cause
)
