/*
 * Starts a billing purchase for the product and price through the owner's components, passing the
 * confirm flag and null.
 */
package pellevan.saykit.core

class SendRequest(
    private val owner: PurchaseOwner,
    private val productId: String,
    private val price: String,
    private val confirmWithGoogle: Boolean
) {
    suspend fun send() {
        owner.components.billing().purchase(
            ProductRequest(productId, price),
            confirmWithGoogle,
            null
        )
    }
}
