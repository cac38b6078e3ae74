/*
 * Read-only device facts, with the screen's integer height and width grouped in the nested Screen
 * type.
 */
package com.pellevan.saypromo.internal.common

internal interface DeviceInfo {

    val apiLevel: Int

    val buildId: String

    val locale: String

    val name: String

    val os: String

    val screen: Screen

    interface Screen {

        val height: Int

        val width: Int
    }
}
