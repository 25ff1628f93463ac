/*
 * Draws one round dot for each page of a ViewPager's adapter and marks the current page's dot,
 * animating the change. setViewPager builds the dots and registers the view as a page listener.
 * onPageSelected then swaps drawables, running a scale-down animator on the old dot and a scale-up
 * animator on the new one. currentPosition holds the index of the highlighted dot, or -1 when none
 * is highlighted. All unselected dots share one drawable, and each animator is a single instance
 * that is retargeted per dot.
 */
package se.brinevo.lib.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.database.DataSetObserver
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.overlay.ContextUtils
import app.overlay.AnimatorUtils
import se.brinevo.launcher.sport.R

class CircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    /**
     * Sizes convert from dp by screen density; at density 2.0 a dot is 20 px square with 4 px
     * margins on each side.
     */
    private val dotMargin = dpToPx(2f)
    private val dotWidth = dpToPx(10f)
    private val dotHeight = dotWidth

    private var currentPosition: Int = -1

    /**
     * One drawable instance serves whichever dot is selected, so setIndicatorColor recolours it in
     * place.
     */
    private val selectedDrawable: ShapeDrawable = ShapeDrawable(OvalShape().apply { resize(dotHeight, dotHeight) })
            .apply { paint.color = resolveThemeColor(R.attr.themeAccent) }

    private val unselectedDrawable: ShapeDrawable = ShapeDrawable(OvalShape().apply { resize(dotHeight, dotHeight) })
            .apply { paint.color = getColor(R.color.grey_light) }

    private val scaleDownAnimator = loadAnimator(R.animator.indicator_scale_down)
    private val scaleUpAnimator = loadAnimator(R.animator.indicator_scale_up)

    /**
     * This class never registers the observer itself; callers attach it to the adapter so that
     * data changes reach the indicator.
     */
    public val dataSetObserver: DataSetObserver = AdapterDataObserver(this)

    private var viewPager: ViewPager? = null

    fun setIndicatorColor(color: Int) {
        selectedDrawable.paint.color = color
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        val adapter = viewPager.adapter

        if (adapter != null) {
            // Resetting to -1 keeps onPageSelected from restyling a child at a stale index after
            // the dots are rebuilt.
            currentPosition = -1
            buildDots()

            // Removing first keeps a repeated call with the same pager from registering this
            // listener twice.
            viewPager.removeOnPageChangeListener(this)
            viewPager.addOnPageChangeListener(this)

            onPageSelected(viewPager.currentItem)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageSelected(position: Int) {
        // With no pager or adapter the count is -1, so nothing changes.
        val itemCount = viewPager?.adapter?.count ?: -1
        if (itemCount <= 0) {
            return
        }

        AnimatorUtils.resetAnimator(scaleUpAnimator)
        AnimatorUtils.resetAnimator(scaleDownAnimator)

        if (currentPosition >= 0) {
            getChildAt(currentPosition)?.let {
                it.background = unselectedDrawable
                scaleDownAnimator.setTarget(it)
                scaleDownAnimator.start()
            }
        }

        // getChildAt returns null for a position past the built dots, so nothing is styled there,
        // yet currentPosition still moves to that position.
        getChildAt(position)?.let {
            it.background = selectedDrawable
            scaleUpAnimator.setTarget(it)
            scaleUpAnimator.start()
        }
        currentPosition = position
    }

    private fun addDot(orientation: Int, drawable: ShapeDrawable, animator: Animator) {
        val dot = View(context)
        addView(dot, dotWidth.toInt(), dotHeight.toInt())
        (dot.layoutParams as LinearLayout.LayoutParams).run {
            val margin = dotMargin.toInt()
            // Margins follow the layout's axis: a horizontal row gets left and right margins, so
            // neighbouring dots sit two margins apart.
            if (orientation == LinearLayout.HORIZONTAL) {
                leftMargin = margin
                rightMargin = margin
            } else {
                topMargin = margin
                bottomMargin = margin
            }
        }

        dot.background = drawable
        // Every call retargets the same animator, so during buildDots only the last dot given each
        // animator keeps it as its target.
        AnimatorUtils.resetAnimator(animator)
        animator.setTarget(dot)
        animator.start()
    }

    private fun loadAnimator(animatorRes: Int): Animator {
        return AnimatorInflater.loadAnimator(context, animatorRes)
    }

    @SuppressWarnings("deprecation")
    private fun buildDots() {
        // Old dots are removed first, so an empty or missing adapter leaves the indicator with no
        // dots.
        removeAllViews()
        val itemCount = viewPager?.adapter?.count ?: -1

        if (itemCount <= 0) {
            return
        }
        val currentItem = viewPager?.currentItem

        val orientation = orientation
        var i = 0
        while (i < itemCount) {
            // The dot for the pager's current item starts selected with the scale-up animator;
            // every other dot starts unselected.
            if (currentItem == null || currentItem != i) {
                addDot(orientation, unselectedDrawable, scaleDownAnimator)
            } else {
                addDot(orientation, selectedDrawable, scaleUpAnimator)
            }
            i++
        }
    }

    private fun dpToPx(value: Float): Float {
        return value * resources.displayMetrics.density
    }

    private fun resolveThemeColor(@AttrRes attr: Int) = ContextUtils.resolveAttrColor(context, attr)
    private fun getColor(@ColorRes res: Int) = ContextCompat.getColor(context, res)

    /** The indicator's state as AdapterDataObserver (Java, same package) reads and rebuilds it. */
    companion object {
        @JvmStatic fun getViewPager(indicator: CircleIndicator) = indicator.viewPager
        @JvmStatic fun getCurrentPosition(indicator: CircleIndicator) = indicator.currentPosition
        @JvmStatic fun setCurrentPosition(indicator: CircleIndicator, position: Int) { indicator.currentPosition = position }
        @JvmStatic fun rebuildDots(indicator: CircleIndicator) = indicator.buildDots()
    }
}
