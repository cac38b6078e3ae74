/*
 * Exposes the current moment as a Duration; AdLoaderImpl stores it as a load's start point.
 */
package com.pellevan.saypromo.internal.common

import kotlin.time.Duration

internal interface CurrentDuration {

    val value: Duration
}
