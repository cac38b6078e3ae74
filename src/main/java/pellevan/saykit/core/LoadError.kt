/*
 * The failure case of AdLoadResult: an ad unit id and its AdError.
 */
package pellevan.saykit.core

public data class LoadError(
    public val adUnitId: String,
    public val error: AdError,
) : AdLoadResult
