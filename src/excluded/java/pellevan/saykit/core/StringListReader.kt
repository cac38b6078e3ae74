/*
 * Reads a count-prefixed list of encoded strings, decodes each one, applies them in order to an
 * AdsData target, and returns the count with the list. Read errors are logged as sk_exception and
 * then rethrown. One entry that fails to decode makes the whole read return null, and nothing is
 * applied.
 */
package pellevan.saykit.core

import kotlin.io.use
import okio.BufferedSource

class StringListReader(private val source: BufferedSource, private val target: AdsData) {
    suspend fun read(): Pair<Int, List<String>>? {
        val strings = try {
            // use closes the source whether reading succeeds or throws.
            source.use { readStrings(it) }
        } catch (throwable: Throwable) {
            (ServiceContainer.logSink.value as AdEventLogger).logEvent(
                "sk_exception",
                tag = "RemoteConfigManager",
                message = throwable.message
            )
            throw throwable
        } ?: return null
        strings.forEach { string ->
            RemoteConfig.applyEntry(target, string)
        }
        return Pair(strings.size, strings)
    }

    // Returns null as soon as one entry cannot be decoded.
    private fun readStrings(source: BufferedSource): List<String>? {
        val count = source.readInt()
        // A zero or negative count gives an empty list, not an error.
        if (count <= 0) return emptyList()

        return buildList {
            repeat(count) {
                // Each entry is a header, then an int length, then that many bytes.
                val metaList = RemoteConfig.readHeader(source) ?: return null
                val stringLength = source.readInt()
                val stringBytes = source.readByteArray(stringLength.toLong())
                add(RemoteConfig.decode(stringBytes, metaList) ?: return null)
            }
        }
    }
}
