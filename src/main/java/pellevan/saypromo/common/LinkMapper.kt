package pellevan.saypromo.common

import pellevan.saypromo.model.data.LinkData

internal interface LinkMapper {
    fun map(link: String, storeId: String?, type: String?, amazonStoreId: String?): LinkData
}

internal fun LinkMapper(): LinkMapper = object : LinkMapper {
    override fun map(link: String, storeId: String?, type: String?, amazonStoreId: String?): LinkData =
        when (type) {
            "store" -> when {
                storeId != null -> LinkData.Store("market://details?id=$storeId", link)
                amazonStoreId != null -> LinkData.Store("amzn://apps/android?asin=$amazonStoreId", link)
                else -> LinkData.Browser(link)
            }
            "internal" -> LinkData.Internal
            else -> LinkData.Browser(link)
        }
}
