/*
 * Renders an ActionBarConfig onto an activity's toolbar, onto the border views in the optional
 * container and onto the status bar, through the ActionBarColorTarget methods. applyColors is the
 * main path. It sets visibility, then the navigation icon and click, then the logo or else the
 * title, then background, borders, status bar colour and menu. Title, background, border and
 * status bar colours are read from ThemeManager.currentSpec on each call. applyToImage and reset
 * inspect the topmost visible fragment to decide an image's visibility and the toolbar's scroll
 * behaviour.
 */
package app.theme

import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.navigation.IntentFactory
import app.navigation.Navigator
import app.overlay.BitmapUtils
import app.overlay.resolveColorAttr as getColorAttr
import app.overlay.setGone
import app.overlay.setTextAppearanceCompat
import app.overlay.setVisible
import com.google.android.material.appbar.AppBarLayout
import config.ThemeManager
import se.brinevo.launcher.sport.R
import se.brinevo.lib.content.article.NativeArticleFragment
import se.brinevo.lib.push.PushContentFragment

class ToolbarRenderer(
    private val activity: AppCompatActivity,
    private val toolbar: Toolbar,
    private val toolbarWrapper: LinearLayout,
    private var appBar: AppBarLayout,
    private val container: ViewGroup?,
    private val navigator: Navigator,
    private val fragmentManager: FragmentManager,
) : ActionBarColorTarget {
    /**
     * Kept so that reset can change scrollFlags and assign the params back. The cast throws if the
     * wrapper's params are not AppBarLayout.LayoutParams.
     */
    private val toolbarLayoutParams = toolbarWrapper.layoutParams as AppBarLayout.LayoutParams

    /**
     * Returns null when no fragment is visible, which includes an empty list.
     */
    private fun findVisibleFragment(): Fragment? {
        // Topmost visible fragment, searched from the end of the list
        val fragments = fragmentManager.fragments
        val iterator = fragments.listIterator(fragments.size)
        while (iterator.hasPrevious()) {
            val fragment = iterator.previous()
            if (fragment.isVisible) return fragment
        }

        return null
    }

    /**
     * Maps a mode to its icon resource, with -1 as the no-icon marker that applyNavigation checks.
     */
    private fun navigationIconRes(navigation: ActionBarConfig.NavigationMode): Int {
        return when (navigation) {
            ActionBarConfig.NavigationMode.Up -> R.drawable.ic_arrow_back
            ActionBarConfig.NavigationMode.None -> -1
            ActionBarConfig.NavigationMode.Close -> R.drawable.ic_close
        }
    }

    private fun applyBackground(color: Int) {
        toolbar.setBackgroundColor(color)
    }

    /**
     * Does nothing when there is no container. tab_border always gets the plain colour.
     * border_left gets a special drawable when the colour exactly equals gt_blue or exp_red, and
     * the plain colour otherwise. Both lookups dereference without a null check, so the container
     * must hold both views.
     */
    private fun applyBorderColor(color: Int) {
        if (container != null) {
            container.findViewById<View>(R.id.tab_border).setBackgroundColor(color)
            val borderDrawable =
                if (color == ContextCompat.getColor(activity, R.color.gt_blue)) {
                    R.drawable.pole_gt
                } else if (color == ContextCompat.getColor(activity, R.color.exp_red)) {
                    R.drawable.pole_kvp
                } else {
                    null
                }

            if (borderDrawable == null) {
                container.findViewById<View>(R.id.border_left).setBackgroundColor(color)
            } else {
                container.findViewById<View>(R.id.border_left).setBackgroundResource(borderDrawable)
            }
        }
    }

    /**
     * Returns true only when a logo was shown. In that case the title view is hidden, and the
     * caller skips applyTitle.
     */
    private fun applyLogo(logoRes: Int): Boolean {
        return if (logoRes != -1) {
            toolbar.findViewById<ImageView>(R.id.toolbar_logo).let {
                BitmapUtils.applyTint(it, logoRes)
            }
            toolbar.findViewById<ImageView>(R.id.toolbar_logo).setVisible()
            toolbar.findViewById<TextView>(R.id.toolbar_title).setGone()
            true
        } else {
            false
        }
    }

    /**
     * The click listener is rebound on every call, so switching to None also clears any earlier
     * listener. The tint uses SRC_IN, which recolours the icon's opaque pixels to the given
     * colour; a null colour leaves the icon as drawn.
     */
    private fun applyNavigation(navigation: ActionBarConfig.NavigationMode, color: Int?) {
        bindNavigationClick(navigation)
        val navigationIconRes = navigationIconRes(navigation)
        if (navigationIconRes != -1) {
            toolbar.setNavigationIcon(navigationIconRes)
            color?.let {
                toolbar.navigationIcon?.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(it, BlendModeCompat.SRC_IN)
            }
        } else {
            toolbar.navigationIcon = null
        }
    }

    private fun bindNavigationClick(navigation: ActionBarConfig.NavigationMode) {
        when (navigation) {
            ActionBarConfig.NavigationMode.None -> toolbar.setNavigationOnClickListener(null)
            ActionBarConfig.NavigationMode.Up -> toolbar.setNavigationOnClickListener { navigator.goUp() }
            ActionBarConfig.NavigationMode.Close -> toolbar.setNavigationOnClickListener { navigator.goBack() }
        }
    }

    /**
     * Returns false without touching any view when neither title source is given. If both are set,
     * titleRes wins because it is written second. A null text colour falls back to the theme
     * attribute textColorPrimary. The logo is hidden here so that only one of logo and title is
     * visible.
     */
    private fun applyTitle(title: String?, titleRes: Int?, titleTextColor: Int?, textAppearanceRes: Int): Boolean {
        if (title == null && titleRes == null) return false

        if (title != null) {
            toolbar.findViewById<TextView>(R.id.toolbar_title).text =
                title
        }

        if (titleRes != null) {
            toolbar.findViewById<TextView>(R.id.toolbar_title).setText(titleRes)
        }

        toolbar.findViewById<TextView>(R.id.toolbar_title).setVisible()
        toolbar.findViewById<TextView>(R.id.toolbar_title).setTextAppearanceCompat(textAppearanceRes)
        toolbar.findViewById<TextView>(R.id.toolbar_title)
            .setTextColor(
                titleTextColor
                    ?: toolbar.findViewById<TextView>(R.id.toolbar_title).context.getColorAttr(android.R.attr.textColorPrimary)
            )
        toolbar.findViewById<ImageView>(R.id.toolbar_logo).setGone()

        return true
    }

    /**
     * Skips quietly when the container or either border view is missing.
     */
    private fun applyBorderVisibility(showBorder: Boolean) {
        container?.findViewById<View>(R.id.tab_border)?.apply {
            if (showBorder) setVisible() else setGone()
        }
        container?.findViewById<View>(R.id.border_left)?.apply {
            if (showBorder) setVisible() else setGone()
        }
    }

    /**
     * Hiding the toolbar also hides the borders. When the toolbar is visible, applyColors later
     * overrides border visibility with showBorder.
     */
    private fun setToolbarVisible(visible: Boolean) {
        if (visible) {
            toolbar.setVisible()
        } else {
            toolbar.setGone()
        }
        applyBorderVisibility(visible)
    }

    init {
        ActionBarConfig.empty()
    }

    /**
     * The order matters. Visibility comes first, and the logo is applied before the title so that
     * a logo suppresses the title. Border visibility is set after setToolbarVisible, so showBorder
     * decides the final state. For example, visible = true with showBorder = false gives a visible
     * toolbar with both border views gone.
     */
    override fun applyColors(value: ActionBarConfig) {
        setToolbarVisible(value.visible)
        if (value.visible) {
            // Title, background, border and status bar colours are read from this spec; of the
            // config's own colours, only navIconColor is used.
            val currentTheme = ThemeManager.currentSpec

            applyNavigation(value.navigationConfig, value.navIconColor)

            if (!applyLogo(value.logoIconRes)) {
                applyTitle(value.title, value.titleRes, currentTheme.titleColor, value.titleTextAppearanceRes)
            }

            applyBackground(currentTheme.backgroundColor)
            applyBorderVisibility(value.showBorder)
            applyBorderColor(currentTheme.borderColor)

            val window = activity.window
            // statusBarColor only takes effect while the window draws system bar backgrounds, so
            // this flag is added before the colour is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = currentTheme.backgroundColor

            // Clearing before inflating stops menu items from piling up across repeated calls.
            // With menuRes null, the toolbar ends up with no items.
            toolbar.menu.clear()
            value.menuRes?.let {
                toolbar.inflateMenu(it)
            }

            // Asks the activity to rebuild its options menu after the toolbar menu has changed.
            activity.invalidateOptionsMenu()
        }
    }

    /**
     * Shows the image only while a PushContentFragment is the topmost visible fragment, and
     * otherwise hides it. A tap starts the intent from
     * IntentFactory.createNotificationSettingsIntent; no listener is set if the image has no
     * context.
     */
    override fun applyToImage(image: ImageView) {
        val fragment = findVisibleFragment()
        if (fragment is PushContentFragment) {
            image.setVisible()
            val context = image.context
            if (context != null) {
                image.setOnClickListener {
                    context.startActivity(IntentFactory.createNotificationSettingsIntent(context))
                }
            }
        } else {
            image.setGone()
        }
    }

    /**
     * For a NativeArticleFragment, the toolbar scrolls away with the content and returns on any
     * downward scroll. In every other case the flags are 0, which pins it. setExpanded(true)
     * brings back a toolbar that may have scrolled off. Assigning the params back makes the new
     * flags take effect.
     */
    override fun reset() {
        val fragment = findVisibleFragment()

        toolbarLayoutParams.scrollFlags =
            if (fragment is NativeArticleFragment) {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            } else {
                0
            }
        appBar.setExpanded(true)
        toolbarWrapper.layoutParams = toolbarLayoutParams
    }
}
