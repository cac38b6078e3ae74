package pellevan.saypromo.model.data

import okhttp3.HttpUrl
import pellevan.saypromo.base.TemplateData

internal class AdData(
    val requestId: String,
    val creativeId: String,
    val creativeData: CreativeData,
    val creativeSettings: String,
    val templateData: TemplateData,
    val templateSettings: String,
    val cleanCache: Boolean,
    val trackLoadHttpUrl: HttpUrl?,
    val trackImpressionHttpUrl: HttpUrl?,
    val trackClickHttpUrl: HttpUrl?,
    val trackCloseHttpUrl: HttpUrl?,
    val trackErrorHttpUrl: HttpUrl?,
    val trackEventHttpUrl: HttpUrl?,
)
