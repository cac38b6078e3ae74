package pellevan.saykit.core

/** Logs "[tag][method] message" lines through a SayKit [Logger]. */
object SdkLogger {
    @JvmStatic
    fun log(logger: Logger, tag: String, method: String, message: String? = null, error: Throwable? = null) {
        val line = format(tag, method, message)
        if (error != null) logger.logError(line, error) else logger.logDebug(line)
    }

    @JvmStatic
    fun logEvent(logger: Logger, tag: String, method: String, message: String?) {
        logger.logDebug(format(tag, method, message))
    }

    @JvmStatic
    fun logError(logger: Logger, tag: String, method: String, message: String? = null, error: Throwable? = null) {
        val line = format(tag, method, message)
        if (error != null) logger.logError(line, error) else logger.logErrorMessage(line)
    }

    private fun format(tag: String, method: String, message: String?): String =
        if (message == null) "[$tag][$method]" else "[$tag][$method] $message"
}
