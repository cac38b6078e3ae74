/*
 * Pairs a billing result with an optional payload; toString labels it Response.
 */
package pellevan.saykit.core

import com.android.billingclient.api.BillingResult

data class BillingResponse(
    val billingResult: BillingResult,
    val data: Any? = null
) {
    override fun toString(): String = "Response(billingResult=$billingResult, data=$data)"
}
