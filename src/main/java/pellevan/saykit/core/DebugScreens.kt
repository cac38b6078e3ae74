package pellevan.saykit.core

import android.app.Application
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import pellevan.saykit.R
import pellevan.shared.common.DateTimeFormatter

// The screens of pellevan.saykit.feature.debug.DebugMenuActivity (one per DebugMenuItem) that have no file of their own.

/** Languages: the localizations SayKit holds ([SourceListViewModel]). */
class SettingsHolder : DebugFragmentBase() {
    private val viewModel by viewModels<SourceListViewModel> { SettingsViewModelFactory() }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = getString(R.string.sk_debug_config_localizations)
}

/** The entries of one preference file (argument ARG_TYPE, a [PreferencesType] name): [PrefsListViewModel]. */
class ValueHolder : DebugFragmentBase() {
    private val viewModel by viewModels<PrefsListViewModel> { SessionViewModelFactory() }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = requireArguments().getString("ARG_TYPE").orEmpty()
}

/** Storage: the preference files; a click opens one ([ValueHolder]). */
class LocatorDebugFragment : DebugFragmentBase() {
    private val viewModel by viewModels<StorageViewModel> {
        viewModelFactory { initializer { StorageViewModel(ServiceLocator.application.value, createSavedStateHandle()) } }
    }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = getString(R.string.sk_debug_screen_storage)

    override fun onItemClicked(item: TitledItem) {
        val type = PreferencesType.entries.find { it.name == item.id } ?: return
        (requireActivity() as DebugMenuHost).showScreen(DebugMenuItem.VALUE_HOLDER, bundleOf("ARG_TYPE" to type.name))
    }
}

class StorageViewModel(application: Application, handle: androidx.lifecycle.SavedStateHandle) : SavedStateViewModel(handle) {
    init {
        items.value = listOf(LabelItem("prefs", application.getString(R.string.sk_debug_storage_group_prefs), null)) +
            PreferencesType.entries.map { LabelItem(it.name, it.name, null) }
    }
}

/** Cookies of a site ([CookieDebugViewModel]); the search text is the site. */
class CookiesDebugFragment : DebugFragmentBase() {
    private val viewModel by viewModels<CookieDebugViewModel> {
        viewModelFactory { initializer { CookieDebugViewModel(ServiceLocator.application.value, createSavedStateHandle()) } }
    }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = getString(R.string.sk_debug_screen_cookies)
}

/** Ads: which ad formats may run ([AdSettingsViewModel]). */
class AmplitudeDebugFragment : DebugFragmentBase() {
    private val viewModel by viewModels<AdSettingsViewModel> {
        viewModelFactory {
            initializer {
                val component = ServiceLocator.appComponent.value
                AdSettingsViewModel(
                    component.application, AdsManagerProviderImpl(component), component.debugMenu,
                    component.dispatchers, createSavedStateHandle(),
                )
            }
        }
    }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = getString(R.string.sk_debug_screen_ads)
}

/** General info: the current date and time ([DateTimeViewModel]). */
class FlashDebugFragment : DebugFragmentBase() {
    private val viewModel by viewModels<DateTimeViewModel> {
        viewModelFactory {
            initializer {
                DateTimeViewModel(
                    DateTimeFormatter(), ServiceLocator.dependencies.value.shared.currentDuration, createSavedStateHandle(),
                )
            }
        }
    }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = getString(R.string.sk_debug_general_current_date)
}

/** SayPay transactions: what the billing server holds for the web shop user ([TransactionsViewModel]). */
class SayDebugFragment : DebugFragmentBase() {
    private val viewModel by viewModels<TransactionsViewModel> { AppViewModelFactory() }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = getString(R.string.sk_debug_screen_saypay_transactions)
}

/** A screen with no state of its own: says it is not implemented. */
abstract class NotImplementedDebugFragment : DebugFragmentBase() {
    private val viewModel by viewModels<NotImplementedViewModel> {
        viewModelFactory { initializer { NotImplementedViewModel(ServiceLocator.application.value, createSavedStateHandle()) } }
    }

    override fun getViewModel(): SavedStateViewModel = viewModel

    override fun getTitle(): String = getString(R.string.sk_debug_stub_group)
}

class NotImplementedViewModel(application: Application, handle: androidx.lifecycle.SavedStateHandle) : SavedStateViewModel(handle) {
    init {
        items.value = listOf(LabelItem("stub", application.getString(R.string.sk_debug_stub_not_implemented), null))
    }
}

class FbEventsDebugFragment : NotImplementedDebugFragment()
class SyDebugFragment : NotImplementedDebugFragment()
class KinesisDebugFragment : NotImplementedDebugFragment()
class TrafficJunkieDebugFragment : NotImplementedDebugFragment()
class ElseDebugFragment : NotImplementedDebugFragment()
class PromSwrveDebugFragment : NotImplementedDebugFragment()
class MovenDebugFragment : NotImplementedDebugFragment()
class FlurryDebugFragment : NotImplementedDebugFragment()
class MparticleDebugFragment : NotImplementedDebugFragment()
class Nunit4DebugFragment : NotImplementedDebugFragment()
class AppBoxDebugFragment : NotImplementedDebugFragment()
class BranchDebugFragment : NotImplementedDebugFragment()
class AfDebugFragment : NotImplementedDebugFragment()
