package pellevan.shared.manager

import okio.Buffer
import pellevan.shared.core.Base64Codec

interface Base64Manager {
    suspend fun decode(input: String): String
    suspend fun encode(input: String): String
    suspend fun encode(buffer: Buffer): String
}

fun Base64Manager(): Base64Manager = Base64Codec()
