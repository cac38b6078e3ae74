/*
 * Placement with the fixed type code 2. Equality and the hash depend only on the name.
 */
package pellevan.saykit.core

class RewardedPlacement(
    private val name: String?,
): NamedType {
    override fun getName(): String? = name

    override fun getType(): Int = 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RewardedPlacement) return false
        return name == other.name
    }

    /**
     * A null name hashes to 62, from 2 times 31 plus 0.
     */
    override fun hashCode(): Int = 2.hashCode() * 31 + (name?.hashCode() ?: 0)

    override fun toString(): String = "Rewarded(type=2, name=$name)"
}
