/*
 * Provides the host app's package name and version string.
 */
package com.pellevan.saypromo.internal.common

internal interface AppInfo {

    val packageName: String

    val version: String
}
