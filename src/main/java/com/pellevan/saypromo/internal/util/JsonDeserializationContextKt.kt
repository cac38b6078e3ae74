/*
 * Deserializes to a reified type, keeping generic arguments such as List<String> through an
 * anonymous TypeToken.
 */
package com.pellevan.saypromo.internal.util

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal inline fun <reified T> JsonDeserializationContext.deserialize(jsonElement: JsonElement): T =
    deserialize(jsonElement, object : TypeToken<T>() {}.type)
