/*
 * Exposes the advertising id and limit-tracking flag through a suspending load or a property.
 */
package com.pellevan.saypromo.internal.manager

internal interface AdvertisingManager {

    suspend fun getOrLoad(): Data
    val value: Data

    interface Data {
        val id: String
        val limitTrackingEnabled: Boolean
    }
}
