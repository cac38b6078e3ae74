package pellevan.saykit.core

import com.google.gson.JsonParser
import java.io.File
import pellevan.saykit.SayKitRemoteConfigUpdatedCallback

/** The remote config in use, and its file (one per app version). */
object RemoteConfigStorage {
    @Volatile
    var config: AdsData = AdsData()
        private set

    /** Whether a config came from the config server (now or in an earlier session). */
    @Volatile
    var isConfigReceived: Boolean = false
        private set

    @Volatile
    var updatedCallback: SayKitRemoteConfigUpdatedCallback? = null

    fun getConfigFile(filesDir: File, version: String): File = File(filesDir, "saykit_config_$version.json")

    fun parse(json: String): AdsData {
        val obj = JsonParser.parseString(json).asJsonObject
        val data = AdsData()
        if (obj.has("runtime")) {
            data.runtime = JsonUtil.fromJsonElement(obj.get("runtime"), AdsRuntime::class.java) ?: AdsRuntime()
        }
        if (obj.has("game_settings")) {
            data.gameSettingsJson = obj.get("game_settings").toString()
        }
        if (obj.has("gdpr")) {
            data.gdpr = JsonUtil.fromJsonElement(obj.get("gdpr"), GdprConfig::class.java) ?: GdprConfig()
        }
        obj.getAsJsonArray("localizations")?.let {
            data.localizations = JsonUtil.fromJsonElement<Array<LocalizationDto>>(it, Array<LocalizationDto>::class.java)!!.toList()
        }
        parseAds(obj, data)
        return data
    }

    /** The ads part: ads_settings, ads_places ({name, group, status}), ads_groups. */
    private fun parseAds(obj: com.google.gson.JsonObject, data: AdsData) {
        if (obj.has("ads_settings")) {
            data.ads_settings = JsonUtil.fromJsonElement(obj.get("ads_settings"), AdsSettingsConfig::class.java) ?: AdsSettingsConfig()
            data.adsSettings = JsonUtil.fromJsonElement(obj.get("ads_settings"), AdsSettings::class.java)
        }
        obj.getAsJsonArray("ads_places")?.forEach { element ->
            val place = element.asJsonObject
            data.ads_places += AdsPlace(place.get("name").asString, place.get("group")?.asString, PlaceStatus.of(place.get("status")?.asInt))
        }
        obj.getAsJsonArray("ads_groups")?.forEach { data.ads_groups += AdsGroup.from(it.asJsonObject) }
    }

    /** Puts [json] in use; [received] tells it came from the config server. */
    fun apply(json: String, received: Boolean) {
        config = parse(json)
        if (received) isConfigReceived = true
    }

    /** Puts the stored config in use; false when there is none. */
    fun load(file: File): Boolean {
        if (!file.isFile) return false
        apply(file.readText(), received = true)
        return true
    }
}
