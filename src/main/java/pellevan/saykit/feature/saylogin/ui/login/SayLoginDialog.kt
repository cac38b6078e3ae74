/*
 * Login dialog backed by a LoginViewModel that is created lazily through LoginViewModelFactory.
 * The JavascriptInterface methods are entry points for the web page, and both launch their work in
 * lifecycleScope before they touch the view model. onCreate links the dialog to its host's
 * lifecycle. The companion's activityStopped sets the model's pausedAt and activityStarted clears
 * it.
 */
package pellevan.saykit.feature.saylogin.ui.login

import android.app.Activity
import android.content.ContextWrapper
import android.os.Bundle
import android.webkit.JavascriptInterface

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import pellevan.saykit.core.BaseDialog
import pellevan.saykit.core.BaseDialogViewModel
import pellevan.saykit.core.CreationExtrasSupplier
import pellevan.saykit.core.LifecycleForwarder
import pellevan.saykit.core.LoginViewModel
import pellevan.saykit.core.LoginViewModelFactory
import pellevan.saykit.core.SayLoginLifecycleObserver
import pellevan.saykit.core.SdkLogger
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.ViewModelStoreSupplier

class SayLoginDialog constructor(activity: Activity) : BaseDialog(activity) {
    private val tag: String = "SayLoginDialog"
    /**
     * Nothing is created until value is first read. At that point the factory lambda runs, and the
     * store and creation extras are taken from this dialog.
     */
    private val viewModel: ViewModelLazy<LoginViewModel> = ViewModelLazy(
        LoginViewModel::class,
        ViewModelStoreSupplier(this),
        { viewModelFactory() },
        CreationExtrasSupplier(this)
    )

    protected fun getViewModel(): LoginViewModel {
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
        // Bridge calls arrive on a background thread, so the work is moved into lifecycleScope on
        // the main thread.
        lifecycleScope.launch {
            val state: BaseDialogViewModel = getViewModel()
            SdkLogger.logEvent(state.logger, state.tag, "onUserClose", null)
            // The flag is set before close() runs, so it is already in place during closing.
            state.closedByUser = true
            closeBtnClick(this@SayLoginDialog)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Follow the host's lifecycle; a wrapped context is unwrapped once to find it.
        var lifecycle: Lifecycle? = (context as? LifecycleOwner)?.lifecycle
        if (lifecycle == null) {
            // If any unwrapping step fails, onCreate returns early and no lifecycle observers are
            // added.
            val wrapper = context as? ContextWrapper ?: return
            val baseContext = wrapper.baseContext ?: return
            val lifecycleOwner = baseContext as? LifecycleOwner ?: return
            lifecycle = lifecycleOwner.lifecycle
        }

        // callbacks observes the host lifecycle directly. The dialog's own lifecycle gets a
        // LifecycleForwarder built from the host lifecycle and callbacks.
        val callbacks: SayLoginLifecycleObserver = SayLoginLifecycleObserver(this)
        (this.lifecycle).addObserver(LifecycleForwarder(lifecycle, callbacks))
        lifecycle.addObserver(callbacks)
    }

    @JavascriptInterface
    fun onLoggedIn(json: String) {
        lifecycleScope.launch {
            getViewModel().handleLoggedIn(json)
        }
    }

    companion object {
        @JvmStatic
        fun closeBtnClick(dialog: SayLoginDialog) {
            dialog.close()
        }

        @JvmStatic
        fun activityStarted(dialog: SayLoginDialog) {
            SdkLogger.logEvent(ServiceLocator.logger.value, dialog.tag, "onActivityStart", null)
            dialog.getViewModel().pausedAt = null
        }

        @JvmStatic
        fun activityStopped(dialog: SayLoginDialog) {
            SdkLogger.logEvent(ServiceLocator.logger.value, dialog.tag, "onActivityStop", null)
            val viewModel = dialog.getViewModel()
            // Stores the model's uptime when the host stops. activityStarted resets it to null, so
            // within these methods pausedAt is non-null only between a stop and the next start.
            viewModel.pausedAt = viewModel.uptime.value
        }

        @JvmStatic
        private fun viewModelFactory(): ViewModelProvider.Factory {
            val serviceContainer: ServiceLocator = ServiceLocator
            return LoginViewModelFactory()
        }
    }
}
