/*
 * Builds and shows a cancelable alert dialog with an optional title, a message and one positive
 * button, styled with the presenter's theme. The dialog window is set to show the cutout and
 * fullscreen system UI before it is shown. Any exception while building or showing is logged and
 * returned as a failed Result rather than thrown.
 */
package pellevan.saykit.core

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import pellevan.shared.util.alwaysShowCutout
import pellevan.shared.util.fullscreenSystemUi

internal class ShowMessageCoroutine(
    private val activity: Activity,
    private val presenter: DialogPresenter,
    private val messageRes: Int,
    private val positiveRes: Int,
    private val titleRes: Int?,
) {
    fun show(): Result<Unit> {
        return runCatching {
            AlertDialog.Builder(activity, presenter.theme).apply {
                setCancelable(true)
                titleRes?.let { setTitle(it) }
                setMessage(messageRes)
                setPositiveButton(positiveRes) { dialog, which -> dismissDialog(dialog, which) }
            }.create().apply {
                window?.alwaysShowCutout()
                window?.fullscreenSystemUi()
            }.show()
        }.onFailure { exception ->
            Logger2.logError(
                logger = presenter.appServices.logger,
                tag = "DialogPresenter",
                method = "showMessage",
                exception = exception,
            )
        }
    }

    companion object {
        /**
         * A failing dismiss is swallowed, so the button's click handler does not throw.
         */
        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            runCatching {
                dialog.dismiss()
            }
        }
    }
}
