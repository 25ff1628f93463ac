/*
 * Shows one of three vignette forms, chosen by the Vignette subtype: a coloured text label, an
 * image loaded from outside, or a bundled drawable picked by a string key. Every call to
 * setVignette sets the visibility of all three child views, so only the one that matches the
 * current subtype is shown. It fills that view and passes null to the image views it does not use.
 */
package se.brinevo.lib.content.section.adapter.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.overlay.getColorCompat
import app.overlay.setGone as goneView
import app.overlay.LogKt.logError
import app.overlay.setVisible as showView
import se.brinevo.api.gyarados.model.section.widgets.teaser.Vignette
import android.widget.ImageView
import android.widget.TextView
import se.brinevo.lib.view.AspectRatioImageView
import se.brinevo.launcher.sport.R

class VignetteView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributes, defStyleAttr) {

    private val vignette_text: TextView get() = findViewById(R.id.vignette_text)
    private val vignette_external_image: AspectRatioImageView get() = findViewById(R.id.vignette_external_image)
    private val vignette_standard_image: ImageView get() = findViewById(R.id.vignette_standard_image)

    init {
        inflate(context, R.layout.view_vignette, this)
    }

    /**
     * BLACK maps to the dark grey colour; every other colour value maps to exp_red.
     */
    private fun getTextBackgroundColor(backgroundColor: Vignette.Text.Color) = context.getColorCompat(
        when (backgroundColor) {
            Vignette.Text.Color.BLACK -> R.color.grey_dark
            else -> R.color.exp_red
        }
    )

    /**
     * Maps each known standard vignette key to its bundled drawable.
     */
    private fun getVignetteDrawable(value: String): Int = when (value) {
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
            // An unknown key is logged and returns 0 instead of throwing.
            logError(Exception("Unsupported vignette value: $value"))
            0
        }
    }

    fun setVignette(vignette: Vignette) {
        vignette_text.apply {
            // A vignette that is none of the three subtypes hides all three views.
            if (vignette is Vignette.Text) showView() else goneView()
        }

        (vignette as? Vignette.Text)?.let {
            vignette_text.text = it.text
            vignette_text.setBackgroundColor(getTextBackgroundColor(it.backgroundColor))
        }

        vignette_external_image.apply {
            if (vignette is Vignette.Image) showView() else goneView()
        }

        // Gets null when the vignette is not an image.
        vignette_external_image.loadImage((vignette as? Vignette.Image)?.image)

        vignette_standard_image.apply {
            if (vignette is Vignette.Standard) showView() else goneView()
        }

        (vignette as? Vignette.Standard)?.let {
            // When the vignette is not Standard the drawable is cleared, so a reused view shows no
            // earlier image.
            vignette_standard_image.setImageResource(getVignetteDrawable(it.value))
        } ?: vignette_standard_image.setImageDrawable(null)
    }
}
