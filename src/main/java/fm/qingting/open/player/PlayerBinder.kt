/*
 * Wraps one lazily created FallbackPlayer in a Binder so clients can drive playback through the
 * Player interface. open() is the entry point: it either resumes the resource already loaded or
 * releases the old one, records the new media and edition IDs and supplies stream URLs, taken from
 * the request or fetched and filtered by definition. Every other control call goes through
 * ensurePlayer, so the player is rebuilt on demand after destroy(). statsReporter listens to the
 * player, times each playing stretch and reports it, reading the IDs and the position saved by
 * release(); it also forwards events to registered ErrorCallbacks.
 */
package fm.qingting.open.player

import android.content.Context
import android.os.Binder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaSource
import fm.qingting.open.player.api.PlaybackApi
import fm.qingting.player.FallbackPlayer
import fm.qingting.player.controller.PlaybackState
import fm.qingting.player.source.MediaSourceResolver
import fm.qingting.qtsdk.QTConstant
import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.entity.Edition
import fm.qingting.qtsdk.entity.StreamConfig
import fm.qingting.qtsdk.player.Player
import fm.qingting.qtsdk.player.callback.ErrorCallback

/**
 * 播放器操作
 */

class PlayerBinder(private val context: Context) : Binder(), Player {
    //内置播放器
    private var player: FallbackPlayer? = null

    //重定向地址选择
    private fun selectUrls(list: List<Edition>?, definition: QTConstant.Definition): Array<String>? {
        // High and low definition each pick the single edition with the largest or smallest
        // bitrate and return all of its URLs; for editions at 32 and 64, high yields the 64
        // edition's URLs. Any other definition joins the URLs of all editions in list order. A
        // null or empty list gives null for high and low, and null or an empty array otherwise.
        return when (definition) {
            QTConstant.Definition.DEFINITION_HEIGHT -> list?.maxByOrNull { it.bitrate }?.url?.toTypedArray()
            QTConstant.Definition.DEFINITION_LOW -> list?.minByOrNull { it.bitrate }?.url?.toTypedArray()
            else -> list?.flatMap {
                it.url
            }?.toTypedArray()
        }
    }

    //暂存上一次准备的资源ID
    private var preparedMediaId: Int = 0

    //暂存上一次准备的版本ID
    private var preparedEditionId: Int = 0

    //暂存上一次播放进度保证播放恢复的正确
    private var savedPositionMs = C.TIME_UNSET

    //统计上报监听器
    private val statsReporter = object : PlayerEventDispatcher() {
        //开始播放时间
        private var playStartMs: Long = 0

        // The stats are recorded before super dispatches the state, so listeners see each state
        // after the report is sent.
        override fun onStateChanged(playbackState: PlaybackState) {
            when (playbackState) {
                PlaybackState.PLAYING -> {
                    // Marks the start of a playing stretch; a repeated PLAYING moves the start
                    // forward and drops the time before it from the next report.
                    playStartMs = System.currentTimeMillis()
                }
                PlaybackState.PAUSE,
                PlaybackState.ENDED,
                PlaybackState.IDLE -> {
                    // A zero start means no PLAYING was seen since the last report, so nothing is
                    // sent.
                    if (playStartMs > 0) {
                        val now = System.currentTimeMillis()
                        // A position saved by release() takes priority over the live position and
                        // is reset after one use, so it is never reported twice.
                        val currentSavedPositionMs = savedPositionMs.let {
                            if (it != C.TIME_UNSET) it else position
                        }
                        savedPositionMs = C.TIME_UNSET
                        // All values are converted to whole seconds; a stretch from 10,000 ms to
                        // 25,500 ms reports a duration of 15.
                        PlaybackApi.reportPlayback(
                            timeStamp = now / 1000,
                            mediaId = preparedMediaId,
                            editionId = preparedEditionId,
                            playbackDuration = (now - playStartMs) / 1000,
                            playbackDurationBefore = currentSavedPositionMs / 1000
                        )
                        playStartMs = 0
                    } else {
                        playStartMs = 0
                    }
                }
                else -> {}
            }
            super.onStateChanged(playbackState)
        }
    }

    //确保播放器已经创建
    private fun ensurePlayer(): FallbackPlayer? {
        if (player == null) {
            // The stats listener and the URL resolver are attached only here, once for each new
            // player instance.
            player = FallbackPlayer(context).apply {
                addListener(statsReporter)
                setMediaSourceResolver(AacFormatInterceptor())
            }
        }
        return player
    }

    override fun start() {
        ensurePlayer()?.start()
    }

    override fun pause() {
        ensurePlayer()?.pause()
    }

    override fun setSpeed(speed: Float) {
        ensurePlayer()?.setSpeed(speed)
    }

    override fun getSpeed(): Float {
        // Falls back to normal speed when no player is available; position and duration below fall
        // back to C.TIME_UNSET.
        return ensurePlayer()?.getSpeed() ?: 1.0f
    }

