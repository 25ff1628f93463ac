/*
 * Wraps a teaser image, a wing overlay and a media pill in one layout. The preferred aspect ratio
 * is fixed once from XML attributes. Callers then push the image, corner radii, wing and link.
 * setMediaPill shows the pill only for web TV or pod-player links. For those it picks text, an SVG
 * icon from the injected config and a background. Its icon size, text size and background all
 * switch on isLargeScreenRight.
 */
package se.brinevo.lib.content.section.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import ik.findSVGAsset
import ik.isLargeScreenRight
import se.brinevo.launcher.sport.R.styleable as Styleable
import ni.TeaserImageViewBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import pl.decodeSVG
import app.overlay.setGone as hide
import app.overlay.setVisible as show
import rj.SectionLayout.Teaser.WingLayout
import se.brinevo.api.config.model.ExpConfig
import se.brinevo.api.gyarados.model.common.AspectRatio
import se.brinevo.api.gyarados.model.common.ImageInfo
import se.brinevo.api.gyarados.model.common.Wing
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink
import se.brinevo.api.gyarados.model.common.link.WebTvLink
import se.brinevo.launcher.sport.R
import app.overlay.CornerRadius

internal class TeaserImageView : ConstraintLayout, KoinComponent {
    /**
     * Resolved through Koin on first access. It is only used to look up SVG assets for the media
     * pill.
     */
    private val config by inject<ExpConfig>()
    private var _binding: TeaserImageViewBinding? = null
    private val binding get() = _binding!!
    /**
     * Assigned once in the constructor and never changed afterwards.
     */
    val preferredAspectRatio: AspectRatio

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context).let { _binding = TeaserImageViewBinding.inflate(it, this) }
        val array = context.obtainStyledAttributes(attrs, Styleable.TeaserImageView)
        // Index 0 holds the ordinal of the preferred AspectRatio
        preferredAspectRatio = AspectRatio.values().getOrNull(array.getInt(0, -1)) ?: AspectRatio.ORIGINAL
        array.recycle()
    }

    fun setBorderRadius(layout: WingLayout, borderRadius: CornerRadius? = null) {
        // Each corner takes the caller's value when given. Otherwise it defaults to 8 for L100 and
        // 4 for any other layout. For example, a null borderRadius with L100 gives 8 on all four
        // corners.
        val topLeft = borderRadius?.topLeft ?: if (layout == WingLayout.L100) 8 else 4
        val topRight = borderRadius?.topRight ?: if (layout == WingLayout.L100) 8 else 4
        val bottomLeft = borderRadius?.bottomLeft ?: if (layout == WingLayout.L100) 8 else 4
        val bottomRight = borderRadius?.bottomRight ?: if (layout == WingLayout.L100) 8 else 4
        binding.image.setCornerRadius(
            CornerRadius(
                topLeft,
                topRight,
                bottomLeft,
                bottomRight
            )
        )
    }

    fun setImage(image: ImageInfo?, aspectRatio: AspectRatio? = null) {
        binding.image.setImage(image, aspectRatio, animate = true)
        // The image is still passed to setImage when null, then the view is hidden.
        if (image != null) binding.image.show() else binding.image.hide()
    }

    fun setWingLayout(layout: WingLayout, wing: Wing?, bottomRightRadius: Int? = null) {
        binding.wing.setWing(layout, wing, bottomRightRadius)
    }

    fun setImageBackgroundColor(@ColorInt color: Int) {
        binding.image.setBackgroundColor(color)
    }

    /**
     * True for every WebTvLink, and for a StandardLink only when its type is POD_PLAYER. Any other
     * link type is false.
     */
    private fun isPodPlayerLink(it: Link): Boolean {
        return it is WebTvLink
                || (it as? StandardLink)?.getType() == Link.Type.POD_PLAYER
    }

    fun setMediaPill(link: Link?) {
        if (link != null && isPodPlayerLink(link)) {
            binding.videoPill.textSize = if (context.isLargeScreenRight) 14f else 12f

            if (link is WebTvLink) {
                // Live takes priority over duration. A non-live link with no duration shows empty
                // text.
                binding.videoPill.text = when {
                    link.isLive() == true -> "LIVE"
                    link.getDurationFormatted() != null -> link.getDurationFormatted()
                    else -> ""
                }
            } else {
                binding.videoPill.text = ""
            }

            val asset = config.getAssets()?.getSvgs()?.let {
                // Web TV links get the red play icon and pod-player links the podcast icon. If the
                // config has no SVG list, asset stays null.
                findSVGAsset(it, if (link is WebTvLink) "playred@100" else "podcast_icon", false)
            }
            // Falls back to a scale of 1 if the density cannot be read.
            val density = context?.resources?.displayMetrics?.density ?: 1f
            // Icon edge is 32 on large screens and 24 otherwise, passed to decodeSVG with the
            // density as scale.
            val iconSize = if (context.isLargeScreenRight) 32 else 24
            // A missing asset or SVG leaves pictureDrawable null, so the pill shows no start icon.
            val pictureDrawable = asset?.getSvg()?.decodeSVG(
                scale = density,
                width = iconSize,
                height = iconSize,
            )

            binding.videoPill.setCompoundDrawablesWithIntrinsicBounds(
                pictureDrawable,
                null,
                null,
                null
            )

            val backgroundResId = if (context.isLargeScreenRight) {
                R.drawable.rounded_background_video_icon_large
            } else {
                R.drawable.rounded_background_video_icon
            }

            // The rounded background appears only when the pill has text. Pod-player links and web
            // TV links with neither live nor duration get no background.
            if (link is WebTvLink && (link.isLive() == true || link.getDurationFormatted() != null)) {
                binding.videoPill.setBackgroundResource(backgroundResId)
            } else {
                binding.videoPill.background = null
            }

            binding.videoPill.show()
        } else {
            binding.videoPill.hide()
        }
    }
}
