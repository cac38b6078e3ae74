/*
 * Converts strings between UTF-8 text and Base64 through okio for Base64Manager. Both string
 * methods call checkIsActive first, and the Buffer overload encodes a snapshot of the buffer's
 * bytes.
 */
package pellevan.shared.core

import okio.Buffer
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.encodeUtf8
import pellevan.shared.manager.Base64Manager
import pellevan.shared.util.checkIsActive

class Base64Codec : Base64Manager {
    override suspend fun decode(input: String): String {
        checkIsActive()

        // Text that okio cannot read as Base64 gives null here, which becomes an empty string.
        return input.decodeBase64()?.utf8() ?: ""
    }

    override suspend fun encode(input: String): String {
        checkIsActive()

        return input.encodeUtf8().base64()
    }

    override suspend fun encode(buffer: Buffer): String {
        return buffer.snapshot().base64()
    }
}
