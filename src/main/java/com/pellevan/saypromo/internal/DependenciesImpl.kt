/*
 * Holds a private default timeout of 45 seconds that is named for OkHttp.
 */
package com.pellevan.saypromo.internal

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

private val DEFAULT_OK_HTTP_TIMEOUT: Duration = 45.toDuration(DurationUnit.SECONDS)
