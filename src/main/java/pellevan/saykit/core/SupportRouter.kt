package pellevan.saykit.core

/** Builds the support page's address for a session token. */
interface SupportRouter {
    fun buildSupportUrl(token: String): String
}
