/*
 * Formats a Duration into a date-time string.
 */
package com.pellevan.saypromo.internal.common

import kotlin.time.Duration

internal interface DateTimeFormatter {

    fun format(duration: Duration): String
}
