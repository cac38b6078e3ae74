/*
 * Supplies a fixed version code and version name for the SDK.
 */
package pellevan.saypromo.common

internal fun SdkVersion(): SdkVersion = object : SdkVersion {
    override val code: Int = 2026052600
    override val name: String = "26.5.26.0"
}
