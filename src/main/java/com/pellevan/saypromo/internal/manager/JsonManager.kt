/*
 * A suspending contract for converting JSON text to and from objects of a reflective Type.
 */
package com.pellevan.saypromo.internal.manager

import java.lang.reflect.Type

internal interface JsonManager {

    suspend fun <T> fromJson(json: String, type: Type): T
    suspend fun toJson(any: Any, type: Type): String
}
