/*
 * Exposes a single integer API version value.
 */
package com.pellevan.saypromo.internal.common

internal interface ApiVersion {

    val value: Int
}
