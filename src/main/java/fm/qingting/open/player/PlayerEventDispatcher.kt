/*
 * Fans each player event out to two groups of listeners. Player.ProgressListener instances receive
 * position, duration and integer state codes: playback states go through PlaybackStateMapper,
 * internal playback errors map to 3 and SDK errors to 5. ErrorCallback instances receive every
 * event unchanged. Subclasses that override a handler must call super, or the event stops at the
 * subclass.
 */
package fm.qingting.open.player

import android.support.annotation.CallSuper
import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.exception.PlaybackException
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.player.Player
import fm.qingting.qtsdk.player.callback.ErrorCallback

/**
 * 播放器事件分发管理器
 */
open class PlayerEventDispatcher : ErrorCallback() {
    /**
     * 播放进度回调
     */
    private val stateChangeListenersHolder by lazy { InstancesHolder<Player.ProgressListener>() }

    /**
     * 播放状态回调
     */
    private val playbackListenersHolder by lazy { InstancesHolder<ErrorCallback>() }


    /**
     * 移除所有的监听器
     */
    fun clearListeners() {
        // Both holders are created lazily, so clearing before any registration still creates them.
        stateChangeListenersHolder.clear()
        playbackListenersHolder.clear()
    }

    /**
     * 添加错误回调
     */
    fun addListener(listener: ErrorCallback?) {
        playbackListenersHolder.add(listener)
    }

    /**
     * 移除播放回调监听
     */
    fun removeListener(listener: ErrorCallback?) {
        playbackListenersHolder.remove(listener)
    }

    /**
     * 分发播放事件
     */
    @CallSuper
    override fun onProgressUpdate(position: Long, bufferedPosition: Long, duration: Long) {
        // Each progress tick sends position and duration to progress listeners as two separate
        // calls, while error callbacks get the full triple including the buffered position.
        stateChangeListenersHolder.dispatch {
            onPositionChanged(position)
            onDurationChanged(duration)
        }
        playbackListenersHolder.dispatch {
            onProgressUpdate(position, bufferedPosition, duration)
        }
    }

    /**
     * 分发状态事件
     */
    @CallSuper
    override fun onStateChanged(playbackState: PlaybackState) {
        stateChangeListenersHolder.dispatch {
            onProgress(PlaybackStateMapper.toStateCode(playbackState))
        }
        playbackListenersHolder.dispatch {
            onStateChanged(playbackState)
        }
    }

    /**
     * 分发内部错误
     */
    @CallSuper
    override fun onError(error: PlaybackException) {
        stateChangeListenersHolder.dispatch {
            onProgress(3)
        }
        playbackListenersHolder.dispatch {
            onError(error)
        }
    }

    /**
     * 分发正常错误
     */
    @CallSuper
    override fun onError(exception: QTException?) {
        stateChangeListenersHolder.dispatch {
            onProgress(5)
        }
        playbackListenersHolder.dispatch {
            onError(exception)
        }
    }

}
