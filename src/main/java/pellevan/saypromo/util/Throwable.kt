package pellevan.saypromo.util

import pellevan.saypromo.base.describeThrowable

internal val Throwable.asFormattedMessage: String
    get() = describeThrowable(this)
