/*
 * Close position choices; only the two top corners are defined.
 */
package com.pellevan.saypromo.internal.model.data

internal enum class ClosePositionData {
    TOP_LEFT,
    TOP_RIGHT,
}
