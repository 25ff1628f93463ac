/*
 * Applies the same rounding scheme as ExpRoundablConstraintLayout to a FrameLayout. The difference
 * is in setBackgroundColor. A fully transparent colour goes to the plain View background,
 * replacing the rounded drawable. A later opaque colour puts the stored rounded drawable back.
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
import android.widget.FrameLayout
import app.overlay.ContextUtils.dpToPx
import app.overlay.CornerRadius

open class ExpRoundableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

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

    private fun cornerRadii(borderRadius: CornerRadius?): FloatArray {
        val tl = dpToPx(context, borderRadius?.topLeft ?: 0).toFloat()
        val tr = dpToPx(context, borderRadius?.topRight ?: 0).toFloat()
        val bl = dpToPx(context, borderRadius?.bottomLeft ?: 0).toFloat()
        val br = dpToPx(context, borderRadius?.bottomRight ?: 0).toFloat()

        return floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
    }

    /**
     * Formats the colour as eight ARGB hex digits and checks for zero alpha. For example,
     * 0x00FFFFFF becomes "#00FFFFFF" and counts as transparent.
     */
    private fun isTransparentColor(color: Int): Boolean {
        val hexColor = String.format("#%08X", color)
        return hexColor.startsWith("#00")
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Recreated each frame because addRoundRect appends to the path.
        path = Path()
        clipToRoundRect(canvas, cornerRadii(borderRadius))
        super.dispatchDraw(canvas)
    }

    fun setRadius(borderRadius: CornerRadius?) {
        this.borderRadius = borderRadius
        val drawable = GradientDrawable()
        drawable.cornerRadii = cornerRadii(borderRadius)
        cornerDrawable = drawable
        // Falls back to white when no colour was read at construction or set since.
        drawable.setColor(backgroundColor ?: Color.WHITE)
        super.setBackground(drawable)
    }

    override fun setBackgroundColor(color: Int) {
        if (isTransparentColor(color)) {
            backgroundColor = color
            super.setBackgroundColor(color)
            return
        }

        backgroundColor = color
        cornerDrawable?.setColor(color)
        // The identity check reinstalls the rounded drawable only when something, such as a
        // transparent colour, has swapped it out. Before setRadius there is no drawable, so the
        // colour is only stored.
        cornerDrawable?.let { if (background !== it) super.setBackground(it) }
    }
}
