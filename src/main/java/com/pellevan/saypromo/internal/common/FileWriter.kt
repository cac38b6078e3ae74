/*
 * Suspending write that copies an okio Source into the given File.
 */
package com.pellevan.saypromo.internal.common

import java.io.File
import okio.Source

internal interface FileWriter {

    suspend fun write(
        file: File,
        source: Source,
    )
}
