/*
 * Android service that creates one PlayerBinder in onCreate, hands it to every client in onBind,
 * keeps QTPlayerStatus.isActive in step with its lifecycle and destroys the binder in onDestroy.
 */
package fm.qingting.open.player

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * @description: 播放器服务端
 */
class QTPlayerService : Service(){

    private var playerBinder: PlayerBinder? = null

    /**
     * Android calls onCreate before onBind, so the binder is already set when this assertion runs.
     */
    override fun onBind(intent: Intent?) = playerBinder!!

    override fun onCreate() {
        super.onCreate()
        QTPlayerStatus.isActive = true
        playerBinder = PlayerBinder(applicationContext)
    }

    override fun onDestroy() {
        QTPlayerStatus.isActive = false
        playerBinder?.destroy()
        playerBinder = null

    }
}
