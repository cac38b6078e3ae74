/*
 * Whole-unit views of a Duration, truncated, so 1.9 seconds gives 1.
 */
package com.pellevan.saypromo.internal.util

import kotlin.time.Duration

internal val Duration.milliseconds: Long get() = inWholeMilliseconds

internal val Duration.seconds: Long get() = inWholeSeconds
