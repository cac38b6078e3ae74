/*
 * A contract that maps a file id to HTML and MP4 files and clears them.
 */
package com.pellevan.saypromo.internal.manager

import java.io.File

internal interface FilesManager {

    fun clear(fileId: String): Boolean
    fun getHtmlFile(fileId: String): File
    fun getMp4File(fileId: String): File
}
