/*
 * StorePurchase variant holding a purchase JSON string and its signature.
 */
package pellevan.saykit.core

internal data class Google(
    val purchaseJson: String,
    val signature: String,
): StorePurchase()
