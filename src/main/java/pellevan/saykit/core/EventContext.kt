package pellevan.saykit.core

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap
import pellevan.shared.util.trimOrNullIfBlank

/** The context every event carries: what the game told SayKit about the player and its game. */
class EventContext(context: Context) {
    internal val prefs: SharedPreferences = context.getSharedPreferences("saykit_analytics", Context.MODE_PRIVATE)
    internal val external = ConcurrentHashMap<String, String>()

    internal fun get(key: String): String? = prefs.getString(key, null)

    internal fun put(key: String, value: String?) {
        val trimmed = value.trimOrNullIfBlank
        prefs.edit().apply { if (trimmed == null) remove(key) else putString(key, trimmed) }.apply()
    }
}

interface GameContext

class GameContextImpl(private val context: EventContext) : GameContext {
    fun set(value: String) = context.put("game_context", value)
}

class PlayerId(private val context: EventContext) {
    /** Also kept in the state file ([ConsentState.playerId]), which the support requests read. */
    fun set(value: String?) {
        context.put("player_id", value)
        synchronized(ConsentState.LOCK) { ConsentState.playerId = value.trimOrNullIfBlank }
        ConsentState.notifyDataChanged()
    }
}

class RealmParams(private val context: EventContext) {
    fun set(masterId: String?, progressId: String?) {
        context.put("master_id", masterId)
        context.put("progress_id", progressId)
    }
}

interface ExternalData

/** Key/value pairs the game attaches to its events for this run. */
class ExternalDataImpl(private val context: EventContext) : ExternalData {
    fun set(key: String?, value: String?) {
        val name = key.trimOrNullIfBlank ?: return
        val trimmed = value.trimOrNullIfBlank
        if (trimmed == null) context.external.remove(name) else context.external[name] = trimmed
    }
}

class ExperimentDeviceId(private val context: EventContext) {
    fun set(value: String?) = context.put("experiment_device_id", value)
}

class FirebaseUid(private val context: EventContext) {
    fun set(value: String?) = context.put("firebase_uid", value)
}
