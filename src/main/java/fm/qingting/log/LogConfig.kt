/*
 * Holds the encryptor that turns a type and content into a LogBean, and the committer that uploads
 * one and returns whether it succeeded.
 */
package fm.qingting.log

class LogConfig(
        private val logApiUrl: String = "http://logger.example/logger.php",
        private val flushIntervalMillis: Long = 60000L,
        private val retentionMillis: Long = 1500000L,
        private val batchSize: Int = 60,
        val committer: (log: LogBean) -> Boolean,
        val encryptor: (type: String, content: String) -> LogBean
)
