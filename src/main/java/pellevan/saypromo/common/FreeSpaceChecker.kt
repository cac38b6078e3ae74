package pellevan.saypromo.common

import pellevan.saypromo.platform.AvailableStorageMemory

internal interface FreeSpaceChecker {
    // Runs block while sizeToAllocate bytes are reserved on the storage of filePath
    suspend fun <T> checkAndTrack(filePath: String, sizeToAllocate: Long, block: suspend () -> T): T

    interface Dependencies {
        val availableStorageMemory: AvailableStorageMemory
    }
}
