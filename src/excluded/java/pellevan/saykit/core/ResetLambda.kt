/*
 * Refreshes the host's items when invoked and ignores both arguments.
 */
package pellevan.saykit.core

internal class ResetLambda(val host: SelectableListViewModel) {
    suspend operator fun invoke(flag: Boolean, text: String) {
        host.updateItems()
    }
}
