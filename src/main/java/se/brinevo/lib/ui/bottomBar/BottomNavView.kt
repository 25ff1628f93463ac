/*
 * A horizontal bottom navigation bar that inflates one equally weighted view per BottomBarItem,
 * tints the item whose link matches the selected address, and reports taps to a listener as a
 * selection or a reselection. Child views are matched to items by index, so bindItems must run
 * before selectAddress or setProfileBadge can change children. Setting config shows or hides the
 * bar and restyles the window's navigation bar. A BottomNavigationBehavior in CoordinatorLayout
 * params can be attached, detached and notified.
 */
package se.brinevo.lib.ui.bottomBar

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.WindowInsetsControllerCompat
import app.overlay.ContextUtils
import utils.SvgAssetFinder
import databinding.ItemBottomNavBinding
import app.overlay.ContextUtils as ContextColors
import views.SvgImageLoader
import app.overlay.ViewVisibility
import se.brinevo.api.config.model.BottomBarItem
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.launcher.sport.R
import se.brinevo.lib.MainActivity

class BottomNavView @JvmOverloads constructor(
        context: Context, private val attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER_HORIZONTAL
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: BottomBarItem)
        fun onItemReselected(item: BottomBarItem)
    }

    data class Config(
            val visible: Boolean
    )

    var onItemSelectedListener: OnItemSelectedListener? = null

    private var selectedUrl = ""

    /**
     * The initial value mirrors the current visibility; assigning a Config toggles visibility and
     * reapplies the window style.
     */
    var config = Config(visible = ViewVisibility.isVisible(this))
        set(value) {
            if (value.visible) ViewVisibility.show(this) else ViewVisibility.hide(this)
            field = value
            applyWindowStyle()
        }

    var items = listOf<BottomBarItem>()

    private fun getBehavior(): BottomNavigationBehavior<View>? {
        // Throws when the parent is not a CoordinatorLayout, returns null when no behavior is set,
        // and requires any behavior that is set to be a BottomNavigationBehavior.
        if (layoutParams !is CoordinatorLayout.LayoutParams) {
            throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
        }
        val params = layoutParams as? CoordinatorLayout.LayoutParams
        val behavior = params?.behavior ?: return null
        require(behavior is BottomNavigationBehavior<*>) { "The view is not associated with BottomSheetBehavior" }
        @Suppress("UNCHECKED_CAST")
        return (behavior as BottomNavigationBehavior<View>)
    }

    private fun dispatchItemSelected(item: BottomBarItem) {
        // Tapping the profile item hides its badge before the listener is called. Taps never
        // update selectedUrl; only selectAddress does, so it alone decides between select and
        // reselect.
        if (item.link.linkUrl == "profile_page") {
            setProfileBadge(false)
        }
        if (item.link.linkUrl == selectedUrl) {
            onItemSelectedListener?.onItemReselected(item)
        } else {
            onItemSelectedListener?.onItemSelected(item)
        }
    }

    private fun applyWindowStyle() {
        // Returns early unless the context resolves to a MainActivity.
        val activity = ContextUtils.findActivity(context)
                .let { (it as? MainActivity) ?: return }

        val themeSettings = activity.themeSettings

        val window = activity.window

        setBackgroundResource(R.drawable.bottom_nav_view_background)

        window.navigationBarColor = ContextColors.getColor(context, R.color.bg1)

        // A light theme asks for dark navigation bar icons, and a dark theme for light ones.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = !themeSettings.isDarkTheme()
    }

    /**
     * attachBehavior recreates a behavior only from the XML attrs, so a view built without attrs
     * cannot get one back after this.
     */
    fun detachBehavior() {
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val params = layoutParams as CoordinatorLayout.LayoutParams
            if (params.behavior != null) {
                @Suppress("UNCHECKED_CAST")
                val behavior = params.behavior as BottomNavigationBehavior<View>
                behavior.detachFrom(this)
                params.behavior = null
            }
        }
    }

    fun attachBehavior() {
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val params = layoutParams as CoordinatorLayout.LayoutParams
            if (params.behavior == null && attrs != null) {
                params.behavior = BottomNavigationBehavior<View>(context, attrs)
            }
        }
    }

    fun notifyAttached() {
        getBehavior()?.attachTo(this)
    }

    fun notifyDetached() {
        getBehavior()?.detachFrom(this)
    }

    fun selectAddress(address: String) {
        selectedUrl = address

        val cnt = items.size

        // Children are paired with items by position, and a missing child is skipped.
        for (i in 0 until cnt) {
            val inflater = getChildAt(i)

            if (inflater != null) {
                val b = ItemBottomNavBinding.bind(inflater)

                val isActive = items[i].link.linkUrl.equals(address)

                // The active item uses textBlue and the others use menuItemInactive, for both the
                // icon tint and the title.
                val resource = (if(isActive) {
                    ContextColors.getColor(context, R.color.textBlue)
                } else {
                    ContextColors.getColor(context, R.color.menuItemInactive)
                })

                b.bottomItemImage.imageTintList = ColorStateList.valueOf(resource)
                b.bottomItemTitle.setTextColor(resource)
                b.bottomItemImage.isSelected = isActive
                b.bottomItemTitle.isSelected = isActive
            }
        }
    }

    fun bindItems(items: List<BottomBarItem>, expConfig: ExpConfig, isDarkMode: Boolean) {
        this.items = items

        // Old item views are removed, so repeated calls replace the items instead of appending.
        removeAllViews()

        val param = LayoutParams(0, LayoutParams.MATCH_PARENT)
        // A width of 0 with weight 1 gives each item an equal share of the bar.
        param.weight = 1.0f

        for (item in items) {

            val b = ItemBottomNavBinding.inflate(LayoutInflater.from(context), this, false)

            // An icon is loaded only when the config has an svg dictionary with a match for this
            // item's asset identifier and theme.
            val index = expConfig.assets?.svgs?.let { dictionary ->
                SvgAssetFinder.find(dictionary, item.assetIdentifier, isDarkMode)
            }

            if (index != null) {
                SvgImageLoader.load(b.bottomItemImage, index.svg, index.width, index.height)
            }
            b.bottomItemImage.contentDescription = item.title
            b.bottomItemTitle.text = item.title
            addView(b.root, param)

            // Each click listener captures its own item, so dispatch does not depend on the child
            // index.
            b.root.setOnClickListener {
                dispatchItemSelected(item)
            }
        }

    }

    fun setProfileBadge(showRedBadge: Boolean): Boolean {
        // The body runs later on the view's message queue; the returned Boolean only tells whether
        // it was queued.
        return post {
            val cnt = items.size

            for (i in 0 until cnt) {
                val inflater = getChildAt(i)

                if (inflater != null) {

                    val b = ItemBottomNavBinding.bind(inflater)

                    val item = items[i]

                    // The badge shows only on the profile_page item and only when showRedBadge is
                    // true; every other badge is hidden.
                    if (showRedBadge && item.link.linkUrl.equals("profile_page")) {
                        b.badge.visibility = View.VISIBLE
                    } else {
                        b.badge.visibility = View.GONE
                    }
                }
            }
        }
    }
}
