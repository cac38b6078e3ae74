/*
 * Groups a duration with the ad, app and place id strings.
 */
package com.pellevan.saypromo.internal

import kotlin.time.Duration

internal class AdParams(
    val duration: Duration,
    val adId: String,
    val appId: String,
    val placeId: String,
)
