/*
 * Shows a horizontal bar with one inflated item view per BottomBarItem, and stretches the items
 * evenly when they do not all fit at a fixed width. A tap is reported to the listener as a
 * reselection when the item's link equals the stored current address, and as a selection
 * otherwise. setCurrentAddress highlights the matching item by position, so it works only after
 * items has been set. Show and hide move the bar through a BottomNavigationBehavior held in the
 * CoordinatorLayout params: attach installs one built from the XML attributes, and detach slides
 * the bar back in and removes it.
 */
package se.brinevo.lib.ui.bottomBar

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import app.bottomnav.BottomNavView
import app.overlay.BitmapUtils
import app.overlay.ContextUtils
import app.overlay.isVisible
import app.overlay.setGone
import app.overlay.setVisible
import se.brinevo.api.config.model.BottomBarItem
import se.brinevo.api.config.model.MenuIcon
import se.brinevo.launcher.sport.R

class AndroidBottomNavView
@JvmOverloads
constructor(
        context: Context,
        private val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BottomNavView {

    // Fixed 168dp item width converted to pixels. It is used as each child's width only while all
    // items fit across the screen.
    private val itemWidth = ContextUtils.dpToPx(context, 168)

    // The initial value is built from the view's visibility at construction. Each later assignment
    // shows or removes the bar (GONE) according to the new visible flag.
    override var config: BottomNavView.BottomBarSettings = BottomNavView.BottomBarSettings(isVisible())
        get() = field
        set(value) {
            field = value
            when (value.visible) {
                true -> setVisible()
                false -> setGone()
            }
        }

    // Link URL of the page currently shown. It starts empty, so a tap counts as a reselection only
    // once setCurrentAddress has stored a matching link.
    private var currentAddress = ""

    private val displayMetrics: DisplayMetrics = Resources.getSystem().displayMetrics

    override var onItemSelectedListener: BottomNavView.OnItemSelectedListener? = null

    override var items: List<BottomBarItem> = emptyList()
        set(newItems) {
            field = newItems
            // Clearing the old children keeps child index i matched to items[i], which
            // setCurrentAddress depends on.
            removeAllViews()
            val params: LinearLayout.LayoutParams
            // For example, at density 3 the item width is 504px. On a 1080px screen, 2 items need
            // 1008px and get fixed widths, while 3 items need 1512px and share the width by weight
            // 1. An empty list takes the fixed branch and adds no views.
            params = if (getResources().displayMetrics.widthPixels > itemWidth * items.size) {
                LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT)
            } else {
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    weight = 1f
                }
            }
            // All children share this one params object, so every item gets the same width rule.
            items.forEach { item ->
                val view = LayoutInflater.from(context).inflate(R.layout.view_bottom_nav_item, this, false)
                // The title doubles as the icon's accessibility description.
                view.findViewById<ImageView>(R.id.bottom_item_image).contentDescription = item.title

                view.findViewById<TextView>(R.id.bottom_item_text).text = item.title
                addView(view, params)
                view.setOnClickListener {
                    onItemClick(item, it)
                }
            }
        }

    private fun onItemClick(item: BottomBarItem, view: View) {
        notifyItemSelected(item)
    }

    init {
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(ContextUtils.getColorFromAttr(context, se.brinevo.api.R.attr.colorPrimary))
        ViewCompat.setElevation(this, ContextUtils.dpToPx(context, 8).toFloat())
    }

    // Returns null when the CoordinatorLayout params carry no behavior. It throws when the view is
    // not in a CoordinatorLayout or holds another kind of behavior, so show and hide throw in
    // those cases too.
    private fun findBehavior(): BottomNavigationBehavior<View>? {
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            (layoutParams as CoordinatorLayout.LayoutParams).apply {
                val behavior = behavior ?: return null
                if (behavior is BottomNavigationBehavior<*>) {
                    return behavior as BottomNavigationBehavior<View>?
                } else {
                    throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
                }
            }
        } else {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }
    }

    // A null listener means the tap is dropped.
    private fun notifyItemSelected(item: BottomBarItem) {
        if (item.link.linkUrl == currentAddress)
            onItemSelectedListener?.onItemReselected(item)
        else
            onItemSelectedListener?.onItemSelected(item)
    }

    override fun show() {
        findBehavior()?.also {
            it.slideIn(this)
        }
    }

    override fun hide() {
        findBehavior()?.also {
            it.slideOut(this)
        }
    }

    // Nothing happens if a behavior is already set, if the params are not CoordinatorLayout
    // params, or if the view was built without XML attributes.
    override fun attach() {
        (layoutParams as? CoordinatorLayout.LayoutParams)?.also {
            if (it.behavior == null) {
                attrs?.also { attrs ->
                    //here is where we connect XML and CODE
                    val behavior = BottomNavigationBehavior<View>(context, attrs)
                    it.behavior = behavior
                }
            }
        }
    }

    override fun detach() {
        (layoutParams as? CoordinatorLayout.LayoutParams)?.also {
            it.behavior?.also { behavior ->
                (behavior as BottomNavigationBehavior<View>).slideIn(this)
                it.behavior = null;
            }
        }
    }

    // Stores the address for later tap checks, then updates every item's selected state.
    override fun setCurrentAddress(address: String) {
        currentAddress = address
        val itemCount = items.size

        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                // A position with no child view is skipped.
                val menuItem = this.getChildAt(i) ?: continue
                val item = items[i]
                val isSelected = item.link.linkUrl == currentAddress
                // The icon image is swapped only when both the normal and selected resource ids
                // differ from those of MENU_UNKNOWN. Otherwise the inflated image stays as it is.
                if ((item.menuIcon.normalResId != MenuIcon.MENU_UNKNOWN.normalResId) && (item.menuIcon.selectedResId != MenuIcon.MENU_UNKNOWN.selectedResId)) {
                    val imageView = menuItem.findViewById<ImageView>(R.id.bottom_item_image)
                    BitmapUtils.setImage(imageView, if (isSelected) item.menuIcon.selectedResId else item.menuIcon.normalResId)

                }
                // The selected flag is set on image and text whether or not the icon was swapped.
                menuItem.findViewById<ImageView>(R.id.bottom_item_image).isSelected = isSelected
                menuItem.findViewById<TextView>(R.id.bottom_item_text).isSelected = isSelected
            }
        }
    }
}
