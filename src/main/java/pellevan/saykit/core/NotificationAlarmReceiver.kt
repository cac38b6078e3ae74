package pellevan.saykit.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.launch

/** Fires a scheduled notification when its alarm goes off. */
class NotificationAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getStringExtra(NotificationCenter.EXTRA_ID) ?: return
        ServiceLocator.init(context.applicationContext as android.app.Application)
        val center = ServiceLocator.notificationCenter.value
        val pending = goAsync()
        center.dependencies.coroutineScopeLogic.launch {
            try {
                center.fire(id)
            } finally {
                pending.finish()
            }
        }
    }
}
