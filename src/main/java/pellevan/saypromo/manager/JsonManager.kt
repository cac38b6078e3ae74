package pellevan.saypromo.manager

import com.google.gson.Gson
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.model.data.AdParamsData
import pellevan.saypromo.model.dto.AdResponseDto

internal interface JsonManager {
    fun deserializeAdDto(data: AdParamsData, json: String): AdResponseDto

    interface Dependencies {
        val eventsManager: EventsManager
    }
}

internal fun JsonManager(dependencies: JsonManager.Dependencies): JsonManager =
    object : JsonManager, JsonManager.Dependencies by dependencies {
        private val gson = Gson()

        override fun deserializeAdDto(data: AdParamsData, json: String): AdResponseDto =
            try {
                gson.fromJson(json, AdResponseDto::class.java)
                    ?: throw SayPromoThrowable.Parse("Empty ad response", null)
            } catch (e: SayPromoThrowable) {
                throw e
            } catch (e: Throwable) {
                eventsManager.trackDebug(data, "parse_json_failed", e.message)
                throw SayPromoThrowable.Parse("Failed to parse ad response", e)
            }
    }
