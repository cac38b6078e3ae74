package pellevan.saykit.core

/**
 * Immutable login state: an optional authId and an isLoggingIn flag defaulting to false.
 */
data class SayLoginState(
    val authId: String? = null,
    val isLoggingIn: Boolean = false
)
