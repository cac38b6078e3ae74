/*
 * Shows a full-screen, non-cancelable popup with a message, a confirm button and an optional close
 * button, and suspends until a result is chosen. show() inflates and binds the layout and centers
 * the content at the screen width capped by a dimension resource. It then awaits a
 * CompletableDeferred that the buttons or the dismiss listener complete. Only the first completion
 * sets the result, so the dismissal that follows a confirm cannot replace it.
 */
package pellevan.saykit.core

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import kotlin.math.min
import kotlinx.coroutines.CompletableDeferred
import pellevan.saykit.R
import pellevan.shared.util.alwaysShowCutout
import pellevan.shared.util.hideSystemUI

internal class OfflinePopupDialog(
    private val owner: PopupOwner,
    val activity: Activity,
    val message: CharSequence,
    val confirmText: String,
    val showClose: Boolean
) {
    suspend fun show(): PopupResult {
        val deferred = CompletableDeferred<PopupResult>()
        val bind: (View) -> Unit = { view ->
            bindViews(
                message,
                confirmText,
                deferred,
                showClose,
                view
            )
        }

        val view = LayoutInflater.from(activity).inflate(R.layout.sk_offline_ad_popup, null)
        bind(view)
        val dialog = Dialog(activity, R.style.sk_offline_popup)

        // Back presses and outside touches do not close it, so the result comes only from the
        // buttons or an outside dismiss.
        dialog.setCancelable(false)
        dialog.setContentView(view)

        dialog.window?.let { window ->
            window.alwaysShowCutout()
            window.hideSystemUI()
            val width = WindowManager.LayoutParams.MATCH_PARENT
            val height = WindowManager.LayoutParams.MATCH_PARENT
            window.setLayout(width, height)
        }

        // The view has layout params only after setContentView attaches it, so this must stay
        // after that call; the cast expects a FrameLayout parent.
        val params = view.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.CENTER
        val maxWidth = activity.resources.getDimensionPixelSize(R.dimen.sk_offline_popup_width_max)
        val screenWidth = activity.resources.displayMetrics.widthPixels
        // A 1080 px screen with a 900 px cap gives 900 px, while a 720 px screen gives 720 px.
        params.width = min(screenWidth, maxWidth)
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT

        dialog.setOnDismissListener {
            // Has no effect when a button already completed the deferred.
            deferred.complete(PopupDismissed)
        }

        dialog.show()

        dialog.window?.setGravity(Gravity.CENTER)

        val result = deferred.await()
        try {
            // Any exception from dismiss is swallowed so the awaited result is still returned; the
            // dismiss listener it fires finds the deferred already complete.
            dialog.dismiss()
        } catch (_: Throwable) {
        }
        return result
    }

    companion object {
        private fun bindViews(
            message: CharSequence,
            confirmText: String,
            deferred: CompletableDeferred<PopupResult>,
            showClose: Boolean,
            view: View
        ) {
            view.findViewById<TextView>(R.id.sk_offline_popup_message).text = message
            val confirm = view.findViewById<TextView>(R.id.sk_offline_popup_confirm)
            confirm.text = confirmText
            // Without a close button, confirming counts as a dismissal
            confirm.setOnClickListener {
                deferred.complete(if (showClose) PopupConfirmed else PopupDismissed)
            }
            val close = view.findViewById<ImageView>(R.id.sk_offline_popup_close)
            if (showClose) {
                close.setOnClickListener {
                    deferred.complete(PopupDismissed)
                }
            } else {
                // With close hidden, the confirm button is the only control that ends the popup.
                close.visibility = View.GONE
            }
        }
    }
}
