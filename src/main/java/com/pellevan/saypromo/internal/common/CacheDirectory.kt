/*
 * Supplies the File used as the cache directory.
 */
package com.pellevan.saypromo.internal.common

import java.io.File

internal interface CacheDirectory {

    val value: File
}
