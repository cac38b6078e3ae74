/*
 * Debug menu screen backed by DebugMenuViewModel. Clicks on two fixed ids are handled here. Any
 * other id is looked up in DebugMenuItem.all and handed to the hosting activity.
 */
package pellevan.saykit.core

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import pellevan.saykit.R

internal class DebugMenuFragment : DebugFragmentBase() {
	private val viewModel by viewModels<DebugMenuViewModel> {
		Factory
	}

	override fun getViewModel(): SavedStateViewModel {
		return viewModel
	}

	override fun getTitle(): String {
		return getString(R.string.sk_debug_menu_title)
	}

	override fun onItemClicked(item: TitledItem) {
		val id = item.id
		when (id) {
			"action_open_unity" -> {
				viewModel.onOpenUnityClicked()
				return
			}

			"application_settings" -> {
				try {
					// Opens this app's system details page through a package URI. Any failure,
					// such as no activity handling the intent, is swallowed.
					val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
					intent.data = Uri.fromParts("package", requireContext().packageName, null)
					startActivity(intent)
				} catch (thr: Throwable) {
					// ignore
				}
				return
			}
		}
		val debugMenuItem = DebugMenuItem.all.find { it.id == item.id }
		if (debugMenuItem != null) {
			// The activity must implement DebugMenuHost or this cast throws. Ids with no matching
			// item do nothing.
			val host = requireActivity() as DebugMenuHost
			host.attachDebugMenu(debugMenuItem)
		}
	}

	companion object {
		private const val MODE_NONE = 0

		private val Factory: ViewModelProvider.Factory
			get() = AppViewModelFactory4()
	}
}
