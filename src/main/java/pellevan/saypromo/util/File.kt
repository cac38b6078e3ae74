package pellevan.saypromo.util

import java.io.File

// Deletes the entries of this directory whose names pass predicate (all when it is null)
internal fun File.deleteAllInnerFiles(predicate: ((String) -> Boolean)? = null) {
    listFiles()?.forEach { file ->
        if (predicate == null || predicate(file.name)) file.deleteRecursively()
    }
}
