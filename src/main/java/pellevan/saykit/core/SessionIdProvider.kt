package pellevan.saykit.core

import java.util.UUID

interface SessionIdProvider

/** One id for the app's session (the process). */
class SessionIdProviderImpl : SessionIdProvider {
    private val id: String = UUID.randomUUID().toString()

    fun getId(): String = id
}
