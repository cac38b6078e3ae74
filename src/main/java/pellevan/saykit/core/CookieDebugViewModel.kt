/*
 * Backs a debug screen that lists the WebView cookies stored for one URL and can delete them all.
 * updateCookieList builds the items: a URL row, then either an empty label or a remove-all button
 * followed by one item per cookie. It then publishes them to items. A search query changes the
 * URL, and clicking remove-all expires each cookie and rebuilds the list.
 */
package pellevan.saykit.core

import android.app.Application
import android.webkit.CookieManager
import androidx.lifecycle.SavedStateHandle
import pellevan.saykit.R

class CookieDebugViewModel(val application: Application, handle: SavedStateHandle) : SavedStateViewModel(handle) {

    companion object {
        /**
         * The default host, used at start and whenever the search query is blank.
         */
        private const val NO_VALUE = "say.games"

        fun getCookies(url: String): List<TitledItem> {
            val cookies = CookieManager.getInstance().getCookie(url)
            // The cookie string is split on semicolons. "a=b=c" gives the name a and the value
            // b=c, a part without = becomes a label, and blank parts are dropped. A null string
            // gives an empty list.
            return cookies?.split(";")?.mapNotNull { cookie ->
                val cookieLine = cookie.trim()
                if (cookieLine.isEmpty()) return@mapNotNull null
                if (cookieLine.contains("=")) {
                    ValueItem(
                        "cookie_" + cookieLine.substringBefore("="),
                        cookieLine.substringBefore("="),
                        cookieLine.substringAfter("="),
                        null
                    )
                } else {
                    LabelItem(
                        "cookie_$cookieLine",
                        cookieLine,
                        null
                    )
                }
            } ?: emptyList()
        }

        fun clearCookies(url: String) {
            val cookieManager = CookieManager.getInstance()
            val cookies = cookieManager.getCookie(url)
            cookies?.split(";")?.forEach { cookie ->
                val cookieName = cookie.trim().substringBefore("=")
                if (cookieName.isNotEmpty()) {
                    // Each cookie is overwritten with an empty value and Max-Age=0 so that it
                    // expires; flush then persists the change.
                    cookieManager.setCookie(url, "$cookieName=; Max-Age=0")
                }
            }
            cookieManager.flush()
        }

        fun withScheme(url: String): String {
            return if (url.contains("://")) url else "https://$url"
        }
    }

    /**
     * The URL without a scheme that was listed last; the remove-all click clears and relists this
     * one.
     */
    var url: String = NO_VALUE

    init {
        updateCookieList(url)
    }

    override fun setSearchQuery(query: String) {
        val trimmed = query.trim()
        updateCookieList(trimmed.ifEmpty { NO_VALUE })
    }

    override fun onItemClicked(item: TitledItem) {
        // Only the remove-all item reacts to clicks.
        when (item.id) {
            "cookies_remove_all" -> {
                clearCookies(withScheme(url))
                events.tryEmit(application.getString(R.string.sk_debug_cookies_removed))
                updateCookieList(url)
            }
        }
    }

    fun updateCookieList(url: String) {
        this.url = url
        val fullUrl = withScheme(url)
        val list = mutableListOf<TitledItem>()

        list.add(
            ValueItem(
                "cookies_url",
                application.getString(R.string.sk_debug_cookies_url),
                fullUrl,
                null
            )
        )

        val cookies = getCookies(fullUrl)
        if (cookies.isEmpty()) {
            list.add(
                LabelItem(
                    "cookies_empty",
                    application.getString(R.string.sk_debug_cookies_empty),
                    null
                )
            )
        } else {
            val removeButton = LabelItem(
                "cookies_remove_all",
                application.getString(R.string.sk_debug_cookies_remove_all),
                null
            )
            list.add(removeButton)
            list.addAll(cookies)
        }

        items.value = list
    }
}
