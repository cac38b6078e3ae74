/*
 * Trims a nullable string and yields null when it is null or blank.
 */
package com.pellevan.saypromo.adapter.internal.util

internal inline val String?.trimOrNullIfBlank: String?
    get() = if (this == null) {
        null
    } else {
        this.trim().takeIf {
            it.isNotEmpty()
        }
    }
