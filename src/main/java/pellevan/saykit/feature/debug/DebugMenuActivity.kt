/*
 * Hosts the debug menu in one fragment container. On first creation it shows DebugMenuFragment.
 * showScreen swaps in the fragment for the chosen DebugMenuItem and pushes each one onto the back
 * stack. The theme mode read from the launching intent's ARG_MODE extra is passed to every
 * fragment under that same key. Back presses pop that stack one screen at a time and close the
 * activity once it is empty. A window-insets listener sizes a cutout view to match the top
 * display-cutout inset.
 */
package pellevan.saykit.feature.debug

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import pellevan.saykit.R
import pellevan.saykit.core.AfDebugFragment
import pellevan.saykit.core.AmplitudeDebugFragment
import pellevan.saykit.core.AppBoxDebugFragment
import pellevan.saykit.core.BranchDebugFragment
import pellevan.saykit.core.CookiesDebugFragment
import pellevan.saykit.core.DebugActionsScreen
import pellevan.saykit.core.DebugMenuFragment
import pellevan.saykit.core.DebugMenuHost
import pellevan.saykit.core.DebugMenuItem
import pellevan.saykit.core.ElseDebugFragment
import pellevan.saykit.core.FbEventsDebugFragment
import pellevan.saykit.core.FlashDebugFragment
import pellevan.saykit.core.FlurryDebugFragment
import pellevan.saykit.core.FpsListener
import pellevan.saykit.core.FpsLogsFragment
import pellevan.saykit.core.KinesisDebugFragment
import pellevan.saykit.core.LocatorDebugFragment
import pellevan.saykit.core.MovenDebugFragment
import pellevan.saykit.core.MparticleDebugFragment
import pellevan.saykit.core.Nunit4DebugFragment
import pellevan.saykit.core.PromSwrveDebugFragment
import pellevan.saykit.core.SayDebugFragment
import pellevan.saykit.core.SettingsHolder
import pellevan.saykit.core.SyDebugFragment
import pellevan.saykit.core.ThemeMode
import pellevan.saykit.core.TrafficJunkieDebugFragment
import pellevan.saykit.core.ValueHolder

class DebugMenuActivity : FragmentActivity(R.layout.sk_activity_debug_menu), DebugMenuHost, FpsListener {

    /**
     * Lazy so that the intent is read only when the mode is first needed. A missing extra reads as
     * -1, and whenever the converter returns null, Light is used.
     */
    private val mode by lazy {
        ThemeMode.converter.fromCode(intent.getIntExtra("ARG_MODE", -1))
            ?: ThemeMode.Light
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After a recreation the fragment manager restores the shown screens itself, so replacing
        // the container again would discard the screen the user was on.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.sk_debug_container,
                    DebugMenuFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
                )
                .commit()
        }

        // Each press pops one screen pushed by showScreen. With an empty stack only the root menu
        // is showing, so the activity closes.
        onBackPressedDispatcher.addCallback(this) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }

        bindInsets()
    }

    private fun bindInsets() {
        val cutout = findViewById<View>(R.id.sk_cutout)
        // The listener runs on each insets dispatch and returns windowInsets unchanged, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.sk_debug_root)) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // Layout params are updated only when the height actually changed, which avoids a new
            // layout pass on every dispatch.
            if (cutout.layoutParams.height != insets.top) {
                (cutout.layoutParams as ViewGroup.MarginLayoutParams).height = insets.top
                // Assigning the same params object back makes the view request a layout, so the
                // new height takes effect.
                cutout.layoutParams = cutout.layoutParams
            }

            windowInsets
        }
    }

    override fun showScreen(screen: DebugMenuItem, bundle: Bundle?) {
        // The when is an expression with no else, so every DebugMenuItem needs a branch here or
        // the code stops compiling.
        val fragment = when (screen) {
            DebugMenuItem.SETTINGS -> SettingsHolder().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.DEBUG_ACTIONS -> DebugActionsScreen().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.VALUE_HOLDER -> ValueHolder().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.FB_EVENTS -> FbEventsDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.SY -> SyDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.SAY -> SayDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.KINESIS -> KinesisDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.TRAFFIC_JUNKIE -> TrafficJunkieDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.ELSE -> ElseDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.FPS_COUNTER -> FpsLogsFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.PROM_SWRVE -> PromSwrveDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.AMPLITUDE -> AmplitudeDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.MOVEN -> MovenDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.FLURRY -> FlurryDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.FLASH -> FlashDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.MPARTICLE -> MparticleDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.COOKIES -> CookiesDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.NUNIT4 -> Nunit4DebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.LOCATOR -> LocatorDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.APP_BOX -> AppBoxDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.BRANCH -> BranchDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
            DebugMenuItem.AF -> AfDebugFragment().apply { arguments = bundleOf("ARG_MODE" to mode.code) }
        }
        // The caller's entries are merged over the mode argument with putAll, so an ARG_MODE key
        // in bundle overrides the activity's mode for that screen.
        if (bundle != null) {
            if (fragment.arguments == null) {
                fragment.arguments = bundle
            } else {
                fragment.requireArguments().putAll(bundle)
            }
        }

        // The replaced fragment is kept on the back stack under backStackName, so popBackStack
        // brings it back. commit is asynchronous, so the new fragment is not yet attached when
        // showScreen returns.
        supportFragmentManager.beginTransaction()
            .run {
                replace(R.id.sk_debug_container, fragment)
                addToBackStack(screen.backStackName)
                commit()
            }
    }
}
