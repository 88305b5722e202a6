package fm.qingting.open.player.api

import fm.qingting.qtsdk.QTException
import fm.qingting.qtsdk.entity.EditionList
import fm.qingting.qtsdk.net.ApiCallback
import fm.qingting.qtsdk.net.ApiConfig
import fm.qingting.qtsdk.net.ApiResponse
import retrofit2.Call
import retrofit2.Response

/**
 * The player's calls to the radio open API.
 */
object PlaybackApi {

    /**
     * The editions of a live channel (editionId 0) or of one program of an on-demand channel.
     * The callback runs on the main thread with the list or the error.
     */
    fun fetchEditions(mediaId: Int, editionId: Int, format: String?, type: String?,
                      callback: (EditionList?, QTException?) -> Unit) {
        val service = ApiConfig.getService()
        // editionId 0 selects the live list; format and type are used only for a program.
        val call = if (editionId == 0) service.getChannelLives(mediaId)
        else service.getChannelProgram(mediaId, editionId, format, type)
        call.enqueue(object : ApiCallback<ApiResponse<EditionList>>() {
            override fun onSuccess(call: Call<ApiResponse<EditionList>>, response: Response<ApiResponse<EditionList>>) {
                val body = response.body()
                // An error in the body wins; a null body becomes "Empty response" with the HTTP
                // code. Data is passed only when there is no error.
                val error = body?.toQTException() ?: if (body == null) QTException("Empty response", response.code()) else null
                callback(if (error == null) body?.data else null, error)
            }

            override fun onError(call: Call<ApiResponse<EditionList>>, t: Throwable) {
                // A QTException thrown directly or as the cause is passed on; anything else is
                // wrapped in one.
                callback(null, t as? QTException ?: (t.cause as? QTException) ?: QTException(t))
            }
        })
    }

    /**
     * Reports one stretch of playback: times in seconds.
     */
    fun reportPlayback(timeStamp: Long, mediaId: Int, editionId: Int, playbackDuration: Long, playbackDurationBefore: Long) {
        // Values go as given, so callers must pass seconds; nothing is returned.
        ApiConfig.upload(hashMapOf<String, Any>(
                "event" to "playback",
                "timestamp" to timeStamp,
                "media_id" to mediaId,
                "edition_id" to editionId,
                "duration" to playbackDuration,
                "duration_before" to playbackDurationBefore))
    }
}
