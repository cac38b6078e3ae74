/*
 * Formats a point in time, given as a Duration, into a "yyyy-MM-dd HH:mm:ss" string in the
 * device's default time zone.
 */
package com.pellevan.saypromo.internal.common.impl

import com.pellevan.saypromo.internal.common.DateTimeFormatter
import com.pellevan.saypromo.internal.util.getValue
import com.pellevan.saypromo.internal.util.milliseconds
import com.pellevan.saypromo.internal.util.singletonProvider
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.time.Duration

internal class DateTimeFormatterImpl : DateTimeFormatter {
    private val format by singletonProvider {
        // Locale.ENGLISH keeps the digits Latin whatever the device locale is.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
    }

    override fun format(duration: Duration): String {
        return format.format(duration.milliseconds)
    }
}
