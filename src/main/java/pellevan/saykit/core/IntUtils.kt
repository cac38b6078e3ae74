package pellevan.saykit.core

/** Remote-config flags come as 0/1 ints. */
object IntUtils {
    @JvmStatic
    fun isTrue(value: Int): Boolean = value == 1

    @JvmStatic
    fun isEnabled(value: Int): Boolean = value == 1

    @JvmStatic
    fun toBoolean(value: Int): Boolean = value == 1
}
