/*
 * Reports caught throwables. reportWithMessage wraps the cause in a CaughtException with a
 * message. report rethrows anything with an OutOfMemoryError among its first ten causes, and wraps
 * every other throwable that is not already a CaughtException. It then throws the result when
 * throwOnReport is set, or prints it and hands it to errorHandler. ExceptionReporter exposes both
 * functions as static methods.
 */
package fm.qingting.common.exception

/**
 * The same reporting under one name for Java callers and for Kotlin code that calls it through
 * the object.
 */
object ExceptionReporter {
    @JvmStatic
    fun report(cause: Throwable) = fm.qingting.common.exception.report(cause)

    @JvmStatic
    fun reportWithMessage(msg: String, cause: Throwable) = fm.qingting.common.exception.reportWithMessage(msg, cause)
}

/**
 * When true, report throws the wrapped exception instead of printing it and calling errorHandler.
 */
var throwOnReport = false

// 异常上报后的回调
var errorHandler : ((Throwable) -> Unit)? = null

fun reportWithMessage(msg: String, cause: Throwable) {
    val exception = CaughtException(msg, cause)
    report(exception)
}

fun report(cause: Throwable) {
    if (isOutOfMemory(cause)) {
        throw cause
    }
    val caught = when (cause) {
        is CaughtException -> {
            cause
        }
        else -> {
            CaughtException(cause)
        }
    }
    if (throwOnReport)
        throw caught
    else {
        caught.printStackTrace()
        errorHandler?.invoke(caught)
    }
}

private fun isOutOfMemory(e: Throwable): Boolean {
    var ex: Throwable? = e
    // Follows at most ten links of the cause chain, so a deeper or cyclic chain gives false.
    for (i in 0 until 10) {
        ex ?: return false
        if (ex is OutOfMemoryError) {
            return true
        } else {
            ex = ex.cause
        }
    }
    return false
}
