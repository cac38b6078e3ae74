package pellevan.saypromo.common

import android.content.Context
import java.io.File

internal interface CacheDirectories {
    val internalCache: File
    val internalFiles: File

    interface Dependencies {
        val context: Context
    }
}

internal fun CacheDirectories(dependencies: CacheDirectories.Dependencies): CacheDirectories =
    object : CacheDirectories {
        override val internalCache: File get() = dependencies.context.cacheDir
        override val internalFiles: File get() = dependencies.context.filesDir
    }
