package pellevan.saypromo.common

import okio.BufferedSource
import okio.GzipSource
import okio.Source
import okio.buffer

internal interface GzipDecompressor {
    // The source unpacked when it starts with the gzip magic, else as it is
    fun decompress(source: BufferedSource): Source
}

internal fun GzipDecompressor(): GzipDecompressor = object : GzipDecompressor {
    override fun decompress(source: BufferedSource): Source =
        if (source.request(2) && source.peek().readShort() == GZIP_MAGIC) GzipSource(source).buffer() else source
}

private const val GZIP_MAGIC: Short = 0x1f8b
