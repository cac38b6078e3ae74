package pellevan.saykit.core

import androidx.fragment.app.Fragment

/** Gives the fragment that owns a screen's view model. */
class FragmentViewModelOwner(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
