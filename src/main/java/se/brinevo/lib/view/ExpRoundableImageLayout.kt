/*
 * Shows an image clipped to a rounded rectangle with four separate corner radii given in dp, over
 * a solid rounded background with the same corners. setRadius stores the radii and builds a
 * GradientDrawable background from them. Each onDraw turns the same radii into pixels and clips
 * the canvas before the image is drawn. The background color is kept in a field so it is still
 * there when setRadius creates the drawable.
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
import androidx.appcompat.widget.AppCompatImageView
import app.overlay.ContextUtils.dpToPx
import app.overlay.CornerRadius

open class ExpRoundableImageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var radius: CornerRadius? = null
    private var backgroundDrawable: GradientDrawable? = null

    var path: Path? = Path()
    /**
     * Read from the background only if it is a ColorDrawable at construction; otherwise null, and
     * setRadius falls back to white.
     */
    var backgroundColor: Int? = (background as? ColorDrawable)?.color


    private fun clipToRoundRect(canvas: Canvas, floatArray: FloatArray) {
        path?.let {
            val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            // addRoundRect appends to whatever the path already holds, so dispatchDraw swaps in a
            // fresh Path; if path is set to null, nothing is clipped.
            it.addRoundRect(rect, floatArray, Path.Direction.CW)
            canvas.clipPath(it)
        }
    }

    // Radii as x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
    private fun toCornerRadii(borderRadius: CornerRadius?): FloatArray {
        // A null radius gives all zeros, so the clip is a plain rectangle; topLeft 8 with the rest
        // 0 fills only the first two slots.
        val topLeft = dpToPx(context, borderRadius?.topLeft ?: 0).toFloat()
        val topRight = dpToPx(context, borderRadius?.topRight ?: 0).toFloat()
        val bottomRight = dpToPx(context, borderRadius?.bottomRight ?: 0).toFloat()
        val bottomLeft = dpToPx(context, borderRadius?.bottomLeft ?: 0).toFloat()

        return floatArrayOf(topLeft,
            topLeft,
            topRight,
            topRight,
            bottomRight,
            bottomRight,
            bottomLeft,
            bottomLeft)
    }

    // Start each draw pass with an empty clip path.
    override fun dispatchDraw(canvas: Canvas) {
        path = Path()
        super.dispatchDraw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        clipToRoundRect(canvas, toCornerRadii(radius))
        super.onDraw(canvas)
    }


    fun setRadius(borderRadius: CornerRadius?) {
        radius = borderRadius
        backgroundDrawable = GradientDrawable().apply {
            cornerRadii = toCornerRadii(borderRadius)
            setColor(backgroundColor ?: Color.WHITE)
        }
        super.setBackground(backgroundDrawable)
    }

    /**
     * Before setRadius runs there is no drawable, so the color is only stored and applied once
     * setRadius builds the background.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundColor = color
        backgroundDrawable?.setColor(color)
    }
}
