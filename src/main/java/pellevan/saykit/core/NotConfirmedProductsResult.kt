package pellevan.saykit.core

internal data class NotConfirmedProductsResult(val purchases: List<Any>, val rewards: List<Any>)
