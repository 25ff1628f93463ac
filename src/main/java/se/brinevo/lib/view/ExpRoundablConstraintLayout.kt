/*
 * Rounds a ConstraintLayout's corners per corner. setRadius installs a GradientDrawable background
 * with those radii, and dispatchDraw clips child drawing to the same rounded rectangle.
 * backgroundColor is kept so that setRadius, which builds a new drawable, can reuse it, falling
 * back to white when no colour is known.
 */
package se.brinevo.lib.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.overlay.ContextUtils.dpToPx
import app.overlay.CornerRadius

open class ExpRoundablConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read once at construction from a plain colour background, and null for any other background.
     */
    var backgroundColor: Int? = (background as? ColorDrawable)?.color
    private var cornerDrawable: GradientDrawable? = null
    private var borderRadius: CornerRadius? = null
    var path: Path? = null

    private fun clipToRoundRect(canvas: Canvas, radius: FloatArray) {
        path?.apply {
            addRoundRect(
                RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()),
                radius,
                Path.Direction.CW
            )
            canvas.clipPath(this)
        }
    }

    /**
     * Returns x/y pairs clockwise from top-left, the layout that both GradientDrawable.cornerRadii
     * and Path.addRoundRect take. A null radius gives eight zeros.
     */
    private fun cornerRadii(borderRadius: CornerRadius?): FloatArray {
        val tl = dpToPx(context, borderRadius?.topLeft ?: 0).toFloat()
        val tr = dpToPx(context, borderRadius?.topRight ?: 0).toFloat()
        val bl = dpToPx(context, borderRadius?.bottomLeft ?: 0).toFloat()
        val br = dpToPx(context, borderRadius?.bottomRight ?: 0).toFloat()

        return floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // A new Path is made each frame, because addRoundRect appends and a reused path would keep
        // stacking shapes.
        path = Path()
        clipToRoundRect(canvas, cornerRadii(borderRadius))
        super.dispatchDraw(canvas)
    }

    fun setRadius(borderRadius: CornerRadius?) {
        this.borderRadius = borderRadius
        val drawable = GradientDrawable()
        drawable.cornerRadii = cornerRadii(borderRadius)
        cornerDrawable = drawable
        drawable.setColor(backgroundColor ?: Color.WHITE)
        super.setBackground(drawable)
    }

    /**
     * Does not call super, so before setRadius the colour is only remembered and shows once
     * setRadius runs.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        cornerDrawable?.setColor(color)
    }
}
