/*
 * Returns a Duration difference computed from an earlier Duration; AdLoaderImpl uses it for each
 * event's clientDuration.
 */
package com.pellevan.saypromo.internal.common

import kotlin.time.Duration

internal interface TimeDiffer {

    fun getDiff(duration: Duration): Duration
}
