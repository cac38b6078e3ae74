package pellevan.saykit.core

import android.os.Bundle
import kotlinx.coroutines.flow.MutableStateFlow

/** SayKit's Facebook SDK: initialised when first used ([FacebookEventLogger]). */
interface FacebookManager

/** Whether SayKit has initialised the Facebook SDK, and the context it does it with. */
interface FacebookStateHolder

class FacebookState(@JvmField val contextProvider: ContextProvider2) : FacebookStateHolder {
    @JvmField
    val initialized = MutableStateFlow(false)
}

/** The game's Facebook events (`logFacebookEvent`): a value to sum goes with the event when it is not 0. */
object FacebookEvents {
    @JvmStatic
    fun log(name: String, valueToSum: Float, params: Bundle?) {
        val logger = ServiceLocator.facebook.value as FacebookEventLogger
        if (valueToSum != 0.0f) logger.logValueEvent(name, valueToSum.toDouble(), params) else logger.logEvent(name, params)
    }
}
