/*
 * Binds to QTPlayerService and hands the resulting PlayerBinder to a caller's callback. bind
 * returns the cached player at once if there is one; otherwise it stores the callback and starts
 * binding. The connection then reports onConnected or onError and drops the callback. A disconnect
 * clears the cached player and notifies any pending callback, and unbind releases the connection
 * only while QTPlayerStatus reports active.
 */
package fm.qingting.qtsdk.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import fm.qingting.open.player.PlayerBinder
import fm.qingting.open.player.QTPlayerStatus
import fm.qingting.open.player.QTPlayerService
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.QTSdk

internal object QTPlayerManager {

    interface PlayerCallback {
        /**
         * 成功绑定
         */
        fun onConnected(player: Player)

        /**
         * 发生意外断连
         */
        fun onDisconnected()

        /**
         * 绑定时发生错误
         */
        fun onError(e: QTException)
    }

    private var callback: PlayerCallback? = null
    private var player: Player? = null

    /**
     * Lazy, so the same connection instance goes to both bindService and unbindService, as Android
     * requires for unbinding.
     */
    private val serviceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // A binder that is not a PlayerBinder casts to null and is reported as error
                // 30003.
                if (name?.className.equals(QTPlayerService::class.java.name)) {
                    player = service as? PlayerBinder
                    if (player == null) {
                        callback?.onError(QTException("QTPlayer异常失效", 30003))
                    } else {
                        callback?.onConnected(player!!)
                    }
                    callback = null
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                player = null
                callback?.onDisconnected()
                callback = null
            }
        }
    }

    @JvmStatic
    fun bind(callback: PlayerCallback?) {
        if (player == null) {
            val context = QTSdk.getContext()
            if (context == null) {
                callback?.onError(QTException("QTSDK未初始化", 30002))
                return
            }
            // Only the latest callback is kept, so a second bind before connection replaces the
            // first callback.
            this.callback = callback
            context.bindService(
                Intent(context, QTPlayerService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        } else callback?.onConnected(player!!)
    }

    @JvmStatic
    fun unbind() {
        if (!QTPlayerStatus.isActive) return
        QTSdk.getContext().unbindService(serviceConnection)
        player = null
        callback = null
    }

}
