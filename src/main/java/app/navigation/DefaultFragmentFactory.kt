/*
 * Builds fragments by class name through Fragment.instantiate with the given args; the cast to T
 * is unchecked.
 */
package app.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

open class DefaultFragmentFactory(
    private val context: Context
) : FragmentFactory {
    override fun <T : Fragment> createFragment(
        fragmentClass: Class<out T>,
        args: Bundle?
    ): T {
        val name = fragmentClass.name
        @Suppress("UNCHECKED_CAST")
        return Fragment.instantiate(context, name, args) as T
    }
}
