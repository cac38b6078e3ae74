/*
 * Suspending creation of an okio Sink that writes to the given File.
 */
package com.pellevan.saypromo.internal.common

import java.io.File
import okio.Sink

internal interface FileSinkCreator {

    suspend fun createSink(file: File): Sink
}
