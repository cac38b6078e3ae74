package pellevan.saypromo.common

import java.io.File
import java.util.zip.ZipInputStream
import okio.Source
import okio.buffer

internal interface ZipExtractor {
    // Writes each entry whose mapped path is not null under dir
    fun extract(source: Source, dir: File, mapPath: (String) -> String?)
}

internal fun ZipExtractor(): ZipExtractor = object : ZipExtractor {
    override fun extract(source: Source, dir: File, mapPath: (String) -> String?) {
        ZipInputStream(source.buffer().inputStream()).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                val path = mapPath(entry.name)
                if (path != null && path.isNotEmpty() && !entry.isDirectory) {
                    val file = File(dir, path)
                    if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) continue
                    file.parentFile?.mkdirs()
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }
}
