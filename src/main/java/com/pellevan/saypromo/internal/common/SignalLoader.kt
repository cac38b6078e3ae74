/*
 * Starts loading a signal for an app and placement and delivers it through SayPromoSignalCallback
 * instead of returning it.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.SayPromoSignalCallback

internal interface SignalLoader {

    fun load(appId: String, placeId: String, sayPromoSignalCallback: SayPromoSignalCallback)
}
