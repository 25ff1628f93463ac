package recyclerview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import se.brinevo.launcher.sport.R

/**
 * Draws the list divider below every child of the [RecyclerView], spanning the width inside the parent's padding,
 * shifted by [insetStart] on the left and [insetEnd] on the right.
 */
class DividerItemDecoration(context: Context, private val insetStart: Int = 0, private val insetEnd: Int = 0) : RecyclerView.ItemDecoration() {

    private val divider = context.getDrawable(R.drawable.list_divider)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + insetStart
        // A positive insetEnd moves the right edge inward from the padding. For example, width 1080,
        // paddingRight 32 and insetEnd 0 give 1048.
        val right = parent.width - parent.paddingRight - insetEnd
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            val params: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
            val top: Int = child.bottom + params.bottomMargin
            // The height is zero when the drawable is null, and in that case nothing is drawn.
            val bottom: Int = (divider?.intrinsicHeight ?: 0) + top
            divider?.apply {
                setBounds(left, top, right, bottom)
                draw(c)
            }
        }
    }
}
