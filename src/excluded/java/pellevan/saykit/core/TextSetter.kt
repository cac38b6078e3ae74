/*
 * Suspend function that puts the given text into the host's text view.
 */
package pellevan.saykit.core

class TextSetter(private val host: DebugFragment) : suspend (String) -> Unit {

    override suspend fun invoke(text: String) { host.binding.textView.text = text }
}
