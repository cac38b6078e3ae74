package pellevan.saykit.core

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentDialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import pellevan.saykit.R

/** Owner of the view models of a screen that is not an activity (the SayLogin dialogs). */
interface ViewModelHost : ViewModelStoreOwner

/**
 * A SayLogin dialog: a full-screen WebView on its view model's page; the page calls the dialog's
 * `@JavascriptInterface` methods through the `SayLogin` bridge. The close button closes it as the user's choice.
 */
abstract class BaseDialog(activity: Activity) : ComponentDialog(activity, R.style.SkSayLoginDialog), ViewModelHost {
    private val store = ViewModelStore()
    lateinit var webView: WebView

    override val viewModelStore: ViewModelStore get() = store

    abstract fun dialogTag(): String

    abstract fun state(): BaseDialogViewModel

    fun close() = dismiss()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sk_dialog_say_login)
        val progress = findViewById<View>(R.id.sk_web_progress)
        webView = findViewById(R.id.sk_web_view)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progress.visibility = View.GONE
            }
        }
        webView.addJavascriptInterface(this, "SayLogin")
        findViewById<View>(R.id.sk_close_button).setOnClickListener {
            state().closedByUser = true
            close()
        }
        webView.loadUrl(state().url)
    }

    override fun onStop() {
        super.onStop()
        store.clear()
    }
}

/** State of a [BaseDialog]: its page, log tag, and whether the user closed it. */
abstract class BaseDialogViewModel(val logger: Logger, val tag: String, val url: String) : ViewModel() {
    @Volatile
    var closedByUser = false
}

/** The extras a dialog's view models are created with (a dialog has no arguments). */
class CreationExtrasSupplier(@Suppress("unused") private val dialog: BaseDialog) : () -> CreationExtras {
    override fun invoke(): CreationExtras = CreationExtras.Empty
}

/** Stops [observer] following the host's [lifecycle] once the dialog is gone. */
class LifecycleForwarder(private val lifecycle: androidx.lifecycle.Lifecycle, private val observer: SayLoginLifecycleObserver) :
    androidx.lifecycle.DefaultLifecycleObserver {
    override fun onDestroy(owner: androidx.lifecycle.LifecycleOwner) {
        lifecycle.removeObserver(observer)
    }
}
