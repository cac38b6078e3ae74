/*
 * Fires a tracking request for a prepared HttpUrl; track does not suspend and returns nothing.
 */
package com.pellevan.saypromo.internal.common

import okhttp3.HttpUrl

internal interface EventsEngine {

    fun track(httpUrl: HttpUrl)
}
