/*
 * Turns a revenue figure and product id into a price or null, based on the enabled flag, match
 * terms, a divisor and the price type.
 */
package pellevan.saykit.core

class PriceRule(
    val enabled: Boolean?,
    val divisor: Long?,
    val priceType: AdInfoProvider,
    val priceMillis: Float?,
    val matchTerms: List<String>?
) {
    fun resolvePrice(revenue: Double, productId: String): Double? {
        val isEnabled = enabled == true
        if (!isEnabled) return null

        // A match in either direction, ignoring case, comes before the type: id "pro_weekly" with
        // term "weekly" gives priceMillis divided by 1000.
        return if (matchTerms?.any { term ->
                productId.contains(term, ignoreCase = true) || term.contains(
                    productId,
                    ignoreCase = true
                )
            } == true
        ) {
            (priceMillis ?: 0f) / 1000.0
        } else {
            // Null, zero or negative divisors become 1, so the divisions below never divide by
            // zero.
            val safeDivisor = divisor?.coerceAtLeast(1L) ?: 1L
            when (priceType) {
                is EmptyAdInfo -> revenue.takeIf { it > 10 }?.div(safeDivisor)
                // With priceMillis set, revenue of 0 or above 10 gives priceMillis/1000. Without
                // it, revenue above 10 is divided by the divisor.
                FreePriceType -> priceMillis?.let {
                    (it / 1000.0).takeIf { revenue == 0.0 || revenue > 10 }
                } ?: revenue.takeIf { it > 10 }?.div(safeDivisor)

                LiteEdition -> null
                OneTimePriceType, is TrialPriceType -> ((priceMillis ?: 0f) / 1000.0).takeIf { revenue == 0.0 || revenue > 10 }
                OfflineState -> null
            }
        }
    }
}
