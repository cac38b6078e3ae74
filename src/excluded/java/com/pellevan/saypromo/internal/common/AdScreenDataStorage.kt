/*
 * Keyed store for AdScreenData; get has a nullable result, so callers must handle a key with no
 * entry.
 */
package com.pellevan.saypromo.internal.common

import com.pellevan.saypromo.internal.AdScreenData

internal interface AdScreenDataStorage {

    fun get(key: String): AdScreenData?

    fun set(
        key: String,
        adScreenData: AdScreenData,
    )
}
