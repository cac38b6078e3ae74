/*
 * Implements InternalData as a plain immutable holder of each value passed to its constructor.
 */
package com.pellevan.saypromo.internal

import com.pellevan.saypromo.internal.model.data.CreativeData

import kotlin.time.Duration

import okhttp3.HttpUrl

/**
 * The parameter order differs from the interface because creativeData comes before duration.
 * Positional calls must follow this order, not the order of the interface.
 */
internal class InternalDataImpl(
    override val creativeData: CreativeData,
    override val duration: Duration,
    override val clickHttpUrl: HttpUrl,
    override val closeHttpUrl: HttpUrl,
    override val errorHttpUrl: HttpUrl,
    override val eventHttpUrl: HttpUrl,
    override val impressionHttpUrl: HttpUrl,
    override val adId: String,
    override val appId: String,
    override val placeId: String,
    override val resultUrl: String,
    override val storeId: String,
) : InternalData
