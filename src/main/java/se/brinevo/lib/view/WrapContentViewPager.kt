/*
 * Sizes a wrap_content pager to its tallest page.
 */
package se.brinevo.lib.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose wrap_content height is that of its tallest page.
 */
class WrapContentViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightSpec = heightMeasureSpec
        // If the height spec is not EXACTLY, each child is measured with an unspecified height and
        // the tallest wins. For example, pages of 120 and 300 px give an exact 300 px, and no
        // children give 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            val height = (0 until childCount).maxOfOrNull { index ->
                getChildAt(index).let {
                    it.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                    it.measuredHeight
                }
            } ?: 0
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }
}
