package pellevan.saykit.feature.support_page

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pellevan.saykit.R
import pellevan.saykit.core.FileChooserChromeClient
import pellevan.saykit.core.ScreenViewModelFactory
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.SupportPageLoadUrlAction
import pellevan.saykit.core.SupportViewModel

/**
 * The support page: a WebView on the support site for the request in [ARG_REQUEST_ID]; the page's messages
 * (JS `SayKitSupport.postMessage(json)`) go to the game's callback, its file inputs to the system's file chooser.
 */
class SupportPageActivity : ComponentActivity() {
    class Binding(val webView: WebView, val progress: View, val errorView: View)

    lateinit var binding: Binding
    lateinit var viewModel: SupportViewModel
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private val chooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data))
        filePathCallback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sk_support_page)
        binding = Binding(findViewById(R.id.sk_web_view), findViewById(R.id.sk_progress), findViewById(R.id.sk_error_container))
        viewModel = ViewModelProvider(this, ScreenViewModelFactory())[SupportViewModel::class.java]
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webChromeClient = FileChooserChromeClient(this)
        binding.webView.addJavascriptInterface(this, "SayKitSupport")
        lifecycleScope.launch { SupportPageLoadUrlAction(this@SupportPageActivity).loadUrl() }
    }

    @JavascriptInterface
    fun postMessage(json: String) {
        viewModel.repository.deliver(viewModel.requestId, json)
    }

    @JavascriptInterface
    fun close() {
        runOnUiThread { finish() }
    }

    companion object {
        const val ARG_REQUEST_ID = "ARG_REQUEST_ID"

        @JvmStatic
        fun showFileChooser(activity: SupportPageActivity, callback: ValueCallback<Array<Uri>>?, params: WebChromeClient.FileChooserParams?): Boolean {
            if (callback == null || params == null) return false
            activity.filePathCallback?.onReceiveValue(null)
            activity.filePathCallback = callback
            activity.chooser.launch(params.createIntent())
            return true
        }
    }
}
