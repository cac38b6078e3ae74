package pellevan.saypromo.model.data

import java.io.File
import okhttp3.HttpUrl

internal class CreativeData(
    val localFile: File,
    val size: Long,
    val resourceId: String,
    val resourceUrl: HttpUrl,
)
