/*
 * Full-screen ad screen that takes the pending ad data from the service locator, shows it in a web
 * player and passes the player's events on to a view model. If no data is pending, the activity
 * finishes at once. The view model drives the screen back through AdScreenViewCallback. Its
 * setData wires the player callback, the startup settings and the resource, and its closeScreen
 * finishes the activity. Lifecycle calls keep the screen on and the player running only while
 * resumed. On destroy the view model is told first, and then the player is detached and stopped.
 */
package pellevan.saypromo.screen

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.ComponentActivity
import pellevan.saypromo.R
import pellevan.saypromo.SayPromoThrowable
import pellevan.saypromo.getSayPromoServiceLocator
import pellevan.saypromo.manager.AdScreenDataManager
import pellevan.saypromo.model.data.LinkData
import pellevan.saypromo.widget.base.WebPlayerView
import pellevan.shared.util.BackPressedCallback

abstract class AdActivity : ComponentActivity() {

    private var backPressedCallback: BackPressedCallback? = null
    private var webPlayerView: WebPlayerView? = null

    private var adViewModel: AdViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hides the system bars before any content is attached; onResume applies the flags again
        // so they hold after the user returns to the screen.
        updateSystemBars()
        super.onCreate(savedInstanceState)

        val applicationCtx = getSayPromoServiceLocator(this)

        val adDataScreenDataManager = applicationCtx.adScreenDataManager
        val csDataManager = adDataScreenDataManager.get()
        // Without pending data there is nothing to show, so the screen closes before any layout or
        // view model is created.
        if (csDataManager == null) {
            finish()
            return
        }

        backPressedCallback = BackPressedCallback(this) {}

        setContentView(R.layout.sp_ad)
        webPlayerView = findViewById(R.id.sp_web_player)

        val viewModel = AdViewModel(
            data = csDataManager,
            adScreenViewCallback = object : AdScreenViewCallback {

                override fun closeScreen() {
                    finish()
                }

                override fun setData(resourceId: String, creativeSettings: String, templateSettings: String) {
                    webPlayerView?.callback = (object : WebPlayerView.Callback {
                        override fun onClick(name: String?, data: Map<String, String>?) {
                            adViewModel?.onClick(name.orEmpty(), data)
                        }

                        override fun onClose() {
                            adViewModel?.onCloseClick()
                        }

                        override fun onEvent(event: String, value1: String?, value2: String?, params: Map<String, String>?) {
                            adViewModel?.onEvent(event, value1.orEmpty(), value2.orEmpty(), params)
                        }

                        override fun onError(web: SayPromoThrowable.Web) {
                            adViewModel?.onError(web)
                        }

                        // Every branch except a null link reports the open. For a store link, the
                        // fallback URL is tried only when the main URL could not be launched.
                        override fun onOpenLink(linkData: LinkData) {
                            when (linkData) {
                                is LinkData.Browser -> {
                                    adViewModel?.onOpenLink()
                                    open(linkData.url)
                                }
                                is LinkData.Store -> {
                                    if (open(linkData.mainUrl)) {
                                        adViewModel?.onOpenLink()
                                    } else {
                                        adViewModel?.onOpenLink()
                                        open(linkData.fallbackUrl)
                                    }
                                }
                                is LinkData.Internal -> {
                                    adViewModel?.onOpenLink()
                                }
                                null -> {
                                    adViewModel?.onError(SayPromoThrowable.Web("Open link failed: linkData is null"))
                                }
                            }
                        }
                    })

                    webPlayerView?.setStartupAssignments(
                        mapOf(
                            "CREATIVE_SETTINGS" to creativeSettings,
                            "TEMPLATE_SETTINGS" to templateSettings,
                        )
                    )
                    webPlayerView?.start(resourceId)
                }
            }
        )
        adViewModel = viewModel
        // Called after adViewModel is assigned, so player callbacks raised during startup already
        // find it.
        viewModel.init()
    }

    override fun onResume() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        updateSystemBars()
        super.onResume()
        webPlayerView?.resume()
    }

    override fun onBackPressed() {
        // super is not called, so the default back handling, which would finish the activity, does
        // not run here.
        backPressedCallback?.onBackPressed()
    }

    override fun onPause() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        webPlayerView?.pause()
        super.onPause()
    }

    override fun onDestroy() {
        adViewModel?.onDestroy()
        // Detaching the callback before stop keeps events raised while stopping from reaching the
        // view model after onDestroy.
        webPlayerView?.callback = null
        webPlayerView?.stop()
        super.onDestroy()
    }

    /**
     * Returns false when parsing or launching throws, for example when no installed app can handle
     * the URI; the store branch relies on this to pick the fallback URL.
     */
    private fun open(url: String): Boolean {
        return runCatching {
            val uri = Uri.parse(url)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }.isSuccess
    }

    private fun updateSystemBars() {
        val decorView = window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
