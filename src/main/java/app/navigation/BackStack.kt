/*
 * Keeps an ordered list of StackItem entries, oldest first and newest last, alongside the
 * fragments in the given FragmentManager that are tagged with each entry's address. push adds an
 * entry, or moves an existing one, to the top and may trim; pop and clear remove entries together
 * with their fragments. saveState and restoreState carry the list through a Bundle under one key.
 * Trimming leaves the entry in the list, marks it destroyed and records its scroll position, so
 * its fragment can be rebuilt later.
 */
package app.navigation

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import logging.Logger.verbose
import se.brinevo.lib.ExpFragment
import se.brinevo.lib.navigation.ScrollPosition
import se.brinevo.lib.navigation.StackItem

class BackStack(
    private val fragmentManager: FragmentManager,
    private val startPageUrl: String
) {
    var stack: MutableList<StackItem> = mutableListOf()

    fun restoreState(savedState: Bundle?) {
        // Only an empty stack is filled from the Bundle, so saved state never replaces a live
        // stack.
        if (stack.isEmpty()) {
            val array: ArrayList<StackItem>? =
                savedState?.getParcelableArrayList("expBackStack")
            if (array != null) {
                val list: List<StackItem> = array.filterIsInstance<StackItem>()
                verbose { "Stack restored $list" }
                stack = list.toMutableList()
            }
        }
    }

    fun saveState(outState: Bundle) {
        outState.putParcelableArrayList("expBackStack", stack as ArrayList<StackItem>)
    }


    val addresses: List<String>
        get() {
            val result: MutableList<String> = ArrayList(stack.size)
            for (entry in stack) {
                result.add(entry.address)
            }
            return result
        }

    /**
     * Removes the top entry and its fragment, then removes and returns the entry below it.
     * @return the removed entry below the top, or `null` if there is none.
     */
    fun pop(): StackItem? {
        // The top's fragment is removed, and then the entry below is taken off the stack and
        // returned without its fragment being touched.
        val top = removeTop()
        hideFragment(top?.address)
        return removeTop()
    }

    fun clear() {
        for (address in addresses) {
            hideFragment(address)
        }
        stack.clear()
    }

    fun push(
        address: String,
        fragmentClass: Class<out ExpFragment?>,
        args: Bundle,
        addToBackStack: Boolean
    ) {
        trimStack(address, addToBackStack)
        // An address already present is moved to the top instead of being added twice, so push
        // keeps each address only once.
        val existingItem = stack.firstOrNull { item -> item.address == address }
        existingItem?.also {
            stack.remove(it)
        }
        stack.add(StackItem(address, fragmentClass, args))
        verbose { "currentStack=$stack" }
        verbose { "currentStack fragmentManager=${fragmentManager.fragments.size}" }
    }

    private fun trimStack(address: String, addToBackStack: Boolean) {
        // Trims only when more than ten entries are still live and the flag is false. For example,
        // with 11 live entries one push marks the oldest live entry destroyed; each call trims at
        // most one entry and never the address being pushed.
        if (stack.filterNot { item -> item.isDestroyed }.size > 10 && !addToBackStack) {
            var i = stack.indexOfFirst { item -> !item.isDestroyed }
            val stackAddress = stack[i].address
            if (address != stackAddress) {
                stack[i].apply {
                    // The scroll position has to be read before hideFragment removes the fragment,
                    // because it is looked up by tag.
                    scrollPosition = getScrollPosition(stackAddress)
                    hideFragment(stackAddress)
                    isDestroyed = true
                }
            }
        }
    }

    fun removeTop(): StackItem? {
        return if (size > 0) stack.removeAt(stack.size - 1) else null
    }

    private fun hideFragment(address: String?) {
        // The start page fragment is never removed, so it can be reused later.
        if (address != null && address != startPageUrl) {
            fragmentManager.findFragmentByTag(address)?.also { fragment ->
                val transaction = fragmentManager.beginTransaction()
                transaction.remove(fragment)

                // Once state is saved, a plain commit would throw, so the removal is committed
                // allowing state loss.
                if (fragmentManager.isStateSaved) {
                    transaction.commitAllowingStateLoss()
                } else {
                    transaction.commit()
                }
            }
        }
    }

    private fun getScrollPosition(address: String?): ScrollPosition {
        fragmentManager.findFragmentByTag(address)?.let { fragment ->
            if (fragment is ExpFragment && address != startPageUrl) {
                return fragment.getScrollPosition()
            }
        }
        // Fallback when no ExpFragment has this tag or the address is the start page.
        return ScrollPosition(0, 0)
    }

    val topAddress: String?
        get() = if (size > 0) {
            stack[stack.size - 1].address
        } else {
            null
        }

    val size: Int
        get() = stack.size

    companion object {
    }
}
