package pellevan.shared.util

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/** Takes the activity's back presses (dispatched or forwarded through [onBackPressed]) and runs [onBack]. */
class BackPressedCallback(
    activity: ComponentActivity,
    private val onBack: () -> Unit,
) : OnBackPressedCallback(true) {
    init {
        activity.onBackPressedDispatcher.addCallback(activity, this)
    }

    override fun handleOnBackPressed() = onBack()

    fun onBackPressed() = onBack()
}
