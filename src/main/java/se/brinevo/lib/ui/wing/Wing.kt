/*
 * Turns a Wing model or a WingTag into a small rounded label badge built on
 * ExpRoundableFrameLayout. applyLayout hides the view for a null wing. Otherwise it shows the view
 * and picks the text size, dp padding and bottom-right radius from the WingLayout bucket and from
 * whether the screen is at least medium. setWingTag styles the same label as a larger
 * brand-coloured tag. Both end with setCorners, which calls setRadius, so the colour set earlier
 * is carried into the new rounded background.
 */
package se.brinevo.lib.ui.wing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import component.layout.size.WingLayout
import databinding.WingBinding
import androidx.core.content.ContextCompat.getColor as color
import app.overlay.ContextUtils.dpToPx
import app.overlay.setGone as hide
import app.overlay.setVisible as show
import screen.isAtLeastMedium
import se.brinevo.api.gyarados.model.common.WingTag
import se.brinevo.launcher.sport.R
import se.brinevo.lib.view.ExpRoundableFrameLayout
import app.overlay.CornerRadius

class Wing @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExpRoundableFrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned in init, so the !! in binding holds from construction onward.
     */
    private var _binding: WingBinding? = null
    val binding: WingBinding
        get() = _binding!!

    init {
        _binding = WingBinding.inflate(LayoutInflater.from(context), this)

        // Disable elevation
        elevation = 0f
    }

    /**
     * The arguments are dp values. They are converted to pixels and applied to the label only, not
     * to this view.
     */
    private fun applyPadding(start: Int, top: Int, end: Int, bottom: Int) {
        binding.label.setPadding(
            dpToPx(context, start),
            dpToPx(context, top),
            dpToPx(context, end),
            dpToPx(context, bottom)
        )
    }

    fun setCorners(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        setRadius(CornerRadius(topLeft, topRight, bottomLeft, bottomRight))
    }

    fun applyLayout(layout: WingLayout, wing: se.brinevo.api.gyarados.model.common.Wing?, bottomRightRadius: Int? = null) {
        if (wing == null) {
            hide(this)
            return
        }
        show(this)
        val isTwoColumn = context.isAtLeastMedium()
        binding.label.text = wing.label

        // brDef is always passed as topLeft. brRel is the bottom-right radius for every layout
        // below L100.
        val brDef = 8
        val brRel = 4

        setBackgroundColor(color(context, R.color.bgDark2))
        binding.label.setTextColor(color(context, R.color.textLight2))

        // Example: L50 with no override sends topLeft 8 and bottomRight 4 to setCorners, while
        // L100 sends 8 and 8.
        var br = when (layout) {
            WingLayout.L20,
            WingLayout.L33,
            WingLayout.L50,
            WingLayout.L66,
            WingLayout.L80 -> {
                if (isTwoColumn) {
                    binding.label.textSize = 12f
                    applyPadding(8, 4, 6, 3)
                } else {
                    binding.label.textSize = 10f
                    applyPadding(8, 2, 6, 3)
                }
                brRel
            }
            WingLayout.L100 -> {
                if (isTwoColumn) {
                    binding.label.textSize = 14f
                    applyPadding(12, 3, 12, 3)
                } else {
                    binding.label.textSize = 12f
                    applyPadding(10, 3, 8, 3)
                }
                brDef
            }
        }
        // Sets a custom value for the bottom right radius
        br = if (bottomRightRadius != null) {
            bottomRightRadius
        } else {
            br
        }
        // Example: a bottomRightRadius of 0 squares the bottomRight corner while topLeft stays 8.
        setCorners(brDef, 0, br, 0)
    }

    fun setWingTag(wingTag: WingTag) {
        val isTwoColumn = context.isAtLeastMedium()
        binding.label.text = wingTag.name

        setBackgroundColor(color(context, R.color.brand))
        if (isTwoColumn) {
            binding.label.textSize = 18f
            applyPadding(16, 6, 16, 6)
        } else {
            binding.label.textSize = 16f
            applyPadding(16, 5, 16, 5)
        }
        // The tag gets 16 as topLeft and bottomRight in setCorners, and the other two corners stay
        // square.
        setCorners(16, 0, 16, 0)
    }
}
