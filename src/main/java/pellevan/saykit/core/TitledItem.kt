package pellevan.saykit.core

/** A row of a debug screen: [id] is what clicks are matched on, [asSequence] the texts the search looks in. */
interface TitledItem {
    val id: String
    val title: String
    val extras: Map<String, Any>?
    val asSequence: Sequence<String>
        get() = sequenceOf(title)
}

/** A row with a title and an optional second line (DebugItemViewHolder). */
interface DebugOption : TitledItem {
    val subtitle: String?
    override val asSequence: Sequence<String>
        get() = sequenceOf(title) + listOfNotNull(subtitle)
}

/** A row with an on/off switch. */
data class SwitchableItem(
    override val id: String,
    override val title: String,
    val selected: Boolean,
    val description: String?,
    override val extras: Map<String, Any>? = null,
) : TitledItem

/** A name and its value. */
data class ValueItem(
    override val id: String,
    override val title: String,
    val value: String,
    override val extras: Map<String, Any>?,
) : DebugOption {
    override val subtitle: String get() = value
}

/** A plain (clickable) line. */
data class LabelItem(
    override val id: String,
    override val title: String,
    override val extras: Map<String, Any>?,
) : DebugOption {
    override val subtitle: String? get() = null
}

/** A stored preference: key and value. */
data class PreferenceItem(
    override val id: String,
    override val title: String,
    val value: String,
    override val extras: Map<String, Any>?,
) : DebugOption {
    override val subtitle: String get() = value
}

/** A source (language) the game's texts come from. */
data class SourceEntry(
    override val id: String,
    override val title: String,
    override val subtitle: String?,
    override val extras: Map<String, Any>?,
) : DebugOption

/** A transaction line, or the loading line while they are fetched. */
data class TransactionItem(
    override val id: String,
    override val title: String,
    override val subtitle: String? = null,
    val loading: Boolean = false,
    override val extras: Map<String, Any>? = null,
) : DebugOption {
    constructor(id: String, title: String, subTitle: String?) : this(id, title, subTitle, false, null)
}
