package pellevan.saykit.core

/** The player's SayKit user: the SayLogin account's id, null while logged out. */
interface UserId

class UserIdImpl(private val sayLoginManager: Lazy<SayLoginManager>) : UserId {
    val id: String? get() = (sayLoginManager.value as SayLoginManagerImpl).user.value?.id
}
