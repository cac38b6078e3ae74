package pellevan.saykit.core

import org.json.JSONObject

/**
 * Not confirmed items split into purchases and rewards, both in the same NotConfirmedProduct
 * shape.
 */
internal data class NotConfirmedProductsResult(val purchases: List<NotConfirmedProduct>, val rewards: List<NotConfirmedProduct>)

/**
 * A not confirmed purchase or reward as the game is handed it ([json]): [id] names the product (a reward: its
 * transaction); a purchase's [token] (Play's purchase token, the SayPay transaction) is what the game accepts it by.
 */
internal data class NotConfirmedProduct(val id: String, val token: String?, val json: JSONObject)
