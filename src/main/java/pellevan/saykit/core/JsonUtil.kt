package pellevan.saykit.core

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/** JSON through the graph's Gson. */
object JsonUtil {
    @JvmField
    val marker = 0

    @JvmField
    val INDEX = 0

    @JvmStatic
    fun <T> fromJsonString(json: String?, type: Type): T? = ServiceLocator.gson.value.fromJson(json, type)

    inline fun <reified T> fromJsonString(json: String?): T? = fromJsonString(json, object : TypeToken<T>() {}.type)

    @JvmStatic
    fun <T> fromJsonElement(element: JsonElement?, type: Type): T? = ServiceLocator.gson.value.fromJson(element, type)

    @JvmStatic
    fun toJsonString(value: Any?, type: Type): String = ServiceLocator.gson.value.toJson(value, type)

    @JvmStatic
    fun serializeToString(value: Any?, type: Type): String = toJsonString(value, type)
}
