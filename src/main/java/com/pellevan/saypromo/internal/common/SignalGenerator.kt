/*
 * Suspending generation of a signal string for an app and placement; the result may be null.
 */
package com.pellevan.saypromo.internal.common

internal interface SignalGenerator {

    suspend fun generate(appId: String, placeId: String): String?
}
