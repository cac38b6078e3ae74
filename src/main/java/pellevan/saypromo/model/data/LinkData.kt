package pellevan.saypromo.model.data

internal sealed class LinkData {
    class Browser(val url: String) : LinkData()

    class Store(val mainUrl: String, val fallbackUrl: String) : LinkData()

    object Internal : LinkData()
}
