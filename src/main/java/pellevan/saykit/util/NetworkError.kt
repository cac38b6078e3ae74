package pellevan.saykit.util

import java.io.IOException

/** A request that could not reach its server or got an error status back. */
class NetworkError(message: String?, cause: Throwable? = null) : IOException(message, cause)
