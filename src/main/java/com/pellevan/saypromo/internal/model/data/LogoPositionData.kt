/*
 * Logo placement: one of the four corners, or NONE.
 */
package com.pellevan.saypromo.internal.model.data

internal enum class LogoPositionData {
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    NONE,
    TOP_LEFT,
    TOP_RIGHT,
}
