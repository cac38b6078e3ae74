/*
 * Immutable holder of a start duration with resource and place identifiers.
 */
package pellevan.saypromo.model.data

import kotlin.time.Duration

internal class AdParamsData(
    val startDuration: Duration,
    val resourceId: String,
    val placeId: String,
) {

}
