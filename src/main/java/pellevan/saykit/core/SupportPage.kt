package pellevan.saykit.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import kotlinx.coroutines.CoroutineScope
import pellevan.saykit.R
import pellevan.saykit.SayKitSupportCallback
import pellevan.saykit.feature.support_page.SupportPageActivity
import pellevan.shared.common.UuidGenerator

/** The game's support page: [SupportPageActivity] on the support site, its messages handed to the game's callback. */
interface SupportPage {
    suspend fun open(callback: SayKitSupportCallback?, requestId: String, extra: String?)

    interface Dependencies {
        val context: Context
        val activityTracker: ActivityTracker
        val supportRepository: SupportRepository
        val uuidGenerator: UuidGenerator
        val coroutineScopeLogic: CoroutineScope
    }
}

class SupportPageImpl(val dependencies: SupportPage.Dependencies) : SupportPage {
    override suspend fun open(callback: SayKitSupportCallback?, requestId: String, extra: String?) {
        dependencies.supportRepository.register(requestId, extra, callback)
        val context = dependencies.activityTracker.activityFlow.value ?: dependencies.context
        val intent = Intent(context, SupportPageActivity::class.java).putExtra(SupportPageActivity.ARG_REQUEST_ID, requestId)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

/** The support page opened from the app's shortcut (intent extra `saykit.shortcut.support`). */
class SupportShortcutImpl(val dependencies: Dependencies) {
    interface Dependencies {
        val supportPage: SupportPage
        val uuidGenerator: UuidGenerator
        val coroutineScopeLogic: CoroutineScope
    }

    suspend fun open(callback: SayKitSupportCallback?) {
        dependencies.supportPage.open(callback, dependencies.uuidGenerator.generate(), null)
    }

    /** Publishes the shortcut (one, under its id): the launcher activity with the extra, SayKit's icon and label. */
    fun publish(context: Context) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        val shortcut = ShortcutInfoCompat.Builder(context, "saykit.shortcut.support")
            .setShortLabel(context.getString(R.string.sk_shortcut_support_short))
            .setIcon(IconCompat.createWithResource(context, R.drawable.sk_shortcut_support))
            .setIntent(launch.putExtra("saykit.shortcut.support", true))
            .build()
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)
    }
}
