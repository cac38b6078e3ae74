/*
 * Profile dialog backed by a lazily created ProfileViewModel. It exposes JavaScript bridge methods
 * for closing, logging out and opening links, and each one launches its work in lifecycleScope.
 * Logging out clears the login state held by the view model. A link request reads the url field
 * from a JSON payload, opens the URL externally, then notifies the view model.
 */
package pellevan.saykit.feature.saylogin.ui.profile

import android.app.Activity
import android.webkit.JavascriptInterface

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.google.gson.JsonParser

import kotlinx.coroutines.launch

import pellevan.saykit.core.BaseDialog
import pellevan.saykit.core.BaseDialogViewModel
import pellevan.saykit.core.CreationExtrasSupplier
import pellevan.saykit.core.LinkOpener
import pellevan.saykit.core.LoginStateHolder
import pellevan.saykit.core.ProfileViewModel
import pellevan.saykit.core.ProfileViewModelFactory
import pellevan.saykit.core.SdkLogger
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.ViewModelStoreSupplier
import pellevan.saykit.core.clearLoginState

class SayLoginProfileDialog constructor(activity: Activity) : BaseDialog(activity) {
    private val tag: String = "SayLoginProfileDialog"
    private val viewModel: ViewModelLazy<ProfileViewModel> = ViewModelLazy(
        ProfileViewModel::class,
        ViewModelStoreSupplier(this),
        { viewModelFactory() },
        CreationExtrasSupplier(this)
    )

    protected fun getViewModel(): ProfileViewModel {
        return viewModel.value
    }

    override fun dialogTag(): String {
        return tag
    }

    override fun state(): BaseDialogViewModel {
        return viewModel.value
    }

    @JavascriptInterface
    fun onClose() {
        lifecycleScope.launch {
            val state: BaseDialogViewModel = getViewModel()
            SdkLogger.logEvent(state.logger, state.tag, "onUserClose", null)
            state.closedByUser = true
            closeBtnClick(this@SayLoginProfileDialog)
        }
    }

    @JavascriptInterface
    fun onLoggedOut(json: String) {
        lifecycleScope.launch {
            // Casts the view model's loginState to LoginStateHolder. Any other type throws
            // ClassCastException inside the coroutine.
            clearLoginState(getViewModel().loginState as LoginStateHolder)
        }
    }

    @JavascriptInterface
    fun onOpenLink(json: String?) {
        lifecycleScope.launch {
            val viewModel = getViewModel()
            // Failures from malformed JSON, a missing url field, a failed cast or the opener are
            // caught here and logged, so they do not escape the coroutine.
            runCatching {
                val url: String? = json?.let {
                    // For {"url":"x"} this yields "x". A payload that is not an object throws in
                    // asJsonObject, and a missing url makes asString fail on null.
                    JsonParser.parseString(it).asJsonObject.getAsJsonPrimitive("url").asString
                }
                // With a null json nothing is opened, but onLinkOpened is still launched with a
                // null url.
                if (url != null) {
                    (viewModel.linkOpener as LinkOpener).openExternalLink(url)
                }
                // The notification runs in the view model's own scope, not the dialog's
                // lifecycleScope.
                viewModel.scope.launch { viewModel.onLinkOpened(url) }
            }.exceptionOrNull()?.let { e ->
                SdkLogger.logError(viewModel.eventLogger, viewModel.tag, "onWebOpenLink", error = e)
            }
        }
    }

    companion object {
        @JvmStatic
        fun closeBtnClick(dialog: SayLoginProfileDialog) {
            dialog.close()
        }

        @JvmStatic
        private fun viewModelFactory(): ViewModelProvider.Factory {
            val serviceContainer: ServiceLocator = ServiceLocator
            return ProfileViewModelFactory()
        }
    }
}
