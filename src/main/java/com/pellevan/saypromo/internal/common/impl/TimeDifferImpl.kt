/*
 * Measures how much time has passed since a given duration mark, using the current duration from
 * the provider.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.internal.common.CurrentDuration
import com.pellevan.saypromo.internal.common.TimeDiffer
import com.pellevan.saypromo.internal.util.Provider
import com.pellevan.saypromo.internal.util.getValue
import kotlin.time.Duration

internal class TimeDifferImpl(currentDuration: Provider<CurrentDuration>) : TimeDiffer {
    private val currentDuration: CurrentDuration by currentDuration

    override fun getDiff(duration: Duration): Duration {
        val currentDuration = currentDuration.value
        // For example, current 5s with mark 3s gives 2s, while a mark of 7s gives zero instead of
        // -2s.
        return if (currentDuration > duration) currentDuration - duration
        else Duration.ZERO
    }
}
