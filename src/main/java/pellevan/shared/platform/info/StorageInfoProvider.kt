/*
 * Declares an asynchronous storage reader. Its suspend readInfo returns free and total figures for
 * main and SD storage as Long values.
 */
package pellevan.shared.platform.info

import android.content.Context
import pellevan.shared.core.SharedCoroutineContexts

interface StorageInfoProvider {
    interface Dependencies {
        val context: Context
        val sharedCoroutineContexts: SharedCoroutineContexts
    }

    data class StorageInfo(
        val mainFree: Long,
        val mainTotal: Long,
        val sdFree: Long,
        val sdTotal: Long
    )

    suspend fun readInfo(): StorageInfo
}
