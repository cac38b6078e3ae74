/*
 * Gets the advertising id string; as a fun interface, a lambda can implement it.
 */
package com.pellevan.saypromo

public fun interface SayPromoAdvertisingIdCallback {

    public fun invoke(
        advertisingId: String
    )
}
