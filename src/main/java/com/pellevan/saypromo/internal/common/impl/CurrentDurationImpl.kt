/*
 * Exposes the current time as a Duration by reading the platform millisecond clock on every get;
 * for example, a reading of 1500 becomes 1.5 seconds.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.internal.common.CurrentDuration
import com.pellevan.saypromo.internal.platform.CurrentTimeInMillis
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.getValue
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

internal class CurrentDurationImpl(
    currentTimeInMillis: Provider<CurrentTimeInMillis>
) : CurrentDuration {
    private val currentTimeInMillis by currentTimeInMillis

    override val value: Duration
        get() = currentTimeInMillis.value.milliseconds
}
