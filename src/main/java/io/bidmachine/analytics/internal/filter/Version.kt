/*
 * Holds a three-part numeric version and orders versions by major, then minor, then patch.
 * VersionParser.parse builds instances from dotted strings.
 */
package io.bidmachine.analytics.internal.filter

internal class Version(
    private val major: Int,
    private val minor: Int,
    private val patch: Int,
) : Comparable<Version> {

    override fun compareTo(other: Version): Int {
        val majorResult = major.compareTo(other.major)
        if (majorResult != 0) return majorResult

        val minorResult = minor.compareTo(other.minor)
        if (minorResult != 0) return minorResult

        return patch.compareTo(other.patch)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Version) return false
        if (major != other.major) return false
        if (minor != other.minor) return false
        if (patch != other.patch) return false
        return true
    }

    /**
     * Uses the same three fields as equals, so equal versions always hash alike.
     */
    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString(): String = "$major.$minor.$patch"

    companion object VersionParser {

        // Parts after the third are folded into the patch number, at most seven parts are read
        fun parse(string: String): Version? {
            // Any part that is not an integer makes toInt throw, and runCatching turns that into
            // null; for example, "1.x" parses to null.
            return runCatching {
                if (string.isBlank()) return null

                val parts = string.split(".")
                if (parts.isEmpty()) return null

                var major = 0
                var minor = 0
                var patch = 0

                for (i in 0 until minOf(parts.size, 7)) {
                    when (i) {
                        0 -> major = parts[0].toInt()
                        1 -> minor = parts[1].toInt()
                        2 -> patch = parts[2].toInt()
                        else -> patch = patch * 100 + parts[i].toInt()
                    }
                }

                Version(major, minor, patch)
            }.getOrNull()
        }
    }
}
