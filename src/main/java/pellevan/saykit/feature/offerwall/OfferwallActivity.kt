package pellevan.saykit.feature.offerwall

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import pellevan.saykit.core.ActivityTrackerImpl
import pellevan.saykit.core.OfferwallFinishCollector
import pellevan.saykit.core.OfferwallViewModel
import pellevan.saykit.core.OfferwallWebViewClient
import pellevan.saykit.core.ServiceLocator
import pellevan.saykit.core.ViewModelStoreGetter

/** The offerwall screen: a WebView on the offer page; closes when its view model asks. */
class OfferwallActivity : Activity(), ViewModelStoreOwner {
    private val store = ViewModelStore()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    lateinit var viewModel: OfferwallViewModel
    lateinit var webView: WebView

    override val viewModelStore: ViewModelStore get() = store

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).attachScreen(this) // the fullscreen guard sees it open
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val owner = ViewModelStoreGetter(this).invoke() as ViewModelStore
        viewModel = owner["offerwall"] as OfferwallViewModel?
            ?: OfferwallViewModel(url, ServiceLocator.logger.value).also { owner.put("offerwall", it) }
        webView = WebView(this)
        webView.webViewClient = OfferwallWebViewClient(this)
        setContentView(webView)
        scope.launch { viewModel.events.collect(OfferwallFinishCollector(this@OfferwallActivity)) }
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        scope.cancel()
        (ServiceLocator.activityTracker.value as ActivityTrackerImpl).detach(this)
        if (!isChangingConfigurations) store.clear()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_URL = "saykit.offerwall.url"

        @JvmStatic
        fun getViewModel(activity: OfferwallActivity): OfferwallViewModel = activity.viewModel
    }
}
