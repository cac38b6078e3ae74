/*
 * Describes one template by its ID, download URL and size.
 */
package pellevan.saypromo.base

import okhttp3.HttpUrl

internal data class TemplateData(
    val templateId: String,
    val templateUrl: HttpUrl,
    val size: Long,
)
