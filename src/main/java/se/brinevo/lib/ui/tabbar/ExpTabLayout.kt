/*
 * A tab strip that passes each horizontal scroll offset to its parent, which must be an
 * ExpTabLayoutContainer or the cast throws.
 */
package se.brinevo.lib.ui.tabbar

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout

internal class ExpTabLayout(context: Context, attrs: AttributeSet) :  TabLayout(context, attrs) {

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        (parent as ExpTabLayoutContainer).onScrolled(l)
    }
}
