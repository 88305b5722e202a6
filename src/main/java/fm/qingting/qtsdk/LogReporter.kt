package fm.qingting.qtsdk

import android.content.Context
import fm.qingting.log.LogConfig
import fm.qingting.log.LogModule
import fm.qingting.log.LogUploader

internal object LogReporter {

    /**
     * Where the usage log is posted, read by init: null (the default) picks one of the SDK's own
     * collector hosts; a test or a run sets it to point the log at a stand-in collector.
     */
    var logApiUrl: String? = null

    fun init(context: Context) {
        // The same key bytes feed both the encryptor and the committer.
        val authKey = "LOG_AUTH_KEY_PLACEHOLDER".toByteArray()
        // If http.agent is unset, the text "null" ends the agent string.
        val customUA = "Android-QingtingFM QT-ANDROID-OPENSDK/1.9.0.190 fm.qingting.qtsdk " + System.getProperty("http.agent")

        // Setup exceptions are printed, not rethrown, so they never reach the caller.
        try {
            LogModule.initialize(
                LogConfig(
                    encryptor = LogUploader.createEncryptor(authKey),
                    committer = LogUploader.createCommitter(
                        authKey,
                        { QTSdk.getDeviceId() },
                        customUA,
                        logApiUrl
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
