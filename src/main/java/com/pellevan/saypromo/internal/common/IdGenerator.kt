/*
 * Produces a string id for a requested size; AdLoaderImpl passes 20 for ad ids.
 */
package com.pellevan.saypromo.internal.common

internal interface IdGenerator {

    fun generate(size: Int): String
}
