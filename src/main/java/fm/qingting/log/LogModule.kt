/*
 * Buffers log records and writes them to local storage on one background thread. initialize must
 * run first: it sets the config that the consumer and LogReporter read, and it starts the
 * consumer, which can be started only once. reportAsync tries a direct upload on the shared
 * computation executor and calls enqueue only if that fails. The consumer drains the unbounded
 * queue, encrypts each pair into a LogBean, keeps some types as beacons too, and writes both lists
 * through LogWriter in batches.
 */
package fm.qingting.log

import android.os.SystemClock
import android.util.Pair
import fm.qingting.common.exception.ExceptionReporter
import fm.qingting.common.thread.SharedExecutors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

object LogModule {
    private val dao: LogWriter = LogWriter()
    private val queue: LinkedBlockingQueue<Pair<String, String>> = LinkedBlockingQueue()
    private val consumer = object : Thread("LogModuleConsumer") {
        private var lastFlushTime: Long = 0
        private val logBeans: java.util.ArrayList<LogBean> = java.util.ArrayList<LogBean>()
        private val beaconBeans: java.util.ArrayList<BeaconBean> = java.util.ArrayList<BeaconBean>()

        override fun run() {
            while (true) {

                var emptyPool = false
                try {
                    // Waits at most one second, so the flush check below still runs about once a
                    // second when nothing arrives.
                    val pair = queue.poll(1000, TimeUnit.MILLISECONDS)
                    if (pair != null) {
                        processPair(pair)
                    }
                    // Reached after any poll that was not interrupted, including a timeout; it
                    // stays false only when an exception was caught.
                    emptyPool = true
                } catch (ignored: InterruptedException) {
                } catch (ignored: IllegalMonitorStateException) {
                }

                // Flushes a non-empty batch when it holds more than 10 beans, when a second has
                // passed since the last flush, when the poll was interrupted, or when the
                // interrupt flag is set (Thread.interrupted also clears it).
                if (logBeans.isNotEmpty() && (logBeans.size > 10 || android.os.SystemClock.uptimeMillis() - lastFlushTime >= 1000 || !emptyPool || Thread.interrupted())) {
                    flush()
                    lastFlushTime = android.os.SystemClock.uptimeMillis()
                }
            }
        }

        private fun processPair(pair: Pair<String, String>) {
            val first = pair.first
            val second = pair.second
            var bean: LogBean? = null
            try {
                // If the encryptor throws, the error is reported and the pair yields no LogBean,
                // but it can still become a beacon below.
                bean = config.encryptor(first, second)
            } catch (e: Throwable) {
                ExceptionReporter.report(e)
            }
            if (bean != null) {
                logBeans.add(bean)
            }
            var beacon: BeaconBean? = null

            // Only these four types, compared ignoring case, are also kept as a BeaconBean built
            // from the raw type and content.
            if (pair.first.equals("playlogv6", ignoreCase = true)
                    || pair.first.equals("PlayExperience", ignoreCase = true)
                    || pair.first.equals("ad_track_v6", ignoreCase = true)
                    || pair.first.equals("search_v6", ignoreCase = true)) {
                beacon = BeaconBean(first, second)
            }
            if (beacon != null) {
                beaconBeans.add(beacon)
            }
        }

        // Each list is cleared even if its write threw, so a failed batch is dropped and not
        // retried.
        private fun flush() {
            try {
                dao.insertLogs(logBeans)
            } catch (e: Throwable) {
                ExceptionReporter.report(e)
            }
            logBeans.clear()
            try {
                dao.insertBeacons(beaconBeans)
            } catch (e: Throwable) {
                ExceptionReporter.report(e)
            }
            beaconBeans.clear()
        }
    }
    /**
     * Must be set through initialize before the consumer or LogReporter reads it; reading it
     * earlier throws.
     */
    lateinit var config: LogConfig

    fun initialize(config: LogConfig) {
        LogModule.config = config
        consumer.start()
    }

    fun enqueue(type: String, content: String) {
        queue.add(Pair(type, content))
    }

    fun reportAsync(type: String, content: String) {
        SharedExecutors.computationExecutor.execute {
            val success = LogReporter.trySend(type, content)
            if (!success) {
                enqueue(type, content)
            }
        }
    }
}
