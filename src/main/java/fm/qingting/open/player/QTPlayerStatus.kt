package fm.qingting.open.player

/**
 * Whether the player service is running: raised in QTPlayerService.onCreate, lowered in
 * onDestroy, read by QTPlayerManager.unbind.
 */
object QTPlayerStatus {
    /**
     * Volatile because the service sets it and other code reads it.
     */
    @Volatile
    @JvmStatic
    var isActive: Boolean = false
}
