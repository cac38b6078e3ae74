package pellevan.saypromo.common

import org.json.JSONObject

internal interface JsParamsParser {
    fun toMap(json: String?): Map<String, String>?
}

internal fun JsParamsParser(): JsParamsParser = object : JsParamsParser {
    override fun toMap(json: String?): Map<String, String>? {
        json ?: return null
        val obj = runCatching { JSONObject(json) }.getOrNull() ?: return null
        return obj.keys().asSequence().associateWith { obj.get(it).toString() }
    }
}
