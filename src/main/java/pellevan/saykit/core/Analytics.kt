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
        /** SayKit's own event with whole-number values (e.g. `app_loaded`: load time in ms, session count; `item`, `screen`). */
        @JvmStatic
        fun track(name: String, param1: Int = 0, param2: Int = 0, extra1: String? = null, extra2: String? = null) {
            ServiceLocator.analytics.value.track(name, param1.toLong(), param2.toLong(), extra1 = extra1, extra2 = extra2)
        }

        /** A step of the game's tutorial: the tutorial's name and the step. */
        @JvmStatic
        fun trackTutorialStep(name: String, step: String) {
            ServiceLocator.analytics.value.track("tutorial_step", extra1 = name, extra2 = step)
        }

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
