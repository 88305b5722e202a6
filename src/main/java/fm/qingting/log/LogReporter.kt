/*
 * trySend returns the committer's result, or false when the encryptor throws (after reporting the
 * error); it needs LogModule.initialize to have set the config.
 */
package fm.qingting.log

import fm.qingting.common.exception.ExceptionReporter

/**
 * 将日志加密后汇报给接收日志的后台。
 */
object LogReporter {
    private val writer: LogWriter = LogWriter()

    fun trySend(type: String, content: String): Boolean {

        val bean = try {
            LogModule.config.encryptor(type, content)
        } catch (e: Throwable) {
            ExceptionReporter.report(e)
            null
        }
        return bean?.let { LogModule.config.committer(it) } ?: false
    }
}
