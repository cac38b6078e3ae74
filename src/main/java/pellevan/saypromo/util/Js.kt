package pellevan.saypromo.util

internal fun nullIfJsUndefined(value: String?): String? =
    if (value == null || value == "undefined" || value == "null") null else value
