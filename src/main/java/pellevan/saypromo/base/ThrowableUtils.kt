/*
 * Formats exception chains as one line and turns out-of-space failures into a dedicated error.
 */
package pellevan.saypromo.base

import android.system.ErrnoException
import android.system.OsConstants
import java.io.IOException
import pellevan.saypromo.SayPromoThrowable
import pellevan.shared.util.trimOrNullIfBlank

internal fun describeThrowable(e: Throwable) =
    StringBuilder().appendThrowable(root = true, e = e).toString()

/**
 * Recurses down the cause chain, joining the levels with " | ". Example: IOException("disk")
 * caused by an ErrnoException with a blank message gives "IOException: disk | ErrnoException".
 */
internal fun StringBuilder.appendThrowable(root: Boolean, e: Throwable): StringBuilder {
    if (!root) append(" | ")
    append(e.javaClass.name.substringAfterLast("."))
    e.message.trimOrNullIfBlank()?.let { message ->
        append(": ")
        append(message)
    }
    return e.cause?.let { appendThrowable(root = false, e = it) } ?: this
}

/**
 * Always throws: NoSpace wrapping e if any cause is an ENOSPC ErrnoException or an IOException
 * whose message mentions ENOSPC or No space, otherwise e itself.
 */
internal fun throwIfNoSpace(e: Throwable) {
    var cause: Throwable? = e
    while (cause != null) {
        if (cause is ErrnoException) {
            if (cause.errno == OsConstants.ENOSPC) {
                throw SayPromoThrowable.NoSpace(e)
            }
        } else if (cause is IOException) {
            val msg = cause.message
            if (msg != null && (msg.contains("ENOSPC", ignoreCase = true) ||
                msg.contains("No space", ignoreCase = true))) {
                throw SayPromoThrowable.NoSpace(e)
            }
        }
        cause = cause.cause
    }
    throw e
}
