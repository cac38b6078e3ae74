/*
 * Properties that create a directory, or a file and its parent directories, when missing, then
 * return the same File for chaining.
 */
package com.pellevan.saypromo.internal.util

import java.io.File

internal val File.ensureDirCreated: File
    get() {
        try {
            // A false result or a thrown error from mkdirs is ignored, so the directory may still
            // not exist afterwards.
            mkdirs()
        } catch (e: Throwable) {
            // Ignore
        }
        return this
    }

internal val File.ensureFileCreated: File
    get() {
        if (exists().not()) {
            parentFile?.ensureDirCreated
            // May throw IOException if the file cannot be created.
            createNewFile()
        }

        return this
    }
