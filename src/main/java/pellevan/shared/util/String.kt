/*
 * Inline String helpers for empty values, null-to-empty conversion and trimming. Each trim variant
 * first turns null into an empty string, so null and whitespace-only input give the same result.
 */
package pellevan.shared.util

@Suppress("NOTHING_TO_INLINE")
inline fun emptyString(): String = ""

@Suppress("NOTHING_TO_INLINE")
inline val emptyString: String get() = emptyString()

@Suppress("NOTHING_TO_INLINE")
inline fun String.isEmpty(): Boolean = length == 0

@Suppress("NOTHING_TO_INLINE")
inline fun String.isNotEmpty(): Boolean = length > 0

@Suppress("NOTHING_TO_INLINE")
inline val String?.orEmpty get(): String = this ?: emptyString

/**
 * Uses CharSequence.trim(), which drops leading and trailing chars where isWhitespace() is true,
 * then converts the result back to a String.
 */
@Suppress("NOTHING_TO_INLINE")
inline val String.trim get(): String = (this as CharSequence).trim().toString()

@Suppress("NOTHING_TO_INLINE")
inline fun String?.trimOrEmpty(): String = this?.trim().orEmpty

@Suppress("NOTHING_TO_INLINE")
inline val String?.trimOrEmpty get(): String = trimOrEmpty()

@Suppress("NOTHING_TO_INLINE")
inline fun String?.trimOrNullIfBlank(): String? {
    // null and whitespace-only input both end up empty here and return null, while "  a " returns
    // "a".
    val trimmed = this?.trim().orEmpty
    return trimmed.ifEmpty { null }
}

@Suppress("NOTHING_TO_INLINE")
inline val String?.trimOrNullIfBlank get(): String? = trimOrNullIfBlank()
