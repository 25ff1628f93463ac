package app.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Creates the fragment of the given class with the given arguments.
 */
interface FragmentFactory {
    fun <T : Fragment> createFragment(fragmentClass: Class<out T>, args: Bundle?): T

    fun <T : Fragment> create(fragmentClass: Class<out T>, args: Bundle?): T = createFragment(fragmentClass, args)
}
