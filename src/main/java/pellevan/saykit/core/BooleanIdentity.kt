/*
 * Holds a fixed flag and returns it unchanged on each call.
 */
package pellevan.saykit.core

class BooleanIdentity(
    private val flag: Boolean
) {
    fun identity(): Boolean {
        return flag
    }
}