    override fun getPosition(): Long {
        return ensurePlayer()?.position ?: C.TIME_UNSET
    }

    override fun getDuration(): Long {
        return ensurePlayer()?.duration ?: C.TIME_UNSET
    }

    override fun seekTo(position: Int) {
        ensurePlayer()?.seekTo(position)
    }

    override fun open(
        prepareParameter: StreamConfig,
        completionListener: Player.CompletionListener?
    ) {
        val mediaId = prepareParameter.bitrate
        val editionId = prepareParameter.maxBitrate
        val urls = prepareParameter.urls
        val definition = prepareParameter.definition
        // Treats the request as the same resource only when a media source is loaded, an ID was
        // recorded and both IDs match; the completion listener is not called on this path.
        if (ensurePlayer()?.mediaSource != null &&
            preparedMediaId != 0 &&
            (preparedMediaId == mediaId && preparedEditionId == editionId)
        ) {
            //同一个资源
            if (ensurePlayer()?.isPlaying == true) {
                //正在播放
                //恢复播状态上报
                statsReporter.onStateChanged(PlaybackState.PLAYING)
            } else {
                ensurePlayer()?.play()

            }
            return
        }
        // Stopping a non-idle player through release() saves its position for the pending stats
        // report.
        if (ensurePlayer()?.playbackState != PlaybackState.IDLE) {
            release()
        }
        //清除之前的链接
        ensurePlayer()?.setRedirectUrls()
        //更新当前准备的资源ID
        preparedMediaId = mediaId
        // The IDs are stored before the asynchronous fetch so its callback can tell whether a
        // later open() replaced this request.
        preparedEditionId = editionId
        if (urls?.isNotEmpty() == true) {
            //已经存在播放地址
            ensurePlayer()?.setRedirectUrls(*urls)
            ensurePlayer()?.play()
            completionListener?.done(true)
        } else {
            //请求播放重定向地址
            PlaybackApi.fetchEditions(mediaId, editionId, null, null) { list, error ->
                if (preparedMediaId != mediaId ||
                    preparedEditionId != editionId
                ) {
                    // A stale response is dropped silently, and its completion listener is never
                    // called.
                    return@fetchEditions
                }
                if (error == null) {
                    val redirectUrls = selectUrls(list?.editions, definition)
                    if (redirectUrls != null && redirectUrls.isNotEmpty()) {
                        ensurePlayer()?.setRedirectUrls(*redirectUrls)
                        ensurePlayer()?.play()
                        completionListener?.done(true)
                        return@fetchEditions
                    } else {
                        // An empty URL selection and a fetch error both reach ErrorCallback
                        // listeners through statsReporter and end in done(false).
                        statsReporter.onError(QTException(IllegalStateException("Audio url is null or empty")))
                    }
                } else {
                    statsReporter.onError(error)
                }
                completionListener?.done(false)
            }
        }
    }

    override fun setErrorCallback(callback: ErrorCallback?) {
        statsReporter.addListener(callback)
    }

    override fun removeErrorCallback(callback: ErrorCallback?) {
        statsReporter.removeListener(callback)
    }

    override fun stop() {
        ensurePlayer()?.stop()
    }

    override fun release() {
        // Only a non-idle player has a position worth keeping; the next report uses it and then
        // clears it.
        if (ensurePlayer()?.playbackState != PlaybackState.IDLE) {
            //不是空闲状态下良好播放器的存储进度以便于重新恢复播放
            savedPositionMs = position
        }
        ensurePlayer()?.stop()
    }

    fun destroy() {
        // Saves the position and stops playback first, then removes all listeners, frees the
        // player and resets every recorded value to its initial state.
        if (ensurePlayer()?.playbackState != PlaybackState.IDLE) {
            //恢复到默认状态
            release()
        }
        statsReporter.clearListeners()
        ensurePlayer()?.release()
        player = null
        preparedMediaId = 0
        preparedEditionId = 0
        savedPositionMs = C.TIME_UNSET
    }

    /**
     * AAC格式中间件
     */
    class AacFormatInterceptor : MediaSourceResolver {
        /**
         * Rewrites only http or https URIs whose authority passes the host check and whose last
         * path segment contains "m3u8", appending format=aac; a URI that already has a format
         * parameter, or any other URI, passes through unchanged.
         */
        override fun resolve(chain: MediaSourceResolver.UriSource): MediaSource {
            val uri = chain.uri
            val realUri = if ("http".equals(uri.scheme, true) ||
                "https".equals(uri.scheme, true)
            ) {
                val authority = uri.authority ?: ""
                when {
                    authority.contains("qingting", true) -> {
                        val lastPathSegment = uri.lastPathSegment ?: ""
                        if (lastPathSegment.contains("m3u8", true) &&
                            uri.getQueryParameter("format") == null
                        ) {
                            uri.buildUpon().appendQueryParameter("format", "aac").build()
                        } else {
                            uri
                        }
                    }

                    else -> uri
                }
            } else{
                uri
            }
            return chain.createMediaSource(realUri)
        }
    }
}
