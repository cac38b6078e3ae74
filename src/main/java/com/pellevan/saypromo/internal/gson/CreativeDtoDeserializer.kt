/*
 * A Gson deserializer that turns a JSON array of typed content entries into a CreativeDto. It
 * takes the first entry whose "type" is "video" and the first whose "type" is "html". Each entry
 * found is deserialized through the context into its ContentDto subtype. Which of the two were
 * found decides the returned variant.
 */
package com.pellevan.saypromo.internal.gson

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.pellevan.saypromo.internal.model.dto.ContentDto
import com.pellevan.saypromo.internal.model.dto.CreativeDto
import java.lang.reflect.Type

internal class CreativeDtoDeserializer : JsonDeserializer<CreativeDto> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): CreativeDto {

        // The input must be a JSON array, because asJsonArray throws for any other element.
        val jsonArray = json.asJsonArray

        val videoJsonElement = jsonArray.findJsonElement(type = "video")
        val video: ContentDto.Video? =
            videoJsonElement?.let { context.deserialize(it, object : TypeToken<ContentDto.Video>() {}.type) }

        val webJsonElement = jsonArray.findJsonElement(type = "html")
        val web: ContentDto.Web? =
            webJsonElement?.let { context.deserialize(it, object : TypeToken<ContentDto.Web>() {}.type) }

        // For example, one html entry and no video entry gives Web, and an array with neither
        // gives Empty.
        return when {
            video != null && web != null -> CreativeDto.Both(video = video, web = web)

            video != null -> CreativeDto.Video(video = video)

            web != null -> CreativeDto.Web(web = web)

            else -> CreativeDto.Empty()
        }
    }

    /**
     * Every element scanned must be an object with a string "type". If one lacks it, the lookup
     * throws instead of skipping it.
     */
    private fun JsonArray.findJsonElement(type: String): JsonElement? =
        find { it.asJsonObject["type"].asString == type }
}
