package app.json

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Base of the app's full-screen panels that are shown with show(fragmentManager, tag). */
open class BaseFragment : DialogFragment() {
    /** Shown on the back stack, so that a panel's own Back (popBackStack) closes it. */
    override fun show(manager: FragmentManager, tag: String?) {
        show(manager.beginTransaction().addToBackStack(tag), tag)
    }
}
