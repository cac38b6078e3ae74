/*
 * Bundles one ad's creative with its already-parsed okhttp HttpUrl endpoints; resultUrl and
 * storeId may be null.
 */
package com.pellevan.saypromo.internal.model.data

import okhttp3.HttpUrl

internal class AdData(
    val creativeData: CreativeData,
    val clickHttpUrl: HttpUrl,
    val closeHttpUrl: HttpUrl,
    val errorHttpUrl: HttpUrl,
    val eventHttpUrl: HttpUrl,
    val impressionHttpUrl: HttpUrl,
    val loadHttpUrl: HttpUrl,
    val resultUrl: String?,
    val storeId: String?,
)
