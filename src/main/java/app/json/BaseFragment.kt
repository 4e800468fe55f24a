package app.json

import androidx.fragment.app.DialogFragment

/** Base of the app's full-screen panels that are shown with show(fragmentManager, tag). */
open class BaseFragment : DialogFragment()
