@file:JvmName("DurationBoxes")

package pellevan.saykit.core

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

// Java's view of kotlin.time.Duration: a boxed value from milliseconds, to keep in a field, and its milliseconds back.

fun box(milliseconds: Long): Duration? = milliseconds.milliseconds

fun inWholeMilliseconds(value: Any): Long = (value as Duration).inWholeMilliseconds
