/*
 * Shows the progress and web views and hides the error view, then loads the first non-null URL
 * from the view model's state.
 */
package pellevan.saykit.core

import androidx.core.view.isVisible
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import pellevan.saykit.feature.support_page.SupportPageActivity

internal class SupportPageLoadUrlAction(
    private val activity: SupportPageActivity
) {

    internal suspend fun loadUrl() {
        activity.binding.progress.isVisible = true
        activity.binding.errorView.isVisible = false
        activity.binding.webView.isVisible = true

        // Suspends until the state holds a URL.
        val url = activity.viewModel.state.filterNotNull().first()

        activity.binding.webView.loadUrl(url)
    }
}
