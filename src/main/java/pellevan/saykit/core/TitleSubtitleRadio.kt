/*
 * A radio list row with a subtitle and a selected flag.
 */
package pellevan.saykit.core

data class TitleSubtitleRadio(
    override val id: String,
    override val title: String,
    val subtitle: String,
    val selected: Boolean,
    override val extras: Map<String, Any>? = null,
) : TitledItem {
    /**
     * Yields the title, then the subtitle. The id, selection and extras are left out.
     */
    override val asSequence: Sequence<String>
        get() = sequenceOf(title, subtitle)
}
