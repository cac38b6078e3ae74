/*
 * Reserves disk space before running a write and throws SayPromoThrowable.NoSpace when all running
 * reservations plus headroom would exceed the free space at the path. The reservation is released
 * once the block returns or throws.
 */
package pellevan.saypromo.common

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.platform.AvailableStorageMemory
import pellevan.shared.util.checkIsActive

internal fun FreeSpaceChecker(
    dependencies: FreeSpaceChecker.Dependencies,
): FreeSpaceChecker = object : FreeSpaceChecker, FreeSpaceChecker.Dependencies by dependencies {

    private val mutex = Mutex()
    // Sum of the bytes claimed by blocks still running, guarded by mutex.
    private var totalReservedBytes: Long = 0

    override suspend fun <T> checkAndTrack(
        path: String,
        bytes: Long,
        block: suspend () -> T,
    ): T {
        checkIsActive()
        // Zero or negative sizes skip the reservation entirely.
        if (bytes <= 0) {
            return block()
        }
        mutex.withLock {
            totalReservedBytes += bytes
            val freeSpaceMemory = availableStorageMemory.get(path)
            // Keep 1 MiB of headroom on top of all reserved bytes
            if (totalReservedBytes + 1024 * 1024 > freeSpaceMemory) {
                // For example, with 8 MiB reserved, 2 MiB requested and 10 MiB free, 10 + 1 > 10
                // MiB, so the claim is undone before throwing.
                totalReservedBytes -= bytes
                throw SayPromoThrowable.NoSpace("No free space")
            }
        }
        // The block runs outside the lock; the catch releases and rethrows, so the also step
        // releases only on success.
        return try {
            block()
        } catch (ex: Throwable) {
            mutex.withLock {
                totalReservedBytes -= bytes
            }
            throw ex
        }.also {
            mutex.withLock {
                totalReservedBytes -= bytes
            }
        }
    }
}
