/*
 * Exception subclass whose four constructors pass straight to Exception; report wraps other
 * throwables in it.
 */
package fm.qingting.common.exception

/**
 * 普通的异常包起来，比较好找线索
 */
class CaughtException : Exception {
    constructor() : super()

    constructor(message: String) : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
