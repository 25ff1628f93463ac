/*
 * Renders a teaser vignette as one of three child views: coloured text, an external image, or a
 * bundled drawable picked by key. setVignette shows the child matching the Vignette subtype and
 * hides the other two. It also clears the image children when they are not used, so a reused view
 * does not keep a previous vignette's content.
 */
package se.brinevo.lib.content.section.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import ik.contentPaddingPx
import ik.isLargeScreenRight
import ni.VignetteViewBinding
import pl.addBottomPadding
import pl.addTopPadding
import app.overlay.dpToPx
import app.overlay.getColorCompat
import app.overlay.setGone as hide
import pl.reportNonFatal
import app.overlay.setVisible as show
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette
import se.brinevo.launcher.sport.R
import app.overlay.CornerRadius

internal class VignetteView : FrameLayout {
    private var _binding: VignetteViewBinding? = null
    private val binding get() = _binding!!

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context)
            .let { _binding = VignetteViewBinding.inflate(it, this) }
    }

    /**
     * BLACK maps to the neutral colour. Every other text colour maps to red.
     */
    private val Vignette.Text.Color.backgroundColor
        get() = context
            .getColorCompat(
                when (this) {
                    Vignette.Text.Color.BLACK -> R.color.expNeutral01
                    else -> R.color.textRed
                }
            )

    /**
     * Maps known vignette keys to bundled drawables. An unknown key is reported as a non-fatal
     * exception and yields resource id 0 rather than throwing.
     */
    private val String.standardResId
        get() = when (this) {
            "sportexpressen-reveals" -> R.drawable.standard_vinjett_sportexpressen_avslojar
            "gt-review" -> R.drawable.standard_vinjett_gt_granskar
            "gt-reveals" -> R.drawable.standard_vinjett_gt_avslojar
            "brinevo-review" -> R.drawable.standard_vinjett_brinevo_granskar
            "extra" -> R.drawable.standard_vinjett_extra
            "kvallsposten-review" -> R.drawable.standard_vinjett_kvallsposten_granskar
            "extra-picture" -> R.drawable.standard_vinjett_bildextra
            "sportexpressen-review" -> R.drawable.standard_vinjett_sportexpressen_granskar
            "police-suspect" -> R.drawable.standard_vinjett_polisen_misstanker
            "exclusive" -> R.drawable.standard_vinjett_exklusivt
            "kvallsposten-reveals" -> R.drawable.standard_vinjett_kvallsposten_avslojar
            "shl-extra" -> R.drawable.standard_vinjett_shlextra
            "brinevo-reveals" -> R.drawable.standard_vinjett_brinevo_avslojar
            else -> {
                Exception("Unsupported vignette value: $this").reportNonFatal()
                0
            }
        }

    fun setVignette(vignette: Vignette) {
        // Visibility is set for every subtype. The text fields below are only updated when the
        // vignette is Text.
        if (vignette is Vignette.Text) binding.vignetteText.show() else binding.vignetteText.hide()
        (vignette as? Vignette.Text)?.let { text ->
            val sidePadding = context.contentPaddingPx
            val bottomPadding = context.dpToPx(4)
            val topPadding = context.dpToPx(6)
            // Base padding: content side padding, 6dp top and 4dp bottom.
            binding.vignetteText.setPadding(sidePadding, topPadding, sidePadding, bottomPadding)
            binding.vignetteText.text = text.getText()
            binding.vignetteText.textSize = if (context.isLargeScreenRight) 32f else 18f
            // Extra top and bottom spacing depends on screen size: 12dp and 8dp on large screens,
            // 6dp and 4dp otherwise.
            binding.vignetteText.addTopPadding(
                if (context.isLargeScreenRight) context.dpToPx(12)
                else context.dpToPx(6)
            )
            binding.vignetteText.addBottomPadding(
                if (context.isLargeScreenRight) context.dpToPx(8)
                else context.dpToPx(4)
            )
            binding.vignetteText.setBackgroundColor(text.getBackgroundColor().backgroundColor)
        }
        // Only the top corners are rounded (8) and the background is transparent. This is set on
        // every call, whatever the subtype.
        binding.vignetteExternalImage.setCornerRadius(CornerRadius(8, 8, 0, 0))
        binding.vignetteExternalImage.setBackgroundColor(context.getColorCompat(R.color.transparent))
        binding.vignetteExternalImage.apply {
            if (vignette is Vignette.Image) show() else hide()
            // A non-Image vignette passes null here, which clears any earlier external image.
            setImage((vignette as? Vignette.Image)?.getImage())
        }
        binding.vignetteStandardImage.apply {
            if (vignette is Vignette.Standard) show() else hide()
            (vignette as? Vignette.Standard)?.let {
                // setImageResource returns Unit, so the Elvis branch runs only when the vignette
                // is not Standard. In that case the drawable is cleared.
                setImageResource(it.getValue().standardResId)
            } ?: setImageDrawable(null)
        }
    }
}
