/*
 * A contract for reading the current device id and overriding it.
 */
package com.pellevan.saypromo.internal.manager

internal interface DeviceIdManager {

    val value: String

    fun set(deviceId: String)
}
