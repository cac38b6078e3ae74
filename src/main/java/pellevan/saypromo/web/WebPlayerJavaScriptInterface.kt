/*
 * Receives calls from the page's JavaScript and forwards each one to the matching constructor
 * lambda. Before forwarding, nullable string arguments go through nullIfJsUndefined, and payload
 * strings are turned into maps by jsParamsParser. onOpenAdLink also reads storeID and
 * amazonStoreID from the parsed info and passes them to linkMapper to build the LinkData it
 * forwards. The class keeps no state; the owner decides what each callback does.
 */
package pellevan.saypromo.web

import android.webkit.JavascriptInterface
import pellevan.saypromo.common.JsParamsParser
import pellevan.saypromo.common.LinkMapper
import pellevan.saypromo.model.data.LinkData
import pellevan.saypromo.util.nullIfJsUndefined

internal class WebPlayerJavaScriptInterface(
    private val jsParamsParser: JsParamsParser,
    private val linkMapper: LinkMapper,
    private val onClick: (String?, Map<String, String>?) -> Unit,
    private val onClose: () -> Unit,
    private val onEvent: (String, String?, String?, Map<String, String>?) -> Unit,
    private val onOpenLink: (LinkData) -> Unit,
    private val onCheckAudioSettings: () -> Unit,
) {
    @Suppress("unused")
    @JavascriptInterface
    fun click(name: String?, data: String?) {
        onClick(nullIfJsUndefined(name), jsParamsParser.toMap(nullIfJsUndefined(data)))
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onCheckAudioSettings() {
        onCheckAudioSettings.invoke()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onClose() {
        onClose.invoke()
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onTrackEvent(event: String, value1: String?, value2: String?, params: String?) {
        onEvent(
            event,
            nullIfJsUndefined(value1),
            nullIfJsUndefined(value2),
            jsParamsParser.toMap(nullIfJsUndefined(params)),
        )
    }

    @Suppress("unused")
    @JavascriptInterface
    fun onOpenAdLink(type: String, link: String, info: String) {
        val parsedInfo = jsParamsParser.toMap(nullIfJsUndefined(info))
        // When info parses to null, both store IDs are null. type is filtered, but link is passed
        // unchanged.
        val data = linkMapper.map(link, parsedInfo?.get("storeID"), nullIfJsUndefined(type), parsedInfo?.get("amazonStoreID"))
        onOpenLink(data)
    }
}
