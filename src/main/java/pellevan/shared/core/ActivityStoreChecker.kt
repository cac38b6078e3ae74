package pellevan.shared.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Opens a store link the catalogue page asks for: a URL, or a bare package name as a Play Store link. */
internal class ActivityStoreChecker(
    private val activity: Activity,
) {
    /** True when an app took the link. */
    fun canOpenStore(message: String): Boolean {
        val uri = Uri.parse(message.trim())
        val link = if (uri.scheme == null) Uri.parse("market://details?id=${message.trim()}") else uri
        return try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
