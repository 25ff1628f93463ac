/*
 * Hosts a scrolling tab strip built from a TabBarConfig, with edge gradients shown while tabs lie
 * off screen. Setting configuration rebuilds the tabs, each tagged with its MenuItem, and
 * selecting a tab passes that item to ExpTabBarViewModel. ExpTabLayout reports scroll offsets
 * through onScrolled, which toggles the gradients. Callers must run inject, then
 * setLifeCycleOwner, before any tab is selected.
 */
package se.brinevo.lib.ui.tabbar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayout

import app.navigation.Dispatcher
import app.overlay.setGone
import app.overlay.setVisible
import tabs.EmptyTabConfiguration
import app.tabbar.TabBarComponent
import tabs.TabBarConfig
import config.ThemeManager
import app.viewmodel.CreatorViewModelFactory
import se.brinevo.api.config.model.MenuItem
import se.brinevo.api.gyarados.model.common.settings.StandardTrackingInfo
import se.brinevo.launcher.sport.R

class ExpTabLayoutContainer @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Injected
     */
    lateinit var viewModelFactory: CreatorViewModelFactory

    /**
     * Injected
     */
    internal lateinit var dispatcher: Dispatcher

    /**
     * View model
     * */
    private lateinit var viewModel: ExpTabBarViewModel

    /**
     * Called when the already selected tab is tapped again; does nothing by default.
     */
    var tabReselectedListener: () -> Unit = {}

    var configuration: TabBarConfig = EmptyTabConfiguration
        set(value) {
            field = value
            // An empty configuration hides the container and returns before the tabs are rebuilt,
            // so tabs from an earlier configuration stay in the strip.
            if (value.items().isEmpty()) {
                setGone()
            } else {
                setVisible()
            }
            if (value.items().isEmpty()) return
            populateTabs(value.items())
            // The same color is passed for normal and selected text, so selected and unselected
            // tabs share one text color.
            val tabIndicatorColor = ThemeManager.currentSpec.tabIndicatorColor()
            tab_layout.setTabTextColors(tabIndicatorColor, tabIndicatorColor)
            setBackgroundColor(ThemeManager.currentSpec.backgroundColor())
        }


    private val tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
    private val gradient_left: View get() = findViewById(R.id.gradient_left)
    private val gradient_right: View get() = findViewById(R.id.gradient_right)

    init {
        inflate(context, R.layout.view_exp_tab_bar_layout_container, this)

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) = tabReselectedListener.invoke()

            // Scrolls back to the start, which triggers onScrolled, then forwards the tab's
            // MenuItem tag; this needs setLifeCycleOwner to have set viewModel.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab_layout.smoothScrollTo(0, 0)
                (tab?.tag as? MenuItem)?.let { viewModel.onMenuItemSelected(it) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

        })
    }

    private fun updateGradientVisibility(scrollPosition: Int) {
        // Child 0 is the strip holding all tabs, so its measured width is the full content width,
        // while width is the visible part.
        val maxScroll = tab_layout.getChildAt(0).measuredWidth
        val scrollWidth = tab_layout.width

        if (maxScroll == scrollWidth) {
            gradient_left.visibility = View.GONE
            gradient_right.visibility = View.GONE
        } else {
            val isLeftVisible = if(scrollPosition > 0) View.VISIBLE else View.GONE
            // With content 1000 px wide, 400 px visible and scroll 600, 600 + 400 reaches 1000, so
            // the right gradient hides and the left one shows.
            val isRightVisible = if((scrollPosition+scrollWidth) >= maxScroll) View.GONE else View.VISIBLE
            gradient_left.visibility = isLeftVisible
            gradient_right.visibility = isRightVisible
        }
    }

    private fun createGradient(orientation: GradientDrawable.Orientation, @ColorInt color: Int): GradientDrawable {
        // Runs from the color made fully opaque to the same color with zero alpha; for 0x80112233
        // that is 0xFF112233 to 0x00112233.
        return GradientDrawable(
            orientation,
            intArrayOf(0xff000000.toInt().or(color and 0x00ffffff), color and 0x00ffffff)
        )
    }

    private fun populateTabs(items: List<MenuItem>) {
        tab_layout.removeAllTabs() // Remove all tabs and their associated views.
        if (items.isEmpty()) {
            tab_layout.visibility = View.GONE
            visibility = View.GONE
            return
        }

        items.forEach { item ->
            tab_layout.newTab().let { tab ->
                tab.setText(item.title)
                tab.setTag(item)
                tab_layout.addTab(tab, false)
            }
        }
        // Waits for the next draw, when the new tabs are measured, and sets the gradients as for
        // an unscrolled strip.
        tab_layout.doOnPreDraw { updateGradientVisibility(0) }
    }

    fun onScrolled(scrollOffset: Int) {
        updateGradientVisibility(scrollOffset)
    }

    override fun setBackgroundColor(@ColorInt colorInt: Int) {
        super.setBackgroundColor(colorInt)
        tab_layout.setBackgroundColor(colorInt)
        setGradientColor(colorInt)
    }

    /**
     * Sets the edge gradients so that they fade out from the given background color
     *
     * @param background The background color
     */
    private fun setGradientColor(background: Int) {
        gradient_left.background = createGradient(GradientDrawable.Orientation.LEFT_RIGHT, background)
        gradient_right.background = createGradient(GradientDrawable.Orientation.RIGHT_LEFT, background)
    }

    /**
     * Needs inject first, since viewModelFactory and dispatcher are lateinit; the provider returns
     * one view model per activity, which is then observed on the activity's lifecycle.
     */
    fun setLifeCycleOwner(activity: FragmentActivity) {
        viewModel = ViewModelProvider(activity, viewModelFactory)[ExpTabBarViewModel::class.java]
            .apply {
                setDispatcher(dispatcher)
            }
        activity.lifecycle.addObserver(viewModel)
    }

    fun setTrackingInfo(trackingInfo: StandardTrackingInfo?) {
        // Throws if setLifeCycleOwner has not yet run, because viewModel is lateinit.
        viewModel.setTrackingInfo(trackingInfo)
    }

    /**
     * Injects the dependencies of this view from the given component
     */
    fun inject(component: TabBarComponent.Component) {
        component.injector().inject(this)
    }
}
