package pellevan.saykit.core

import android.content.Context
import android.content.Intent
import android.net.Uri

class GooglePlaySubscriptionsImpl(private val context: Context) : GooglePlaySubscriptions {
    override fun openCenter(productId: String?) {
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions").buildUpon()
        if (productId != null) {
            uri.appendQueryParameter("sku", productId).appendQueryParameter("package", context.packageName)
        }
        context.startActivity(Intent(Intent.ACTION_VIEW, uri.build()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
