/*
 * Pairs an ad unit id with an optional okio Buffer body.
 */
package pellevan.saykit.core

import okio.Buffer

data class Debug8AdResponse(
    val adUnitId: String,
    val body: Buffer?
)
