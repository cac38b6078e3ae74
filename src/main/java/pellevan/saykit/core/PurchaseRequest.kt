/*
 * Value holding an attempt id, a URL and whether it is external.
 */
package pellevan.saykit.core

internal data class PurchaseRequest(
    val attemptId: String,
    val url: String,
    val isExternal: Boolean,
)
