/*
 * Shows alert dialogs from coroutines. showDialog wraps a caller's layout in a dialog and suspends
 * until the user confirms or leaves it. The confirm and input requests run as action objects on a
 * dispatcher taken from the host's theme provider. createEditText builds the fields that such
 * layouts hold, and the presenter also keeps a fixed table of error codes.
 */
package pellevan.saykit.core

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.R
import androidx.appcompat.app.AlertDialog

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext

import pellevan.shared.util.alwaysShowCutout
import pellevan.shared.util.fullscreenSystemUi

class DialogPresenter(
    private val host: AppComponent2,
) : DialogRequester {
    /**
     * Holds eleven codes: -100, then -1 down to -10. Only PLAY_STORE_NOT_FOUND and APP_NOT_OWNED
     * have isRequiredOnDevice set.
     */
    private val errorCodes: List<ErrorCode> = arrayOf(
        ErrorCode(
            name = "INTERNAL_ERROR",
            errorCode = -100,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "API_NOT_AVAILABLE",
            errorCode = -1,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "PLAY_STORE_NOT_FOUND",
            errorCode = -2,
            isRequiredOnDevice = true,
        ),
        ErrorCode(
            name = "NETWORK_ERROR",
            errorCode = -3,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "PLAY_SERVICES_NOT_FOUND",
            errorCode = -4,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "CANNOT_BIND_TO_SERVICE",
            errorCode = -5,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "PLAY_STORE_VERSION_OUTDATED",
            errorCode = -6,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "PLAY_SERVICES_VERSION_OUTDATED",
            errorCode = -7,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "CLIENT_TRANSIENT_ERROR",
            errorCode = -8,
            isRequiredOnDevice = false,
        ),
        ErrorCode(
            name = "APP_NOT_OWNED",
            errorCode = -9,
            isRequiredOnDevice = true,
        ),
        ErrorCode(
            name = "SDK_VERSION_OUTDATED",
            errorCode = -10,
            isRequiredOnDevice = false,
        ),
    ).asList()

    private val themeResId = R.style.Theme_AppCompat_Light_Dialog_Alert

    private var retryCount: Int = 0

    private var isLoading: Boolean = false

    private var title = ""
    private var subtitle = ""
    private var type = 0
    private var result = ""
    private var isVisible = false
    private var lastErrorCode = 0

    suspend fun showDialog(
        activity: Activity,
        title: String,
        layout: LinearLayout,
    ): Boolean {
        // Only the first complete call sets the value, and later calls change nothing. So the
        // dismiss that follows OK or a cancel cannot overwrite the answer.
        val deferred = CompletableDeferred<Boolean>()
        val dialog = AlertDialog.Builder(activity, themeResId)
            .setCancelable(true)
            .setTitle(title)
            .setView(layout)
            .setPositiveButton("OK") { dialog, which ->
                deferred.complete(true)
                // OK completes with true before dismissing, so the dismiss listener's false is
                // ignored. If dismiss throws, the error is swallowed and the answer stays true.
                try {
                    dialog.dismiss()
                } catch (thr: Throwable) {
                    // ignore
                }
            }
            .setOnCancelListener {
                // A cancel, which setCancelable(true) allows, gives false. The dismiss that
                // follows has no further effect.
                deferred.complete(false)
            }
            .setOnDismissListener {
                // Any other close, such as a dismiss from code, resolves as false.
                deferred.complete(false)
            }
            .create()

        // Both window tweaks are skipped when the dialog has no window.
        dialog.window?.let { alwaysShowCutout(it) }
        dialog.window?.let { fullscreenSystemUi(it) }

        dialog.show()
        // Suspends until a listener completes. Cancelling the calling coroutine ends the wait but
        // leaves the dialog on screen.
        return deferred.await()
    }

    /**
     * Runs ShowConfirmAction on host.themeProvider.value.mainDispatcher.value, and withContext
     * returns the action's result.
     */
    override suspend fun showConfirmDialog() =
        withContext(host.themeProvider.value.mainDispatcher.value, ShowConfirmAction(this, null))

    override suspend fun showInputDialog() =
        withContext(host.themeProvider.value.mainDispatcher.value, ShowInputAction(this, null))

    companion object {
        fun createEditText(
            activity: Activity,
            hint: String,
            value: String,
            isNumber: Boolean,
        ): EditText {
            return EditText(activity).apply {
                this.hint = hint
                // isNumber true gives the number input class, and false gives the plain text
                // class. value becomes the starting text.
                inputType = if (isNumber) {
                    InputType.TYPE_CLASS_NUMBER
                } else {
                    InputType.TYPE_CLASS_TEXT
                }
                setText(value)
            }
        }
    }
}
