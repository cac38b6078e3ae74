/*
 * Gets either a signal string or an error message.
 */
package com.pellevan.saypromo

public interface SayPromoSignalCallback {

    public fun onSuccess(
        signal: String
    )

    public fun onError(
        message: String
    )
}
