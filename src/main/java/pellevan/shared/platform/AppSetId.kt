package pellevan.shared.platform

/**
 * App set id.
 */
sealed class AppSetId {

    /**
     * App set id value with its scope.
     */
    class Value(
        val id: String,
        val scope: Scope,
    ) : AppSetId()

    /**
     * App set id scope.
     */
    enum class Scope(val code: Int) {
        /**
         * Unknown scope.
         */
        Unknown(code = 0),

        /**
         * Scope is app.
         */
        App(code = 1),

        /**
         * Scope is developer.
         */
        Developer(code = 2),
    }

    /**
     * The app set id could not be received.
     * @param exception Cause of the failure.
     */
    class Error(
        val exception: Throwable,
    ) : AppSetId()
}
