/*
 * Query-string helpers over OkHttp's HttpUrl.Builder that turn numbers and nullable values into
 * strings through the shared asString and orEmpty helpers.
 */
package pellevan.saypromo.util

import okhttp3.HttpUrl
import pellevan.shared.util.asString
import pellevan.shared.util.orEmpty

internal fun HttpUrl.Builder.addQuery(name: String, value: Int): HttpUrl.Builder {
    // addQueryParameter appends, so a repeated name gains several values; the replaceQuery
    // variants use setQueryParameter, which replaces them.
    return addQueryParameter(name, value.asString)
}

internal fun HttpUrl.Builder.addQuery(name: String, value: Long): HttpUrl.Builder {
    return addQueryParameter(name, value.asString)
}

internal fun HttpUrl.Builder.addQuery(name: String, value: Long?): HttpUrl.Builder {
    return addQueryParameter(name, value?.asString.orEmpty)
}

internal fun HttpUrl.Builder.addQuery(name: String, value: String?): HttpUrl.Builder {
    return addQueryParameter(name, value.orEmpty)
}

internal fun HttpUrl.Builder.replaceQuery(
    url: HttpUrl,
    valueToFind: String?,
    valueToReplace: String?,
): HttpUrl.Builder {
    if (valueToReplace == null) return this

    // Searches the given url, not the builder, and changes only the first name that has a value
    // equal to valueToFind. For example, with ?a=1&b=x, finding x and replacing it with y sets
    // b=y.
    for (name in url.queryParameterNames) {
        if (url.queryParameterValues(name).any { it == valueToFind }) {
            return setQueryParameter(name, valueToReplace)
        }
    }

    return this
}

internal fun HttpUrl.Builder.replaceQuery(name: String, value: String?): HttpUrl.Builder {
    return setQueryParameter(name, value.orEmpty)
}
