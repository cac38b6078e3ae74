package pellevan.saykit.core

/**
 * A TitledItem that also carries an optional icon resource id.
 */
internal data class TitleIcon(
    override val id: String,
    override val title: String,
    val iconRes: Int?,
    override val extras: Map<String, Any>? = null,
) : TitledItem
