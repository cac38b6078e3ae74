/*
 * Reified JSON conversion through JsonManager that first checks for coroutine cancellation, so a
 * cancelled coroutine throws before any parsing or serializing work starts.
 */
package com.pellevan.saypromo.internal.util

import com.google.gson.reflect.TypeToken
import com.pellevan.saypromo.internal.manager.JsonManager

internal suspend inline fun <reified T : Any?> JsonManager.fromJson(json: String): T {
    checkIsActive()
    return fromJson(json, object : TypeToken<T>() {}.type)
}

internal suspend inline fun <reified T : Any> JsonManager.toJson(t: T): String {
    checkIsActive()
    return toJson(t, object : TypeToken<T>() {}.type)
}
