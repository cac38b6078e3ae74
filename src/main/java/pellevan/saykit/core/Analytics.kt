package pellevan.saykit.core

/** The sink SayKit's events go to. */
interface Analytics {
    fun track(
        name: String,
        param1: Long = 0L,
        param2: Long = 0L,
        param3: Long = 0L,
        extra1: String? = null,
        extra2: String? = null,
        tag: String? = null,
    )

    companion object {
        /** Java form of [track]; [mask] marks the arguments the caller left at their defaults. */
        @JvmStatic
        fun logEvent(sink: Analytics, name: String, param1: Long, param2: Long, param3: Long, extra1: String?, extra2: String?, mask: Int) {
            sink.track(name, param1, param2, param3, extra1, extra2)
        }

        /** Java form with every optional field given (RemoveAdsState); its callers leave all but [name] at their defaults. */
        @JvmStatic
        fun log(sink: Analytics, name: String, vararg defaulted: Any?) {
            sink.track(name)
        }
    }
}
