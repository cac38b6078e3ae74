package pellevan.saykit.core

import kotlin.coroutines.Continuation

/** The shown rows of a debug screen: its items narrowed to those whose texts contain the search query. */
class ConfigCombiner(
    private val owner: SavedStateViewModel,
    completion: Continuation<*>?,
) : suspend (List<TitledItem>, String) -> List<TitledItem> {
    override suspend fun invoke(items: List<TitledItem>, query: String): List<TitledItem> {
        if (query.isBlank()) return items
        return items.filter { item -> item.asSequence.any { it.contains(query.trim(), ignoreCase = true) } }
    }
}
